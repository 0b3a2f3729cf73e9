/*
 * A static, horizontally mirrored animated item that adds itself to entityRegistry when
 * constructed. Once activated has been set, the next act removes it from the registry, destroys
 * its body and removes it from its parent, all in the same frame.
 */
package app.level2;

import app.input.EntityRegistry;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.physic.PhysicObjectType;
import app.util.SpriteFactory;
import anim.AnimatedSprite;

public class TimedHcItem extends ObjectBase implements EntityRegistry {

    AnimatedSprite hcAnim;
    boolean activated;

    public TimedHcItem(World world, TextureRegion texture) {
        super(world, texture);
        setSize(122, 132);
        hcAnim = SpriteFactory.createAnimation("append/hc_%d.png", 1, 9, 0.08f);
        addActor(hcAnim);
        hcAnim.setPosition(getWidth() / 2, getHeight() / 2, 1);
        hcAnim.setOrigin(1);
        // With the origin set by setOrigin(1), the scale of -1 flips the animation horizontally.
        hcAnim.setScaleX(-1);
        entityRegistry.add(this);
        physicType = PhysicObjectType.StagePhysic;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (activated) {
            // The flag is cleared first, so the teardown runs once even if act is called again
            // before removal takes effect.
            activated = false;
            entityRegistry.removeValue(this, true);
            destroyBody();
            remove();
        }
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
    }

}
