/*
 * An enemy that waits until the target is within 900 units horizontally and then moves right at a
 * fixed speed. The constructor sets a wide 175x25 size and a mirrored six-frame sprite, initBody2
 * turns the body into a kinematic sensor, and attack picks the velocity from the one-way activated
 * flag.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.Units;
import com.badlogic.gdx.utils.Align;

public class FastRightEnemy extends PatrolEnemy {


    /**
     * Becomes true in attack and is never reset here, so movement never stops once started.
     */
    boolean activated;
    FrameAnimationActor sprite;

    public FastRightEnemy(World world, TextureRegion region) {
        super(world);

        setSize(175, 25);


        sprite = GameUiUtils.createAnimation("append/yu4_000%d.png", 1, 6, 0.08f);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        sprite.i1(1);
        // Mirrors the sprite horizontally around its own origin.
        sprite.setScaleX(-1);

        turning = false;
        hunting = false;
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        sprite.setRotation(0);

        super.initBody2();

        // Kinematic so it moves only by the velocity set in attack; sensor so it overlaps without
        // collision response. Needs the body that super.initBody2() prepares.
        body.setType(BodyDef.BodyType.KinematicBody);
        bodyFixture.setSensor(true);
    }

    @Override
    protected void attack(float delta) {
        // waits until the target is within 900 horizontally, then keeps moving right
        if (activated) {
            Body body = this.body;
            if (body != null)
                body.setLinearVelocity(Units.toWorld(300), 0);
        } else {
            // Example: enemy at x 500 and target at 1500 give 1000, not under 900, so it stays
            // still this call.
            if (Math.abs(getX() - target.getX()) < 900)
                activated = true;
            else {
                Body body = this.body;
                if (body != null)
                    body.setLinearVelocity(0, 0);
            }
        }
    }
}
