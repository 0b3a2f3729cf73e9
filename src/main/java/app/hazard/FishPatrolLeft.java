/*
 * Keeps the fish's kinematic sensor still until the player is within 900px horizontally. It then
 * swims left for good in a repeating two-second pulse. For one second it slows from 500 toward
 * 300, then it spends one second at 200 before the cycle restarts.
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
 * A fish that swims from right to left. Stays still until the player is within 900px.
 */
public class FishPatrolLeft extends WalkingEnemy {
    float speed;
    int phase;
    float phaseTime;
    boolean activated;

    AnimatedSprite animation;

    public FishPatrolLeft(World world, m_2 texture) {
        super(world);
        setSize(93, 40);
        addActor(animation = SpriteFactory.createAnimation("append/yu5_000%d.png", 1, 5, 0.08f));
        animation.setPosition(getWidth() / 2, getHeight() / 2, 1);
        animation.setOrigin(1);
        grounded = false;
        enabled = false;
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        animation.setRotation(0);
        super.initBody2();
        body.setType(BodyDef.BodyType.KinematicBody);
        fixture.setSensor(true);
    }

    @Override
    protected void onTick(float delta) {
        if (activated) {
            if (phase==0) {
                // speed is computed from phaseTime before phaseTime advances. For example, 0.5 s
                // in gives 500 - 100 = 400.
                speed = 500 - phaseTime * 200;
                phaseTime += delta;
                if (phaseTime >= 1.f) {
                    phaseTime = 0;
                    phase = 1;
                    // Phase 1 never sets speed, so this 200 holds for the whole of its second.
                    speed = 200;
                }
            } else if (phase==1) {
                phaseTime += delta;
                if (phaseTime >= 1.f) {
                    phaseTime = 0;
                    phase = 0;
                }
            }
            // Negated so the fish travels left.
            if (body != null) body.setLinearVelocity(-WorldScale.toWorld(speed), 0);
        } else {
            // Activation is one-way: once set, the fish keeps swimming even after the player
            // leaves range.
            if(Math.abs(getX()-target.getX())<900) {
                activated = true;
            } else {
                if (body != null) body.setLinearVelocity(0, 0);
            }
        }
    }
}
