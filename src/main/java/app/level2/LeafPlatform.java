/*
 * A dynamic leaf platform the player rides. The first player contact sets riding, counts the leaf
 * once toward the tally and the riding achievement, and puts the player in the on-big-leaf state.
 * From then on, each act sets the body's velocity before the actor update: a fixed horizontal
 * value plus a vertical value that pulls the leaf back to its start height. Riding stops when the
 * leaf touches a stage-physics object whose body value is greater than the leaf's x. Respawn
 * clears both flags.
 */
package app.level2;

import app.core.AchievementManager;
import app.core.EffectCache;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.Player;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import widget.Sprite;

public class LeafPlatform extends ObjectBase {
    Sprite sprite;
    /**
     * Set on player contact and cleared by stage contacts or respawn; while it is set, act drives
     * the body.
     */
    boolean riding;
    /**
     * Keeps the tally and achievement to one count per respawn.
     */
    boolean landed = false;

    public LeafPlatform(World world, TextureRegion region) {
        super(world, region);
        addActor(sprite = new Sprite(region));
        setSize(sprite.getWidth() - 20, 10f);
        sprite.setPositionAligned(getWidth() / 2f, getHeight() / 2f + 5f, Align.center);
        physicType = PhysicObjectType.StagePhysic;
    }


    private void applyRidingPush(float delta) {
        if (riding) {
            // The vertical term is the distance below the start height: 20 pixels below startY
            // gives toWorld(20) upward, 20 above gives toWorld(-20), so the leaf keeps returning
            // to its start height.
            float pushSpeed = startY - getY();

            // The horizontal speed stays at toWorld(500) whatever the height.
            float desiredVx = UnitConverter.toWorld(500f);
            float desiredVy = UnitConverter.toWorld(pushSpeed);

            body.setLinearVelocity(desiredVx, desiredVy);
        }
    }

    @Override
    public void act(float delta) {
        applyRidingPush(delta);
        super.act(delta);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        // Dynamic, so the velocity set in act moves the leaf.
        body.setType(BodyDef.BodyType.DynamicBody);
        fixture.h(1000f);
        body.t(0f);
        body.o();
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            boolean wasTouching = false;

            @Override
            public void preSolve(PhysicsActor self, PhysicsActor other, Contact contact, Manifold oldManifold) {
                // Contacts with a dead player are disabled, so the body no longer rests on the
                // leaf.
                if (wasTouching || ((Player) other).isDead()) {
                    contact.setEnabled(false);
                }
            }

            @Override
            public void endContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                wasTouching = false;
            }

            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                riding = true;
                if (!landed) {
                    landed = true;
                    EffectCache.sizes[BehaviorType.Leaf.ordinal()] += 1;
                    AchievementManager.addProgress(AchievementManager.AchievementType.RidingLeaf, 1);
                }
                ((Player) other).setState(Player.PlayerState.onBigLeaf);
            }
        });
        contactHandlers.add(new CollisionListener(PhysicObjectType.StagePhysic) {
            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                // Riding ends only when the other body's value is greater than the leaf's stage x;
                // other stage contacts leave it running.
                if (other.getBody().e() > LeafPlatform.this.getX()) {
                    riding = false;
                }

            }
        });
    }

    @Override
    public void respawn() {
        // The parent respawn runs first; then clearing the flags lets the next landing count
        // again.
        super.respawn();
        riding = false;
        landed = false;
    }
}
