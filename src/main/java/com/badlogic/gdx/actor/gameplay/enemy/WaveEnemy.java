/*
 * Kinematic enemy that, when built with topWave true, moves left at -100 until its x is within 288
 * units of the target's right edge. It then splits by adding a WaveEnemy with topWave false,
 * centred on it. The copy gets 300 on x with a sway of -300, the original -300 with a sway of 300,
 * and both enter the sway branch. In phase 0 the vertical speed is the sway plus a growing term
 * with the sway's sign. When that speed crosses zero, phase 1 holds both velocities at zero.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.Units;
import com.badlogic.gdx.utils.Align;

// Splits in two when it gets close to the target; the halves drift apart vertically
public class WaveEnemy extends PatrolEnemy {
    FrameAnimationActor animation;
    TextureRegion texture;
    boolean triggered;
    int phase;
    float velocityX;
    float velocityY;
    float swayVelocity;
    float elapsed;

    public WaveEnemy(World world, TextureRegion atlasRegion, boolean topWave) {
        super(world);
        this.triggered = topWave;
        this.texture = atlasRegion;
        setSize(60, 70);

        animation = GameUiUtils.createAnimation("append/sm_%d.png", 1, 10, 0.08f);
        addActor(animation);
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        animation.setOrigin(Align.center);

        turning = false;
        hunting = false;
        range = 900;
    }

    private void spawnChild() {
        triggered = false;
        WaveEnemy child = new WaveEnemy(world, texture, false);
        getParent().addActor(child);
        GameUiUtils.centerOnActor(child, this);
        // The child's triggered is false from its constructor, so it never splits; its velocities
        // are set directly because attack reads them on the next frame.
        child.initBody2();
        child.velocityX = 300;
        child.swayVelocity = -300;
        child.elapsed = 0;

        velocityX = -300;
        swayVelocity = 300;
        elapsed = 0;
    }


    @Override
    public void initBody2() {
        getX();
        getY();

        animation.m1(0);

        super.initBody2();
        body.z(BodyDef.BodyType.KinematicBody);
        bodyFixture.k(true);
    }

    @Override
    protected void attack(float delta) {
        if (triggered) {
            velocityX = -100;
            velocityY = 0;
            // With the target's right edge at 1000, the split fires once this enemy's x is 1288 or
            // less; triggered is cleared in spawnChild, so it happens once.
            if (getX() - (target.getX() + target.getWidth()) <= 288) {
                spawnChild();
            }
        } else {
            if (phase == 0) {
                final float abs = Units.toScreen(Units.originOffset) * 0.4f * elapsed;
                // The added term has the sway's sign, so it only slows the sway if
                // Units.toScreen(Units.originOffset) is negative: -750 gives a change of 300 per
                // second, bringing a sway of 300 or -300 to zero after 1 s.
                velocityY = swayVelocity + (swayVelocity < 0 ? -abs : abs);
                // Crossing zero from either side ends the sway, so neither half reverses
                // direction.
                if (swayVelocity < 0 && velocityY >= 0 || swayVelocity > 0 && velocityY <= 0) {
                    velocityY = 0;
                    phase = 1;
                }
                elapsed = elapsed + delta;
            } else {
                // Phase 1 also zeroes x, so after the sway the halves stay where they are.
                velocityX = 0;
                velocityY = 0;
            }
        }
        if (body != null) {
            body.v(Units.toWorld(velocityX), Units.toWorld(velocityY));
        }
    }
}
