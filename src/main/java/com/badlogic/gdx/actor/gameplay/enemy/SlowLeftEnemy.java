/*
 * An enemy that stands still until the target is within 900 units horizontally, then moves left at
 * a slower fixed speed. The constructor sets a 56x56 size and a four-frame sprite, initBody2 makes
 * the body a kinematic sensor, and attack chooses between zero velocity and leftward motion using
 * the latched activated flag.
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

public class SlowLeftEnemy extends PatrolEnemy {

    FrameAnimationActor sprite;
    /**
     * Set once in attack and never cleared here, so the enemy never stops after activation.
     */
    boolean activated;

    public SlowLeftEnemy(World world, TextureRegion region) {
        super(world);

        setSize(56, 56);


        sprite = GameUiUtils.createAnimation("append/yu1_000%d.png", 1, 4, 0.08f);
        addActor(sprite);
        // Centres the sprite and shifts it 5 units down, to (28, 23).
        sprite.setPosition(getWidth() / 2, getHeight() / 2 - 5, Align.center);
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

        // Kinematic bodies move only by the velocity set in attack; the sensor reports overlaps
        // without pushing. Depends on body and bodyFixture from super.initBody2().
        body.setType(BodyDef.BodyType.KinematicBody);
        bodyFixture.setSensor(true);
    }

    @Override
    protected void attack(float delta) {
        // waits until the target is within 900 horizontally, then keeps moving left
        if (activated) {
            Body body = this.body;
            if (body != null)
                body.setLinearVelocity(-Units.toWorld(200), 0);
        } else {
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
