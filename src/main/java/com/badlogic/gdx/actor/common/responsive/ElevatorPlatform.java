/*
 * Platform that rides back and forth between y 192 and 576 at 192 units per second, swapping
 * between an up and a down arrow image at each end. The actor's position drives the motion. A
 * kinematic edge body created in initBody2 is steered by velocity each frame so that it lands
 * where the actor is.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.data.DefaultContactListener;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.physics.PhysicsUnits;

/**
 * 电梯平台
 */
public class ElevatorPlatform extends ResponsiveActor {
    float platformWidth = 220f;
    float moveSpeed = 192f; // 平台的移动速度
    float lowerY = 192;
    float upperY = 576;
    boolean movingUp; // 电梯是否向上移动

    TextureRegion upperTexture, lowerTexture;
    Image image;
    Body body3; // 平台的kinematic body
    public ElevatorPlatform(World world, boolean movingUp) {
        super(world, null);
        this.movingUp = movingUp;
        upperTexture = GameUiUtils.loadRegion("gfx/shangsheng.png");
        lowerTexture = GameUiUtils.loadRegion("gfx/xiajiang.png");
        if (movingUp) {
            image = new Image(upperTexture);
        } else {
            image = new Image(lowerTexture);
        }
        setSize(platformWidth, 0);
        addActor(image);
        // Align 2 puts the image's top centre at x 110, y 40, above the zero-height actor.
        image.setPosition(getWidth() / 2, 40, 2);
    }

    /**
     * Nothing clamps at the ends: from y 570 with delta 0.05 the platform moves 9.6 to 579.6,
     * flips, and starts down from there.
     */
    private void moveVertically(float delta) {
        if (movingUp) {
            moveBy(0, moveSpeed * delta);
            if (getY() >= upperY) {
                movingUp = false;
                image.setDrawable(new TextureRegionDrawable(lowerTexture));
            }
        } else {
            moveBy(0, -moveSpeed * delta);
            if (getY() <= lowerY) {
                movingUp = true;
                image.setDrawable(new TextureRegionDrawable(upperTexture));
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        moveVertically(delta);
        bounds.set(getX(), getY(), getWidth(), getHeight());
        if (body3 != null && delta != 0) {
            // 计算速度，使body3跟上平台的位置
            float velocityY = (PhysicsUnits.toWorldUnits(getY()) - body3.getPosition().y) / delta;
            body3.setLinearVelocity(0, velocityY);
        }
    }

    @Override
    public void initBody2() {
        if (body3 != null) destroyBody();

        startX = getX();
        startY = getY();
        bounds.set(getX(), getY(), getWidth(), getHeight());

        BodyDef body3Def = new BodyDef();
        body3Def.type = BodyDef.BodyType.KinematicBody;
        body3Def.fixedRotation = true;
        body3Def.gravityScale = 0;
        // The body origin is the actor's horizontal centre at its y; the edge spans half the width
        // each way, so it runs along the actor's bottom.
        body3Def.position.set(PhysicsUnits.toWorldUnits(getX() + getWidth() / 2), PhysicsUnits.toWorldUnits(getY()));

        body3 = world.createBody(body3Def);
        EdgeShape shape = new EdgeShape();

        shape.set(
                PhysicsUnits.toWorldUnits(-platformWidth / 2), 0,
                PhysicsUnits.toWorldUnits(platformWidth / 2), 0
        );
        FixtureDef bodyFixtureDef = new FixtureDef();
        bodyFixtureDef.shape = shape;

        bodyFixture = body3.createFixture(bodyFixtureDef);

        bodyFixture.setUserData(new DefaultContactListener(PhysicType.StageAirLandPhysic, bounds));
        // Box2D copies the shape into the fixture, so the native shape can be freed once the
        // fixture exists.
        shape.dispose();
    }
}
