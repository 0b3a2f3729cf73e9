/*
 * Once the player is within 900px, moves the fish through three one-way phases. First it swims
 * left at 200 until it is near the player. Then it swims right at 600 for 1.5 seconds, and after
 * that it swims right at 200 for good. The sprite is mirrored once the rightward phases begin.
 */
package app.hazard;

import anim.AnimatedSprite;
import app.util.SpriteFactory;
import app.util.WorldScale;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.WalkingEnemy;

/**
 * A fish that swims left until it reaches the player, then turns right, fast for 1.5 seconds
 * and slower after that. Stays still until the player is within 900px.
 */
public class FishShuttle extends WalkingEnemy {
    float speed;
    int phase;
    AnimatedSprite animation;
    float phaseTime;
    boolean activated;

    public FishShuttle(World world, m_2 texture) {
        super(world);
        setSize(70, 40);
        addActor(animation = SpriteFactory.createAnimation("append/yu7_000%d.png", 1, 4, 0.08f));
        animation.setPosition(getWidth() / 2, getHeight() / 2, 1);
        animation.setOrigin(1);
        grounded = false;
        enabled = false;
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        animation.setRotation(0f);
        super.initBody2();
        body.setType(BodyDef.BodyType.KinematicBody);
        fixture.setSensor(true);
    }

    @Override
    protected void onTick(float delta) {
        if (activated) {
            if (phase==0) {
                // A negative speed moves the fish left.
                speed = -200;
            } else if (phase == 1) {
                animation.setScaleX(-1);
                speed = 600;
                phaseTime += delta;
                // phaseTime only counts in phase 1, so the fast stretch lasts 1.5 s of accumulated
                // delta.
                if (phaseTime >= 1.5f) {
                    phase = 2;
                    phaseTime = 0;
                }
            } else if (phase == 2) {
                animation.setScaleX(-1);
                speed = 200;
            }

            // Tested after the phase branch above, so phase 1's speed first applies on the next
            // tick. The gap runs from the fish's left edge to the player's right edge; any value
            // up to 48, negatives included, flips the phase.
            if (getX() - (target.getX() + target.getWidth()) <= 48 && phase == 0) {
                phase = 1;
            }

            // On the tick that switches to phase 1, the velocity is still leftward at 200.
            if (body != null) body.setLinearVelocity(WorldScale.toWorld(speed), 0);
        } else {
            // Activation is one-way; nothing clears it.
            if (Math.abs(getX() - target.getX()) < 900) {
                activated = true;
            } else {
                if (body != null) body.setLinearVelocity(0, 0);
            }
        }
    }
}
