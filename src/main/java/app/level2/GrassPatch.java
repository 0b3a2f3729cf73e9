/*
 * A collectible grass tuft with a looping animation. It has a static sensor body. When the player
 * first touches it, the player is told about the collection, the ActiveWaterGrass counter goes up,
 * and an action is queued that destroys the body and hides the actor. respawn rebuilds the body
 * and shows the actor again.
 */
package app.level2;

import app.action.CallAction;
import app.core.EffectCache;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import app.util.SpriteFactory;
import anim.AnimatedSprite;

public class GrassPatch extends ObjectBase {

    AnimatedSprite grassAnim;

    public GrassPatch(World world, TextureRegion region) {
        super(world, region);
        setSize(25, 30);
        grassAnim = SpriteFactory.createAnimation("append/hc_%d.png", 1, 9, 0.08f);
        addActor(grassAnim);
        grassAnim.setPosition(getWidth() / 2, getHeight() / 2, 1);
    }

    /**
     * The body is destroyed through a queued action, not inside the contact callback, because
     * Box2D does not allow destroying bodies while it is reporting contacts.
     */
    protected void onGrassCollected() {
        EffectCache.sizes[BehaviorType.ActiveWaterGrass.ordinal()] += 1;
        addAction(new CallAction() {
            @Override
            public void run() {
                destroyBody();
                setVisible(false);
            }
        });
    }

    @Override
    public void initBody2() {
        super.initBody2();
        // As a sensor the grass does not block the player; it only produces contact events.
        fixture.setSensor(true);
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor a, PhysicsActor b, Contact contact) {
                // The listener is registered for PhysicObjectType.Player, so b is the player and
                // the cast holds.
                Player player = (Player) b;
                player.collectGrass(GrassPatch.this);
                onGrassCollected();
            }
        });
    }

    @Override
    public void respawn() {
        // initBody2 creates the body again, since onGrassCollected destroyed it.
        initBody2();
        setVisible(true);
    }

}
