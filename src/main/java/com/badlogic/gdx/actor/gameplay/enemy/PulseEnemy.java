/*
 * Kinematic enemy that repeats a two-state cycle. In state 0 it moves left at -315 with a vertical
 * speed that starts at 360 and changes by Units.toScreen(Units.originOffset*0.5f) per second of
 * state time. When that speed reaches zero or below, the enemy stops and state 1 begins. State 1
 * lasts cycleLength, which is fixed at 1.5 times the first state-0 duration.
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

// Alternates between arcing forward and a pause that lasts 1.5 times the arc
public class PulseEnemy extends PatrolEnemy {
    FrameAnimationActor animation;
    float velocityX;
    float velocityY;
    float stateTime;
    float cycleLength;
    int state;

    public PulseEnemy(World world, TextureRegion atlasRegion) {
        super(world);
        setSize(53, 68);

        animation = GameUiUtils.createAnimation("append/zy_%d.png", 1, 10, 0.08f);
        addActor(animation);
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        animation.setOrigin(Align.center);

        turning = false;
        hunting = false;
        range = 900;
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
        if (state == 0) {
            velocityX = -315;
            // velocityY only reaches zero if the rate is negative; a rate of -720 ends state 0
            // after 0.5 s and gives a cycleLength of 0.75 s.
            velocityY = 360 + Units.toScreen(Units.originOffset * 0.5f) * stateTime;
            stateTime += delta;
            if (velocityY <= 0) {
                state = 1;
                velocityX = 0;
                velocityY = 0;
                // cycleLength is taken from the first arc only; later arcs reuse it even when
                // frame timing differs.
                if (cycleLength == 0) {
                    cycleLength = stateTime * 1.5f;
                }
                stateTime = 0;
            }
        } else {
            // Uses the same rate at 0.4 strength, starting from zero, so the vertical speed grows
            // during state 1 instead of staying at zero.
            velocityY = 0.4f * Units.toScreen(Units.originOffset * 0.5f) * stateTime;
            stateTime += delta;
            if (stateTime >= cycleLength) {
                state = 0;
                stateTime = 0;
            }
        }
        if (body != null) {
            body.v(Units.toWorld(velocityX), Units.toWorld(velocityY));
        }
    }
}
