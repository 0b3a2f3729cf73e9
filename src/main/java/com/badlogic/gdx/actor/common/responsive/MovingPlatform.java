/*
 * Platform that waits until the player stands on it, then moves up or down at 200 units per second
 * for half a second, about 100 units, and stops. A kinematic edge body follows the actor through
 * velocity. reset re-arms the move.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.DefaultContactListener;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.physics.PhysicsUnits;

/**
 * 移动的普通平台
 */
public class MovingPlatform extends ResponsiveActor {
    float platformWidth = 100f;
    float moveSpeed = 200f; // 平台的移动速度
    float remainingTime = 0.5f; // 剩余移动的时间
    boolean movesUp; // 平台是否向上移动
    Image image;
    Body body2; // 平台的kinematic body
    public MovingPlatform(World world, TextureRegion region, boolean movesUp) {
        super(world, region);
        this.movesUp = movesUp;
        image = new Image(region);
        setSize(platformWidth, 0);
        addActor(image);
        image.setPosition(getWidth() / 2, 20, 2);
    }

    private void movePlatform(float delta) {
        // remainingTime is checked before subtracting, so the last frame moves a full step: with
        // 0.01 left and delta 0.016 the platform still moves 3.2 units.
        if (playerLanded && remainingTime > 0) {
            remainingTime -= delta;
            if (movesUp) {
                moveBy(0, moveSpeed * delta);
            } else {
                moveBy(0, -moveSpeed * delta);
            }
        }
        // Runs even while the platform is idle, so the body keeps tracking the actor's y. The
        // velocity is the gap divided by delta, so the body closes the gap in one step.
        if (body2 != null && delta != 0) {
            // 计算速度，使body2跟上平台的位置
            float velocityY = (PhysicsUnits.toWorldUnits(getY()) - body2.getPosition().y) / delta;
            body2.setLinearVelocity(0, velocityY);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        movePlatform(delta);
        bounds.set(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void initBody2() {
        startX = getX();
        startY = getY();
        bounds.set(getX(), getY(), getWidth(), getHeight());

        // startX, startY and bounds are refreshed above even when the existing body is kept.
        if (body2 != null) return; // 已经存在

        BodyDef body2Def = new BodyDef();
        body2Def.type = BodyDef.BodyType.KinematicBody;
        body2Def.fixedRotation = true;
        body2Def.gravityScale = 0;
        // The body origin is the actor's horizontal centre at its y; the edge spans 50 units each
        // way.
        body2Def.position.set(PhysicsUnits.toWorldUnits(getX() + getWidth() / 2), PhysicsUnits.toWorldUnits(getY()));

        body2 = world.createBody(body2Def);
        EdgeShape shape = new EdgeShape();

        shape.set(
                PhysicsUnits.toWorldUnits(-platformWidth / 2), 0,
                PhysicsUnits.toWorldUnits(platformWidth / 2), 0
        );
        FixtureDef bodyFixtureDef = new FixtureDef();
        bodyFixtureDef.shape = shape;

        bodyFixture = body2.createFixture(bodyFixtureDef);

        bodyFixture.setUserData(new DefaultContactListener(PhysicType.StageAirLandPhysic, bounds) {
            @Override
            public void preSolve(PhysicsBody bodyA, Contact contact, Manifold manifold) {
                // Landing counts only when the player's jumper reports ground contact, so a
                // contact while airborne does not start the move.
                if (bodyA.getCategory() == PhysicType.Player) {
                    if (!playerLanded) {
                        Player player = (Player) bodyA;
                        if (player.getJumper().isOnGround()) {
                            playerLanded = true;
                        }
                    }
                }
            }
        });
        shape.dispose();
    }

    @Override
    public void reset() {
        // Re-arms a full 0.5 s move for the next landing.
        playerLanded = false;
        remainingTime = 0.5f;
        super.reset();
    }

    /**
     * Set from the fixture's preSolve callback and read in movePlatform.
     */
    private boolean playerLanded;
}
