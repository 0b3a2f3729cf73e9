/*
 * An enemy that waits until the target is within 900 units horizontally and then moves right at a
 * slower fixed speed. The constructor sets a 66x40 size and a mirrored four-frame sprite,
 * initBody2 makes the body a kinematic sensor, and attack sets the velocity from the latched
 * activated flag.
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

public class SlowRightEnemy extends PatrolEnemy {


    FrameAnimationActor sprite;
    /**
     * Turned on in attack and never turned off here, so rightward motion lasts once started.
     */
    boolean activated;

    public SlowRightEnemy(World world, TextureRegion region) {
        super(world);

        setSize(66, 40);


        sprite = GameUiUtils.createAnimation("append/yu3_000%d.png", 1, 4, 0.08f);
        addActor(sprite);
        // Centres the sprite 5 units left of the middle, at (28, 20), and then mirrors it
        // horizontally.
        sprite.setPosition(getWidth() / 2 - 5, getHeight() / 2, Align.center);
        sprite.i1(1);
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

        // Kinematic so only the velocity from attack moves it; sensor so it overlaps without
        // collision response. Uses the body that super.initBody2() creates.
        body.setType(BodyDef.BodyType.KinematicBody);
        bodyFixture.setSensor(true);
    }



    @Override
    protected void attack(float delta) {
        // waits until the target is within 900 horizontally, then keeps moving right
        if (activated) {
            Body body = this.body;
            if (body != null)
                body.setLinearVelocity(Units.toWorld(200), 0);
        } else {
            // The check uses only x; the vertical gap is ignored, so a target far above or below
            // still activates it.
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
