/*
 * Spawns bubbles like WaterBubbleLauncher, but places them at F0() plus 0 to 20 and H0() plus 0 to
 * s0(), passing E0() and 0 to createBubble. For the player it works as a current: each pre-solve
 * disables the contact, calls setPushX(200) and, when the player has a body, zeroes its gravity
 * scale and vertical velocity, while end-contact sets gravity to Player.riseGravityScale. The
 * first pre-solve also adds one ActiveWaterFlow bonus, guarded by flowCounted.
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

public class WaterBubbleSpawner extends ResponsiveActor {
    Image indicator;
    float spawnTimer;
    boolean flowCounted;

    public WaterBubbleSpawner(World world, TextureRegion atlas) {
        super(world, atlas);
        this.indicator = new Image(atlas);
        r1(this.indicator.E0(), this.indicator.s0());
        this.E1(this.indicator);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The v0() check guards the v0().E1 call; a player 2000 or more away on either side pauses
        // both spawning and the timer.
        if (this.v0() != null && GameState.player != null && Math.abs(this.F0() - GameState.player.F0()) < 2000) {
            this.spawnTimer -= delta;
            if (this.spawnTimer <= 0) {
                this.spawnTimer = RandomUtils.randomFloat(0.2f, 0.6f);
                float scale = RandomUtils.randomFloat(0.1f, 0.22f);
                Actor bubble = BubbleFactory.createBubble(scale, this.E0(), 0, RandomUtils.randomFloat(0.3f, 0.9f));
                this.v0().E1(bubble);
                bubble.l1(F0() + RandomUtils.randomFloat(0, 20), H0() + RandomUtils.randomFloat(0, s0()), Align.center);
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
                contact.setEnabled(false);
            }

            // Gravity is set to the fixed Player.riseGravityScale, not to whatever scale the
            // player had on entering.
            @Override
            public void onEndContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                ((Player) bodyB).setGravityScale(Player.riseGravityScale);
            }


            @Override
            public void onPreSolve(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact, Manifold oldManifold) {
                Player player = (Player) bodyB;
                if (!flowCounted) {
                    flowCounted = true;
                    ConfigRegistry.typeBonuses[TriggerType.ActiveWaterFlow.ordinal()] += 1;
                }
                player.setPushX(200);
                contact.setEnabled(false);
                // Without a body the gravity and velocity changes are skipped, yet the push and
                // bonus above still apply.
                if (player.getBody() != null) {
                    player.setGravityScale(0);
                    // Keeps the x of g() and sets y to 0, e.g. (3, -5) becomes (3, 0); with
                    // gravity scale 0 the player holds its height on every step inside.
                    player.getBody().setLinearVelocity(player.getBody().g().x, 0);
                }
            }

        });
    }

}
