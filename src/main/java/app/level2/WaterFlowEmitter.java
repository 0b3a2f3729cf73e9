/*
 * A pass-through water current. Its static body's contacts with the player are disabled on every
 * step. While they overlap, the player gets a horizontal flow speed of 200 with gravity and
 * vertical velocity zeroed, and endContact restores gravity. act spawns bubbles into the parent at
 * random intervals of 0.2–0.6 s while within 2000 px horizontally of SharedState.app. The first
 * contact increments the ActiveWaterFlow counter.
 */
package app.level2;

import app.core.EffectCache;
import app.core.SharedState;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.util.RandomUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.BubbleFactory;
import game.entity.Player;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import stage.Actor;
import widget.Sprite;

public class WaterFlowEmitter extends ObjectBase {
    Sprite sprite;
    /**
     * spawnTimer starts at 0, so a bubble appears on the first frame that passes the range check.
     */
    float spawnTimer;
    boolean flowing;

    public WaterFlowEmitter(World world, TextureRegion texture) {
        super(world, texture);
        sprite = new Sprite(texture);
        setSize(sprite.getWidth(), sprite.getHeight());
        addActor(sprite);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // 离玩家过远时不生成气泡
        if (getParent() != null && SharedState.app != null) {
            // The distance is absolute, so the range applies on both sides. Example: emitter at
            // 5000 and reference at 3500 gives 1500 < 2000, so bubbles spawn.
            if (Math.abs(getX() - SharedState.app.getX()) < 2000) {
                // 持续生成气泡
                spawnTimer -= delta;
                if (spawnTimer <= 0) {
                    spawnTimer = RandomUtils.randomFloat(0.2f, 0.6f);
                    Actor bubble = BubbleFactory.create(RandomUtils.randomFloat(0.1f, 0.22f), getWidth(), 0f, RandomUtils.randomFloat(0.3f, 0.9f));
                    getParent().addActor(bubble);
                    // Bubbles start within 20 px right of the emitter's left edge, at a random
                    // height within it, placed with alignment 1.
                    bubble.setPosition(getX() + RandomUtils.randomFloat(0, 20), getY() + RandomUtils.randomFloat(0, getHeight()), 1);
                }
            }
        }
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor a, PhysicsActor b, Contact contact) {
                // Box2D re-enables a contact on every step, so it is disabled here and again in
                // each preSolve to keep the player from colliding.
                contact.setEnabled(false);
            }

            @Override
            public void preSolve(PhysicsActor a, PhysicsActor b, Contact contact, Manifold manifold) {
                Player player = (Player) b;
                // flowing is never cleared, so each emitter adds to the counter at most once.
                if (!flowing) {
                    flowing = true;
                    EffectCache.sizes[BehaviorType.ActiveWaterFlow.ordinal()] += 1;
                }
                player.setFlowSpeedX(200);
                contact.setEnabled(false);
                if (player.getBody() != null) {
                    player.setGravity(0);
                    // The x component from g() is kept and the vertical velocity is zeroed, so the
                    // player drifts level while inside the current.
                    player.getBody().setLinearVelocity(player.getBody().g().x, 0);
                }
            }

            @Override
            public void endContact(PhysicsActor a, PhysicsActor b, Contact contact) {
                Player player = (Player) b;
                // When the player leaves, gravity is set back to Player.rotationSpeed.
                player.setGravity(Player.rotationSpeed);
            }
        });
    }

}
