/*
 * Kinematic enemy that stays still, with its animation passed false, until the target is more than
 * 550 units to its right. It then moves right at 800 and follows a timed vertical path. Stage 0
 * flies level for 1.5 s, stage 1 uses -250 vertically for 1 s, and stage 2 returns to level flight
 * and stays there. stage and stageTime carry this state between attack calls.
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

// Stays hidden until the target has passed, then flies in from behind and swoops down
public class BirdEnemy2 extends PatrolEnemy {
    FrameAnimationActor animation;
    float velocityX;
    float velocityY;
    int stage;
    float stageTime;
    boolean flying;

    public BirdEnemy2(World world, TextureRegion atlasRegion) {
        super(world);
        setSize(110, 70);

        animation = GameUiUtils.createAnimation("append/niao2_00%02d.png", 1, 8, 0.08f);
        addActor(animation);
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        animation.setOrigin(Align.center);
        animation.p1(-1.0f);

        turning = false;
        hunting = false;

        animation.v1(false);
        animation.p1(-1.0f);
        velocityX = 800;
        frozen = true;
    }

    @Override
    public void initBody2() {
        getX();
        getY();

        animation.m1(0);

        super.initBody2();
        body.z(BodyDef.BodyType.KinematicBody);
        bodyFixture.k(true);
        enabled = false;
    }

    @Override
    protected void attack(float delta) {
        if (flying) {
            // velocityY is cleared on every stage-0 frame, so only the stage change sets a
            // vertical speed.
            if (stage == 0) {
                velocityY = 0;
                stageTime += delta;
                // stageTime is reset here so stage 1 counts its own second from zero.
                if (stageTime >= 1.5f) {
                    stageTime = 0;
                    stage = 1;
                    velocityY = -250;
                }
            } else if (stage == 1) {
                stageTime += delta;
                if (stageTime >= 1) {
                    stage = 2;
                    velocityY = 0;
                    stageTime = 0;
                }
            }
            // In stage 2 no branch changes the values, so the bird keeps 800 on x and 0 on y.
            if (body != null) {
                body.v(Units.toWorld(velocityX), Units.toWorld(velocityY));
            }
        } else {
            // Bird at 400 and target at 1000 gives -600, which is below -550, so the bird starts;
            // a gap of exactly -550 does not.
            if (getX() - target.getX() < -550) {
                flying = true;
                animation.v1(true);
                enabled = true;
            } else {
                if (body != null) {
                    body.v(0, 0);
                }
            }
        }
    }
}
