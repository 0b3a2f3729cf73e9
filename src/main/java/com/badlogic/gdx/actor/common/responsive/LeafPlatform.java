/*
 * Dynamic leaf platform that carries the player once ridden. The first Player contact sets riding.
 * Once per reset, it also adds the Leaf bonus and RidingLeaf achievement progress, and it puts the
 * player into the onBigLeaf state. While riding, each act sets the body's velocity before
 * super.act. Touching StagePhysic ground whose reported position lies right of this actor ends the
 * ride. reset clears both flags.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.AchievementManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.physics.PhysicsUnits;

public class LeafPlatform extends ResponsiveActor {

    Image label;
    boolean riding;
    /**
     * Limits the bonus and achievement to one award between resets, even if the player lands on
     * the leaf again.
     */
    boolean leafTaken = false;

    public LeafPlatform(World myWorld, TextureRegion region) {
        super(myWorld, region);
        E1(label = new Image(region));
        r1(this.label.E0() - 20, 10);

        label.setPosition(this.E0() / 2, this.s0() / 2 + 5, 1);
        this.type = PhysicType.StagePhysic;
    }

    private void driftWhileRiding(float delta) {
        if (riding) {
            // The vertical speed is the converted gap between startY and H0() and is recomputed
            // every frame. This pulls the leaf back toward its start height, harder the further it
            // drifts. For example, a leaf 20 units below startY gets toWorldUnits(20) upward.
            float targetY = PhysicsUnits.toWorldUnits(startY - this.H0());
            // Horizontal speed is a fixed 500, converted, for as long as riding stays set.
            body.setLinearVelocity(PhysicsUnits.toWorldUnits(500), targetY);

        }
    }

    @Override
    public void act(float delta) {
        driftWhileRiding(delta);
        super.act(delta);
    }

    @Override
    public void initBody2() {
        super.initBody2();// 父类生成刚体后,继续下面的操作
        // Set to dynamic so that setLinearVelocity can move it, replacing the type chosen by the
        // base class.
        body.setType(BodyDef.BodyType.DynamicBody);

        bodyFixture.h(1000);
        body.t(0f);
        body.o();
    }

    @Override
    protected void initialize() {
        this.listeners.a(new ContactDispatcher(PhysicType.Player) {
            boolean touching = false;

            @Override
            public void onBeginContact(PhysicsBody playerBody, PhysicsBody platformBody, Contact arg2) {
                riding = true;
                if (!leafTaken) {
                    leafTaken = true;
                    ConfigRegistry.typeBonuses[TriggerType.Leaf.ordinal()]++;
                    AchievementManager.addProgress(AchievementManager.Achievement.RidingLeaf, 1);
                }
                // The second body is cast to Player despite its parameter name; it is the
                // Player-category body.
                Player player = (Player) platformBody;
                player.changeState(Player.PlayerState.onBigLeaf);// 进入大树叶状态

            }

            @Override
            public void onEndContact(PhysicsBody pFixture, PhysicsBody lFixture, Contact arg2) {
                touching = false;
            }

            @Override
            public void onPreSolve(PhysicsBody playerBody, PhysicsBody platformBody, Contact contact, Manifold arg3) {
                // A dead player's contacts are disabled, so the body falls through the leaf.
                if (touching || ((Player) platformBody).isDead()) {
                    contact.setEnabled(false);
                }
            }
        });

        listeners.a(new ContactDispatcher(PhysicType.StagePhysic) {
            @Override
            public void onBeginContact(PhysicsBody p, PhysicsBody lFixture, Contact arg2) {
                // Ground reporting a getPosition().e() greater than F0() ends the ride; any other
                // ground contact leaves riding set.
                if (lFixture.getPosition().e() > F0()) {
                    riding = false;
                }
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        riding = false;
        leafTaken = false;
    }
}
