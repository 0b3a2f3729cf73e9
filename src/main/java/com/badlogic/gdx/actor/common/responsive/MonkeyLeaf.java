/*
 * Floating leaf carrying an animated monkey that the player can ride. Its body is dynamic,
 * gravity-free and very dense. Once the player touches it, each frame pushes it right at a fixed
 * speed while its vertical velocity pulls it back toward startY. Touching a stage body ahead of it
 * stops the push, and the leaf bonus is counted once per reset.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.physics.PhysicsUnits;

public class MonkeyLeaf extends ResponsiveActor {
    boolean onLeaf;
    boolean leafCounted = false;
    boolean launched = false;
    Image leafImage;
    SpineActor monkeySpine;
    public MonkeyLeaf(World world, TextureRegion region) {
        super(world, region);
        leafImage = new Image(region);
        setSize(leafImage.getWidth() - 20, 10);
        leafImage.setPosition(getWidth() / 2, getHeight() / 2 - 20, 1);
        // The leaf itself reports as stage physics to other bodies.
        type = PhysicType.StagePhysic;
        monkeySpine = EffectManager.loadSpineSkeleton("spine/Monkey_haigui.json");
        addActor(monkeySpine);
        monkeySpine.setAnimation(0, true);
        monkeySpine.setPosition(getWidth() / 2, getHeight() / 2 - 20, 1);
    }

    private void applySwayForce(float delta) {
        if (onLeaf) {
            // Vertical velocity grows with the drift: 20 units below startY gives toWorldUnits(20)
            // upward, and it is zero at startY.
            float vy = PhysicsUnits.toWorldUnits(startY - getY());
            body.setLinearVelocity(PhysicsUnits.toWorldUnits(500), vy);
        }
    }

    @Override
    public void act(float delta) {
        // Velocity is set before the base act runs.
        applySwayForce(delta);
        super.act(delta);
    }

    @Override
    public void initBody2() {
        // reset never clears launched, so the 30-unit lift happens only on the first body
        // creation.
        if (!launched) {
            launched = true;
            moveBy(0, 30);
        }
        super.initBody2();
        body.setType(BodyDef.BodyType.DynamicBody);
        // Density changes mass only after resetMassData, which is why that call comes last.
        bodyFixture.setDensity(1000f);
        body.setGravityScale(0);
        body.resetMassData();
    }

    @Override
    protected void initialize() {
        listeners.add(new ContactDispatcher(PhysicType.Player) {
            boolean contactDisabled = false;
            @Override
            public void onBeginContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                onLeaf = true;
                if (!leafCounted) {
                    leafCounted = true;
                    ConfigRegistry.typeBonuses[TriggerType.Leaf.ordinal()] += 1.0f;
                }
                ((Player) bodyB).changeState(Player.PlayerState.onBigLeaf);
            }

            @Override
            public void onEndContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                contactDisabled = false;
            }

            @Override
            public void onPreSolve(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact, Manifold manifold) {
                // The contact is disabled before solving, so a dead player passes through the
                // leaf.
                if (contactDisabled || ((Player) bodyB).isDead()) {
                    contact.setEnabled(false);
                }
            }
        });
        listeners.add(new ContactDispatcher(PhysicType.StagePhysic) {
            @Override
            public void onBeginContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                // Only a stage body whose x is greater than the leaf's x, one ahead of it, ends
                // the ride; after that no velocity is set each frame.
                if (bodyB.getPosition().getX() > MonkeyLeaf.this.getX()) {
                    onLeaf = false;
                }
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        // Clears riding and the one-time bonus so a new run can count it again.
        onLeaf = false;
        leafCounted = false;
    }
}
