/*
 * A swing point: a static sensor that, on player contact, calls player.grabVine with itself,
 * increments the Vine counter and adds one Swing achievement. It holds two visuals. One is the
 * vine texture; the other is a qiuqian image chosen by level. showVineState and showQiuqianState
 * make exactly one of them visible. getAnchorPosition returns the anchor child's position in
 * parent coordinates.
 */
package app.level2;

import app.core.AchievementManager;
import app.core.EffectCache;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.util.ParseUtils;
import app.util.SpriteFactory;
import app.scene.GameLayer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.data.PlayerData;
import game.entity.Player;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import geometry.Vector2;
import stage.Actor;
import widget.Sprite;

public class VineSwing extends ObjectBase {

    Sprite vineSprite;
    /**
     * hintOffsetX (-50) is used only as the rotation of qiuqianSprite. hintOffsetY (-45) is used
     * as the offset on both axes.
     */
    float hintOffsetX = -50;
    float hintOffsetY = -45;
    Actor anchorActor;
    Vector2 anchorPos = new Vector2();
    Sprite qiuqianSprite;

    public VineSwing(World world, TextureRegion texture) {
        super(world, texture);
        vineSprite = new Sprite(texture);
        addActor(vineSprite);
        setSize(60, 60);
        // The sprite is moved 45 px left and down, and the actor's origin is set to the sprite
        // size minus 45 on each axis. For example, a 100×120 sprite gives an origin of (55, 75).
        vineSprite.moveBy(hintOffsetY, hintOffsetY);
        float offsetX = vineSprite.getWidth() + hintOffsetY;
        float offsetY = vineSprite.getHeight() + hintOffsetY;
        setOrigin(offsetX, offsetY);

        anchorActor = new Actor();
        addActor(anchorActor);
        // The anchor is set to (30, 30) with alignment 1, then shifted by (-25, 20).
        anchorActor.setPosition(getWidth() / 2, getHeight() / 2, 1);
        anchorActor.moveBy(-25, 20);

        GameLayer gameLayer = GameLayer.instance;
        // The level comes from the live GameLayer when one exists, otherwise from PlayerData. It
        // is formatted into the qiuqian image path.
        int maxLevel = gameLayer != null ? gameLayer.getLevel() : PlayerData.getLevel();
        qiuqianSprite = SpriteFactory.createImage(ParseUtils.format("gfx/qiuqian%d.png", maxLevel));
        addActor(qiuqianSprite);
        qiuqianSprite.setOrigin(getWidth() - 24, getHeight());
        // The image is rotated by hintOffsetX, about an origin at (width − 24, height), and starts
        // hidden.
        qiuqianSprite.setRotation(hintOffsetX);
        qiuqianSprite.moveBy(-70, hintOffsetY + 30);
        qiuqianSprite.setVisible(false);
    }

    public void showVineState() {
        qiuqianSprite.setVisible(false);
        vineSprite.setVisible(true);
    }

    public void showQiuqianState() {
        qiuqianSprite.setVisible(true);
        vineSprite.setVisible(false);
    }

    /**
     * The same anchorPos vector is returned on every call and overwritten each time, so a caller
     * that keeps the value must copy it.
     */
    public Vector2 getAnchorPosition() {
        anchorPos.set(anchorActor.getX(), anchorActor.getY());
        localToParentCoordinates(anchorPos);
        return anchorPos;
    }

    @Override
    public void setBoundsFromCorner(float left, float bottom, float width, float height) {
        // width and height are ignored. The position is shifted by +45 on both axes, which offsets
        // the -45 sprite move; for example, (300, 200) places the actor at (345, 245).
        setPosition(left - hintOffsetY, bottom - hintOffsetY);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        fixture.setSensor(true);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor a, PhysicsActor b, Contact contact) {
                Player player = (Player) b;
                player.grabVine(VineSwing.this);
                EffectCache.sizes[BehaviorType.Vine.ordinal()] += 1;
                AchievementManager.AchievementType type = AchievementManager.AchievementType.Swing;
                AchievementManager.add(type, 1);
            }
        });
    }

    @Override
    public void respawn() {
        // Only pending actions and rotation are reset. The body and the visible sprite are left as
        // they are.
        clearActions();
        setRotation(0);
    }

}
