/*
 * A pass-through water jet that pushes the player vertically. Contacts with the player are
 * disabled on every step, and while they overlap the player's vertical flow speed is set to 600.
 * The first contact increments the ActiveWaterFlow counter. act spawns bubbles into the parent at
 * random intervals of 0.2–0.6 s while within 2000 px horizontally of SharedState.app.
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

public class WaterSpray extends ObjectBase {
    Sprite sprite;
    /**
     * spawnTimer starts at 0, so the first qualifying frame spawns a bubble.
     */
    float spawnTimer;
    boolean flowing;

    public WaterSpray(World world, TextureRegion texture) {
        super(world, texture);
        sprite = new Sprite(texture);
        setSize(sprite.getWidth(), sprite.getHeight());
        addActor(sprite);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (getParent() != null && SharedState.app != null) {
            // The distance is absolute, so a spray 2000 px or more away on either side spawns
            // nothing.
            if (Math.abs(getX() - SharedState.app.getX()) < 2000) {
                spawnTimer -= delta;
                if (spawnTimer <= 0) {
                    spawnTimer = RandomUtils.randomFloat(0.2f, 0.6f);
                    Actor bubble = BubbleFactory.create(RandomUtils.randomFloat(0.1f, 0.22f), 0f, getHeight(), RandomUtils.randomFloat(0.3f, 0.9f));
                    getParent().addActor(bubble);
                    // Bubbles start at a random X across the full width, within 20 px above the
                    // bottom, placed with alignment 1.
                    bubble.setPosition(getX() + RandomUtils.randomFloat(0, getWidth()), getY() + RandomUtils.randomFloat(0, 20), 1);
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
                // Box2D re-enables contacts each step, so the contact is disabled in both
                // callbacks to let the player pass through.
                contact.setEnabled(false);
            }

            @Override
            public void preSolve(PhysicsActor a, PhysicsActor b, Contact contact, Manifold manifold) {
                contact.setEnabled(false);
                Player player = (Player) b;
                // flowing is never cleared, so each spray adds to the counter at most once.
                if (!flowing) {
                    flowing = true;
                    EffectCache.sizes[BehaviorType.ActiveWaterFlow.ordinal()] += 1;
                }
                // Only the vertical flow speed is set, on every step of contact. Gravity and
                // velocity are not touched here.
                player.setFlowSpeedY(600);
            }
        });
    }

}
