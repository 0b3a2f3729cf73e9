/*
 * Bonus box actor that sits on a static body and, once the player is boosted and within 400 units
 * center to center, destroys that body and flies into the player. Each act runs checkProximity
 * while a player exists. startCollect sets triggered and clears armed so the fly-in starts once,
 * then queues a per-frame action that keeps feeding the player's current center to the
 * MoveToAction and finishes when the gap drops to half the player's E0(). startCollect and collect
 * share the opened flag, so onOpen and the OpenItemBox count run only once per box, and the count
 * only rises when hasItem is set.
 */
package com.badlogic.gdx.actor.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.util.GameUiUtils;

public class BonusItem extends PhysicActor {
    /**
     * Number of boxes whose fly-in has started but not yet reached the player; startCollect reads
     * it before incrementing, so the value passed to Actions.e grows by 0.02 per box already in
     * flight, e.g. 0.04 with two in flight.
     */
    static int activeCount;
    /**
     * Cleared when the fly-in starts so checkProximity stops measuring distance for this box.
     */
    protected boolean armed = true;
    /**
     * Set by startCollect; it also turns collect into a no-op, so a flying box is not opened or
     * removed a second time.
     */
    protected boolean triggered = false;
    /**
     * Guards onOpen and the OpenItemBox increment on both the fly-in and the collect path.
     */
    protected boolean opened;
    /**
     * Chooses a circle or a box fixture in initBody2, so it must be set before the body is built.
     */
    protected boolean compact;
    /**
     * Reused each frame by checkProximity instead of allocating new vectors.
     */
    protected Vector2 ownCenter = new Vector2();
    protected Vector2 targetCenter = new Vector2();
    // 标记该道具盒是否存放了道具
    boolean hasItem;

    public BonusItem(World world, TextureRegion region) {
        super(world);
        r1(48, 48);
        // Other bodies filter on this category; for example the patrol enemy's side sensors refuse
        // Bonus contacts.
        type = PhysicType.Bonus;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (GameState.player != null) {
            // checkProximity reads GameState.player without its own null test, so it relies on the
            // check above.
            checkProximity();
            // v1 is only called when the result would change: false once the F0() gap to the
            // player exceeds GameGlobals.stage.p0(), true once it is back within it.
            if (O0() && Math.abs(F0() - GameState.player.F0()) > GameGlobals.stage.p0()) {
                v1(false);
            } else if (!O0() && Math.abs(F0() - GameState.player.F0()) <= GameGlobals.stage.p0()) {
                v1(true);
            }
        }
    }

    @Override
    public boolean canCollideWith(PhysicsBody other) {
        // Only the player and the two stage categories are accepted; every other category, enemies
        // and bullets included, gets false.
        switch (other.getCategory()) {
            case Player:
            case StageAirLandPhysic:
            case StagePhysic:
                return true;
        }
        return false;
    }

    @Override
    public void initBody2() {
        // The circle uses E0() as its diameter; the box uses E0() by s0().
        if (compact) {
            addCircleFixture(F0(), H0(), E0() / 2f);
        } else {
            addBoxFixture(F0(), H0(), E0(), s0());
        }
        bodyFixture.k(true);
        // The body is static, so the flight toward the player is driven by actions after
        // destroyBody, not by physics.
        body.z(BodyDef.BodyType.StaticBody);
    }

    // Starts flying towards the boosted player once close enough
    protected void checkProximity() {
        Player player = GameState.player;
        if (!GameState.player.isBoosted() || !armed) {
            return;
        }

        // Both centers use F0()+E0()/2 and H0()+s0()/2; e.g. a box center 300 across and 300 up
        // from the player's is about 424 away and does not start.
        ownCenter.set(F0() + E0() / 2f, H0() + s0() / 2f);
        targetCenter.set(player.F0() + player.E0() / 2f, player.H0() + player.s0() / 2f);
        float distance = Vector2.len(ownCenter.x - targetCenter.x, ownCenter.y - targetCenter.y);
        if (distance < 400f) {
            startCollect();
        }
    }

    protected void startCollect() {
        if (triggered) {
            return;
        }
        Player player = GameState.player;
        if (player == null) {
            return;
        }
        // Both flags are set before any action is queued, so a repeat call from checkProximity or
        // collect in the same frame returns early.
        triggered = true;
        armed = false;
        final MoveToAction flyAction = Actions.r(player.E0() / 2f, player.s0() / 2f, 1, 0.25f, Interpolation.pow3In);
        // Body following is turned off and the body is destroyed first, so physics neither moves
        // the box nor reports contacts during the flight.
        setFollowBody(false);
        destroyBody();
        e0(Actions.F(Actions.e(BonusItem.activeCount * 0.02f), Actions.u(-1, flyAction)));
        activeCount++;
        // Under the scene2d contract this action repeats every frame until it returns true; with
        // no player it returns false and keeps waiting.
        e0(new Action() {
            @Override
            public boolean act(float delta) {
                Player player = GameState.player;
                if (player == null) {
                    return false;
                }

                flyAction.o(player.F0() + player.E0() / 2f, player.H0() + player.s0() / 2f, 1);
                float distance = Vector2.len(
                        player.F0() + player.E0() / 2f - BonusItem.this.F0() - BonusItem.this.E0() / 2f,
                        player.H0() + player.s0() / 2f - BonusItem.this.H0() - BonusItem.this.s0() / 2f);
                // With a player E0() of 100 the box finishes once within 50 units of the player's
                // center.
                if (distance <= player.E0() / 2f) {
                    if (!opened) {
                        opened = true;
                        onOpen();
                        if (hasItem) {
                            ConfigRegistry.typeBonuses[TriggerType.OpenItemBox.ordinal()] += 1;
                        }
                    }
                    BonusItem.this.W0();
                    // This is the only decrement, matching the increment in startCollect.
                    BonusItem.activeCount--;
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Immediate collection path: it does nothing once a fly-in has started, otherwise opens the
     * box if needed and hands body teardown and W0 to an action actor passed to E1.
     */
    public void collect() {
        if (triggered) {
            return;
        }
        if (!opened) {
            opened = true;
            onOpen();
            // The fly-in in startCollect adds to the OpenItemBox bonus in the same way.
            if (hasItem) {
                ConfigRegistry.typeBonuses[TriggerType.OpenItemBox.ordinal()] += 1;
            }
        }
        E1(GameUiUtils.createActionActor(new CallAction() {
            @Override
            public void invoke() {
                BonusItem.this.destroyBody();
                BonusItem.this.W0();
            }
        }));
    }

    /**
     * Empty hook for subclasses, called before the OpenItemBox count is raised.
     */
    protected void onOpen() {
    }

    public void setHasItem(boolean hasItem) {
        this.hasItem = hasItem;
    }

}
