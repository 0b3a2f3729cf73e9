/*
 * Keeps the fish's kinematic sensor still until the player is within 900px horizontally. It then
 * swims right for good in a repeating two-second pulse. For one second it slows from 1200 toward
 * 1000, then it spends one second at 900 before the cycle restarts.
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
 * A fish that swims from left to right. It stays still until the player is within 900px.
 */
public class FishPatrolRight extends WalkingEnemy {
    float speed;
    int phase;
    AnimatedSprite animation;
    float phaseTime;
    boolean activated;

    public FishPatrolRight(World world, m_2 texture) {
        super(world);
        setSize(93, 40);
        addActor(animation = SpriteFactory.createAnimation("append/yu5_000%d.png", 1, 5, 0.08f));
        animation.setPosition(getWidth() / 2, getHeight() / 2, 1);
        animation.setOrigin(1);
        // Mirrored here, while the left-swimming fish uses the same frames unflipped.
        animation.setScaleX(-1);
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
            if (phase == 0) {
                // speed is read from phaseTime before phaseTime advances. For example, 0.25 s in
                // gives 1200 - 50 = 1150.
                speed = 1200 - 200 * phaseTime;
                phaseTime += delta;
                if (phaseTime >= 1.f) {
                    phaseTime = 0;
                    phase = 1;
                    // Phase 1 leaves speed alone, so 900 holds for its full second.
                    speed = 900;
                }
            } else if (phase == 1) {
                phaseTime += delta;
                if (phaseTime >= 1.f) {
                    phaseTime = 0;
                    phase = 0;
                }
            }
            // A positive speed sends the fish right.
            if (body != null) body.setLinearVelocity(WorldScale.toWorld(speed), 0);
        } else {
            // Activation is one-way; leaving range later does not stop the fish.
            if (Math.abs(getX() - target.getX()) < 900) {
                activated = true;
            } else {
                if (body != null) body.setLinearVelocity(0, 0);
            }
        }
    }
}
