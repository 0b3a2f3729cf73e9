/*
 * Shows its atlas region as an image on a static body and, while the player is near, periodically
 * adds bubbles to v0(). Player contacts are disabled so the player passes through, while each
 * pre-solve calls setPushY(600) on the player and the first one also adds an ActiveWaterFlow
 * bonus, guarded by flowCounted.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.BubbleFactory;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;

public class WaterBubbleLauncher extends ResponsiveActor {
    Image indicator;
    /**
     * Starts at 0, so the first frame in range spawns at once; after that it is refilled with a
     * random 0.2 to 0.6 seconds.
     */
    float spawnTimer;
    boolean flowCounted;

    public WaterBubbleLauncher(World world, TextureRegion atlas) {
        super(world, atlas);
        this.indicator = new Image(atlas);
        r1(this.indicator.E0(), this.indicator.s0());
        this.E1(this.indicator);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The v0() check guards the v0().E1 call below; the distance is absolute, so a player at
        // 1200 with this at 3500 gives 2300 and pauses the timer.
        if (this.v0() != null && GameState.player != null && Math.abs(this.F0() - GameState.player.F0()) < 2000) {
            this.spawnTimer -= delta;
            // At most one bubble per frame: a long delta that drives the timer far below zero
            // still spawns once before refilling.
            if (this.spawnTimer <= 0) {
                this.spawnTimer = RandomUtils.randomFloat(0.2f, 0.6f);
                float scale = RandomUtils.randomFloat(0.1f, 0.22f);
                Actor bubble = BubbleFactory.createBubble(scale, 0, this.s0(), RandomUtils.randomFloat(0.3f, 0.9f));
                this.v0().E1(bubble);
                bubble.l1(F0() + RandomUtils.randomFloat(0, this.E0()), H0() + RandomUtils.randomFloat(0, 20), Align.center);
            }
        }
    }

    @Override
    public void initBody2() {
        super.initBody2();
        this.body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void initialize() {
        this.listeners.a(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                // Box2D re-enables contacts every step, so disabling here covers only the first
                // step and onPreSolve repeats it for the rest of the overlap.
                contact.setEnabled(false);

            }

            @Override
            public void onPreSolve(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact, Manifold oldManifold) {
                contact.setEnabled(false);
                Player player = (Player) bodyB;
                if (!flowCounted) {
                    flowCounted = true;
                    ConfigRegistry.typeBonuses[TriggerType.ActiveWaterFlow.ordinal()] += 1;
                }
                player.setPushY(600);
            }

        });
    }

}
