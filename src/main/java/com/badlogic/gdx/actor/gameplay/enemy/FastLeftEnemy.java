/*
 * An enemy that holds still until the target is within 900 units horizontally, then moves left at
 * a fixed speed. The constructor sets a 42x45 size and a four-frame sprite, initBody2 makes the
 * body a kinematic sensor, and attack sets the body's velocity from the one-way activated flag.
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

public class FastLeftEnemy extends PatrolEnemy {

    FrameAnimationActor sprite;
    /**
     * Set to true in attack and never cleared here, so once triggered the enemy keeps moving.
     */
    boolean activated;

    public FastLeftEnemy(World world, TextureRegion region) {
        super(world);

        setSize(42, 45);


        sprite = GameUiUtils.createAnimation("append/yu2_000%d.png", 1, 4, 0.08f);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        sprite.i1(1);

        turning = false;
        hunting = false;
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        sprite.setRotation(0);

        super.initBody2();

        // Kinematic bodies follow the set velocity and ignore gravity; the sensor overlaps without
        // pushing. Runs after super.initBody2(), which body and bodyFixture come from.
        body.setType(BodyDef.BodyType.KinematicBody);
        bodyFixture.setSensor(true);
    }

    @Override
    protected void attack(float delta) {
        // waits until the target is within 900 horizontally, then keeps moving left
        if (activated) {
            Body body = this.body;
            if (body != null)
                body.setLinearVelocity(-Units.toWorld(300), 0);
        } else {
            // Example: enemy at x 2000 and target at 1200 give 800, under 900, so it activates;
            // the velocity changes only on the next call.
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
