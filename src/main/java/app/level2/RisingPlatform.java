/*
 * A platform that waits until the player touches it while jumping or falling. It then moves up or
 * down at liftSpeed until liftTimer runs out. The actor's motion is copied to a kinematic body as
 * a velocity each frame. The riding flag stays set until respawn, which also restores the timer.
 */
package app.level2;

import app.progress.ContactHandler;
import app.progress.PhysicsActor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import widget.Sprite;

public class RisingPlatform extends ObjectBase {

    Sprite sprite;
    Body platformBody;
    /**
     * The width is 100 and the height is 0, so the fixture is one horizontal edge at the bottom.
     */
    float platformWidth = 100;
    /** 平台上升/下降速度 (像素/秒) */
    float liftSpeed = 200;
    /** 玩家站上后还能移动的时间 (秒) */
    float liftTimer = 0.5f;
    /** 平台是否正在移动 */
    private boolean playerRiding;
    /** 上升还是下降 */
    boolean movingUp;

    /**
     * The rising argument fixes the direction of travel for the whole life of the platform.
     */
    public RisingPlatform(World world, TextureRegion texture, boolean rising) {
        super(world, texture);
        this.movingUp = rising;
        sprite = new Sprite(texture);
        setSize(platformWidth, 0);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2, 20, 2);
    }

    private void applyPlatformMotion(float delta) {
        // 如果玩家站在平台上，驱动向上或向下移动一段时间
        if (playerRiding && liftTimer > 0) {
            liftTimer -= delta;
            if (movingUp) {
                moveBy(0, liftSpeed * delta);
            } else {
                moveBy(0, -liftSpeed * delta);
            }
        }
        // 更新物理体位置
        if (platformBody != null && delta != 0) {
            float bodyY = UnitConverter.toWorld(getY());
            float vy = (bodyY - platformBody.h().y) / delta;
            platformBody.setLinearVelocity(0, vy);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        applyPlatformMotion(delta);
        bounds.set(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void initBody2() {
        // The start position and bounds are refreshed on every call, but the body is created only
        // once; later calls keep the existing body.
        startX = getX();
        startY = getY();
        bounds.set(getX(), getY(), getWidth(), getHeight());
        if (platformBody != null) return;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.j = true;
        bodyDef.m = 0;
        bodyDef.position.set(UnitConverter.toWorld(getX() + getWidth() / 2), UnitConverter.toWorld(getY()));
        platformBody = world.createBody(bodyDef);
        EdgeShape shape = new EdgeShape();
        shape.set(UnitConverter.toWorld(-platformWidth / 2), 0, UnitConverter.toWorld(platformWidth / 2), 0);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixture = platformBody.createFixture(fixtureDef);
        fixture.setUserData(new ContactHandler(PhysicObjectType.StageAirLandPhysic, bounds) {
            @Override
            public void preSolve(PhysicsActor other, Contact contact, Manifold manifold) {
                // The trigger latches only when the player is jumping or falling, and only until
                // playerRiding is true. After that, leaving the platform does not stop the motion.
                if (other.getPhysicType() == PhysicObjectType.Player && !playerRiding) {
                    Player player = (Player) other;
                    if (player.getMotion().isJumping() || player.getMotion().isFalling()) {
                        playerRiding = true;
                    }
                }
            }
        });
        shape.a();
    }

    @Override
    public void respawn() {
        // The trigger and the full 0.5 s timer are restored before the base respawn runs.
        playerRiding = false;
        liftTimer = 0.5f;
        super.respawn();
    }

}
