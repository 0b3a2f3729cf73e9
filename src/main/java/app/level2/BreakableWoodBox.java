/*
 * A wooden box the player can break. Its only collision shape is a thin edge along its top, tagged
 * as air-land ground, and a preSolve listener decides for each player contact whether it passes
 * through. The first contact that falls through marks the box hit and counts it once toward the
 * wood-box tally and its achievement. It then hides the sprite behind a one-shot break animation
 * after the body is removed. The hit flag is shared state between that listener and respawn, which
 * clears it and rebuilds the body so the box can break again.
 */
package app.level2;

import actions.Actions;
import app.action.CallAction;
import app.core.AchievementManager;
import app.core.EffectAssets;
import app.core.EffectCache;
import app.core.SoundManager;
import app.progress.CollisionListener;
import app.progress.ContactHandler;
import app.progress.PhysicsActor;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import geometry.Bounds;
import geometry2.SpineActor;
import widget.Sprite;

public class BreakableWoodBox extends ObjectBase {
    /**
     * Top edge built in initBody2; its user data carries the contact handler that makes it count
     * as landable ground.
     */
    Fixture groundFixture;
    SpineActor spine;
    Sprite sprite;
    boolean hit;

    public BreakableWoodBox(World world, TextureRegion res) {
        super(world, res);
        addActor(sprite = new Sprite(res));
        setSize(sprite.getWidth(), sprite.getHeight());
        // The break animation is loaded once per box, registered with the sprite factory and kept
        // hidden until the box breaks; the offset places it around the box.
        SpriteFactory.register(spine = EffectAssets.loadEffectInstance("spine/muxiang.json"));
        addActor(spine);
        spine.setVisible(false);
        spine.setPosition(-210, -100);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        FixtureDef fixture = new FixtureDef();
        EdgeShape shape = new EdgeShape();
        // Half-width and half-height in world units, with 2 extra pixels on the height so the edge
        // sits just above the sprite's top; for a 100x60 sprite, e is half of toWorld(100) and v
        // is half of toWorld(62).
        float e = UnitConverter.toWorld(getWidth())/2f;
        float v = UnitConverter.toWorld(getHeight()+2f)/2f;
        shape.set(-e, v, e, v);
        shape.i(-e*3f, v);
        shape.j(e*3f, v);
        fixture.shape = shape;
        groundFixture = body.createFixture(fixture);
        // Bounds are in stage pixels: the box's left x, one pixel above its top, full width and
        // zero height, a horizontal line matching the edge.
        groundFixture.setUserData(new ContactHandler(PhysicObjectType.StageAirLandPhysic, new Bounds(getX(), getY() + getHeight() + 1, getWidth(), 0)));
        shape.a();
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void preSolve(PhysicsActor self, PhysicsActor other, Contact contact, Manifold oldManifold) {
                // The listener is built for the Player type, which this cast relies on.
                Player player = (Player) other;

                // While the player's movement is active, a manifold value beyond 0.2 either way
                // returns at once, leaving the contact enabled and the box intact; a value of 0.1,
                // or any contact while movement is inactive, goes on to pass-through and break.
                if (player.getMovement().isActive()) {
                    boolean overlaps = oldManifold.a().c > 0.2F || oldManifold.a().c < -0.2F;

                    if (overlaps) {
                        return;
                    }
                }
                // Every contact that gets here is disabled, so the player goes through the box
                // even on the step it breaks.
                contact.setEnabled(false);
                // preSolve fires on each step a contact persists, so the flag limits the tally,
                // achievement and break sequence to once per life of the box.
                if (!hit) {
                    hit = true;
                    EffectCache.sizes[BehaviorType.WoodBox.ordinal()] += 1;
                    AchievementManager.addProgress(AchievementManager.AchievementType.DestroyWoodenBox, 1);
                    // Frame 4 shows first; body removal and the effect run from the queued action,
                    // not inside the physics callback, where Box2D does not allow destroying
                    // bodies.
                    sprite.setFrame(4);
                    sprite.addAction(Actions.sequence(new CallAction() {
                        @Override
                        public void run() {
                            destroyBody();
                            sprite.setVisible(false);
                            spine.setVisible(true);
                            spine.setAnimation(0, false);
                            // The spine hides itself after one full play of animation 0.
                            spine.addAction(Actions.sequence(Actions.delay(spine.getAnimationDuration(0)), Actions.visible(false)));
                            SoundManager.queueSoundEffect("mfx/hit_block.mp3");
                        }
                    }));
                }
            }
        });
    }

    @Override
    public void respawn() {
        // Restores the sprite and the hit flag, then rebuilds the body and its top edge.
        sprite.setAlpha(1);
        sprite.setVisible(true);
        hit = false;
        initBody2();
    }
}
