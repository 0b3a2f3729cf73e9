/*
 * Platform that starts as a static circle body, turns dynamic once the player comes within range,
 * and is removed after falling low enough. activateIfPlayerNear runs on each act after super.act.
 * When H0() drops to -200, fallAway sets dropped and hands destroyBody to a CallAction. The
 * platform collides only with Player and the two stage categories, but every Player contact is
 * disabled. reset restores the start position and rebuilds the body, but only if the platform was
 * activated or dropped.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 玩家靠近时触发塌落
 */
public class TriggeredPlatform extends ResponsiveActor {

    Image label;
    /**
     * Each flag latches once; only reset clears them.
     */
    boolean activated, dropped;

    public TriggeredPlatform(World myWorld, TextureRegion region) {
        super(myWorld, region);
        E1(label = new Image(region));
        r1(90, 90);
        label.setPosition(this.E0() / 2, this.s0() / 2, 1);
        label.i1(1);
    }

    private void activateIfPlayerNear() {
        if (activated || dropped) return;
        // The threshold is 88*6 = 528 units left of this actor's F0(). For example, with F0() at
        // 2000, the player's F0() plus E0() must exceed 1472.
        if (GameState.player != null && GameState.player.F0() + GameState.player.E0() > this.F0() - 88 *6) {
            // With a null body, activated is still set, and the platform cannot become dynamic
            // until reset rebuilds it.
            if (body != null) {
                if (body.getType() != BodyDef.BodyType.DynamicBody) {
                    body.setType(BodyDef.BodyType.DynamicBody);
                }
            }
            activated = true;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        activateIfPlayerNear();
        // The !dropped check stops a second destroy action from being queued while the actor stays
        // below -200.
        if (this.H0() <= -200 && !dropped) {//坠入深坑
            fallAway();
        }
    }

    @Override
    public boolean canCollideWith(PhysicsBody physicsBody) {
        // Every other category, including enemies, is rejected.
        switch (physicsBody.getCategory()) {
            case Player:
            case StageAirLandPhysic:
            case StagePhysic:
                return true;
        }
        return false;
    }

    @Override
    public void initBody2() {
        // The start values recorded here are what reset passes to k1.
        startX = this.F0();
        startY = this.H0();

        // Unlike the other actors here, this does not call super.initBody2. It adds a circle
        // centred at F0()+E0()/2, H0()+s0()/2 with radius E0()/2.
        addCircleFixture(
                this.F0() + this.E0() / 2,
                this.H0() + this.s0() / 2,
                this.E0() / 2
        );
        // Stays static until activateIfPlayerNear switches it to dynamic.
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void initialize() {
        listeners.a(new ContactDispatcher(PhysicType.Player) {

            @Override
            public void onBeginContact(PhysicsBody pFixture, PhysicsBody lFixture, Contact contact) {
                if (dropped) {
                    return;
                }
                Player player = (Player) lFixture;

                // tryEnterPipe is skipped for an invulnerable player, but the contact is disabled
                // in every case.
                if (!player.isInvulnerable()) {
                    player.tryEnterPipe();
                }
                contact.setEnabled(false);// 关闭碰撞
            }

            @Override
            public void onPreSolve(PhysicsBody pFixture, PhysicsBody lFixture, Contact contact, Manifold arg2) {
                // Box2D re-enables a contact on each step, so disabling it here too keeps the
                // contact non-solid for every step it lasts.
                contact.setEnabled(false);
            }
        });
    }

    @Override
    public void reset() {
        // An untouched platform is left as it is, and super.reset is never called.
        if (activated || dropped) {
            i0();
            activated = false;
            dropped = false;
            k1(startX, startY);
            initBody2();
        }
    }

    public void fallAway() {
        dropped = true;
        e0(new CallAction() {
            @Override
            public void invoke() {
                destroyBody();
            }
        });
    }
}
