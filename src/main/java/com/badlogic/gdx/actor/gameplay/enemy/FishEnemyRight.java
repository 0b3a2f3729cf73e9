/*
 * A right-swimming fish enemy, its frames mirrored by a negative X scale, on a kinematic body. It
 * waits until its horizontal distance to target is under 900 px, then swims right forever. Its
 * speed alternates between a fading burst and a steady cruise, one second each.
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

public class FishEnemyRight extends PatrolEnemy {

    FrameAnimationActor animation;
    boolean moving;
    float speed;
    int phase;
    float phaseTime;

    public FishEnemyRight(World world, TextureRegion texture) {
        super(world);
        setSize(93, 40);

        addActor(animation = GameUiUtils.createAnimation("append/yu5_000%d.png", 1, 5, 0.08f));
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        animation.setOrigin(Align.center);
        // A scale of -1 mirrors the shared fish frames to face right. The origin set above keeps
        // the flip centered.
        animation.setScaleX(-1);

        turning = false;
        hunting = false;
    }

    @Override
    public void initBody2() {
        float x = getX();
        float y = getY();

        animation.setRotation(0);

        super.initBody2();
        body.setType(BodyDef.BodyType.KinematicBody);
        bodyFixture.k(true);
    }

    @Override
    protected void attack(float dt) {
        if (moving) {
            // phase 0: one second of slowing burst, phase 1: one second at cruise speed
            if (this.phase == 0) {
                // The speed falls from 1200 toward 1000 during the burst. For example, at
                // phaseTime 0.25 the speed is 1150. It then holds at 900 for a second before the
                // next burst restarts at 1200.
                speed = 1200 - 200 * phaseTime;
                phaseTime += dt;
                if (phaseTime >= 1) {
                    phase = 1;
                    phaseTime = 0;
                    speed = 900;
                }
            } else if (this.phase == 1) {
                phaseTime += dt;
                if (phaseTime >= 1) {
                    phase = 0;
                    phaseTime = 0;
                }
            }
            if (body != null) {
                // A positive velocity moves the fish right. The vertical velocity is held at 0.
                body.setLinearVelocity(Units.toWorld(speed), 0);
            }
        } else {
            // Until the target comes within 900 px horizontally, the velocity is forced to zero
            // each frame so the kinematic body stays put.
            if (Math.abs(getX() - target.getX()) < 900)
                moving = true;
            else if (body != null) {
                body.setLinearVelocity(0, 0);
            }
        }
    }
}
