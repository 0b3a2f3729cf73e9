/*
 * Moves a kinematic sensor upward once the player comes near and stops it at a fixed threshold,
 * with phase as a small state machine advanced in act and set back to 0 by reset. On each player
 * contact it queues a sound, counts an ActiveJallyFish bonus only on the first contact per
 * instance, and queues a call that gives the player a purely vertical velocity.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.actor.ui.gameplay.BaseGameLayer;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.Units;
import com.badlogic.gdx.util.physics.PhysicsUnits;

public class SnowmanActor extends ResponsiveActor {
    FrameAnimationActor animation;

    public SnowmanActor(World world, TextureRegion atlas) {
        super(world, atlas);
        this.r1(70, 80);
        animation = GameUiUtils.createAnimation("append/sm_%d.png", 1, 10, 0.08f);
        this.E1(animation);
        GameUiUtils.centerOn(animation, this);
    }

    /**
     * 0 waits for the player, 1 is rising, 2 is halted; no case handles 2, so from then on act
     * only calls super.act.
     */
    int phase = 0;

    @Override
    public void act(float delta) {
        switch (phase) {
            case 0: {
                //  玩家接近后开始上升。
                if (this.F0() - GameState.player.F0() <= 1200) {
                    // The test is one-sided: 1500 minus a player at 400 gives 1100 and starts the
                    // rise, and a player already past gives a negative difference that also starts
                    // it.
                    phase = 1;
                    if (body != null) {
                        body.setLinearVelocity(0, Units.toWorld(100));
                    }
                }
                break;
            }
            case 1: {
                if (body != null && (this.H0() + this.s0() >= BaseGameLayer.designWidth)) {
                    body.setLinearVelocity(0, 0);
                    phase = 2;
                }
                break;
            }
        }
        super.act(delta);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        // Kinematic rather than static so the velocity set in act moves it; gravity and collisions
        // leave that velocity unchanged.
        this.body.setType(BodyDef.BodyType.KinematicBody);
        bodyFixture.setSensor(true);
    }

    @Override
    protected void initialize() {
        this.listeners.a(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                Player a = (Player) bodyB;
                SoundManager.queueSound("mfx/snowman.mp3");
                if (!collected) {
                    collected = true;
                    ConfigRegistry.typeBonuses[TriggerType.ActiveJallyFish.ordinal()] += 1;
                }
                // Setting x to 0 also cancels the player's horizontal motion; the change goes
                // through a CallAction rather than being applied inside the contact callback.
                a.e0(new CallAction() {
                    @Override
                    public void invoke() {
                        a.getBody().setLinearVelocity(0, PhysicsUnits.toWorldUnits(750));
                    }
                });
            }

        });
    }

    @Override
    public void reset() {
        super.reset();
        phase = 0;
    }

    boolean collected;


}
