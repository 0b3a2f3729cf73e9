/*
 * A vertical shuttle platform that moves between lowerY and upperY. Each act moves the actor,
 * reverses direction at either limit and swaps the texture, then resets the bounds. It then drives
 * a kinematic Box2D body at whatever velocity closes the gap to the actor's new height. Until
 * initBody2 has created platformBody, only the actor moves.
 */
package app.level2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import app.util.SpriteFactory;
import widget.Sprite;
import drawable.SetTextureAction;

/**
 * 升降电梯：上下往返移动。
 * ascendTexture: 上升时显示
 * descendTexture: 下降时显示
 */
public class ElevatorPlatform extends ObjectBase {

    /** 平台显示 */
    Sprite sprite;
    /** Box2D 运动学物理体 */
    Body platformBody;
    /** 上升纹理 */
    TextureRegion ascendTexture;
    /** 下降纹理 */
    TextureRegion descendTexture;
    /** 平台宽度 */
    float platformWidth = 220;
    /** 移动速度 (像素/秒) */
    float moveSpeed = 192;
    /** 最低点 */
    float lowerY = 192;
    /** 最高点 */
    float upperY = 576;
    /** 当前方向: true=上升, false=下降 */
    boolean ascending;

    /**
     * The ascending argument picks both the starting direction and which texture is shown first.
     */
    public ElevatorPlatform(World world, boolean ascending) {
        super(world, null);
        this.ascending = ascending;
        ascendTexture = SpriteFactory.getRegion("gfx/shangsheng.png");
        descendTexture = SpriteFactory.getRegion("gfx/xiajiang.png");

        // 初始方向决定初始纹理
        if (ascending) {
            sprite = new Sprite(ascendTexture);
        } else {
            sprite = new Sprite(descendTexture);
        }
        // The height is zero, so the collision surface is a single edge along the actor's bottom,
        // 220 px wide.
        setSize(platformWidth, 0);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2, 40, 2);
    }

    /** 移动平台并在到达极限时反向 */
    private void movePlatform(float delta) {
        // Each step moves by moveSpeed × delta, e.g. 192 × 0.5 = 96 px. The limit is tested after
        // the move, so Y can pass upperY or lowerY by up to one step before the direction flips.
        if (ascending) {
            moveBy(0, moveSpeed * delta);
            if (getY() >= upperY) {
                ascending = false;
                sprite.setDrawable(new SetTextureAction(descendTexture));
            }
        } else {
            moveBy(0, -moveSpeed * delta);
            if (getY() <= lowerY) {
                ascending = true;
                sprite.setDrawable(new SetTextureAction(ascendTexture));
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        movePlatform(delta);

        // 更新包围盒
        bounds.set(getX(), getY(), getWidth(), getHeight());

        // 更新物理体位置（Kinematic Body 运动学类型，施加速度模拟上升/下降）
        if (platformBody != null && delta != 0) {
            // Dividing the height gap by delta gives the velocity that brings the body to the
            // actor's Y over one step. The delta != 0 guard keeps this from dividing by zero.
            float bodyY = UnitConverter.toWorld(getY());
            float vy = (bodyY - platformBody.h().y) / delta;
            platformBody.setLinearVelocity(0, vy);
        }
    }

    @Override
    public void initBody2() {
        // Any earlier body is destroyed first, so calling this again does not leave a second
        // platform body in the world.
        if (platformBody != null) {
            destroyBody();
        }
        startX = getX();
        startY = getY();
        bounds.set(getX(), getY(), getWidth(), getHeight());

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.j = true;
        bodyDef.m = 0;
        // The body origin sits at the actor's horizontal centre and bottom, so the edge from
        // -width/2 to +width/2 spans the full platform.
        bodyDef.position.set(UnitConverter.toWorld(getX() + getWidth() / 2), UnitConverter.toWorld(getY()));
        platformBody = world.createBody(bodyDef);

        EdgeShape shape = new EdgeShape();
        shape.set(UnitConverter.toWorld(-platformWidth / 2), 0,
                 UnitConverter.toWorld(platformWidth / 2), 0);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // The fixture is tagged StageAirLandPhysic together with the bounds field, which act
        // resets every frame.
        fixture = platformBody.createFixture(fixtureDef);
        fixture.setUserData(new app.progress.ContactHandler(
            PhysicObjectType.StageAirLandPhysic, bounds));
        shape.a();
    }
}
