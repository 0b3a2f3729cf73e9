/*
 * Places a static sensor that reacts when a player-category body begins contact: it hands itself
 * to that player through grabSeaGrass, adds one to the ActiveWaterGrass slot of the shared bonus
 * counters, then queues a call that destroys its body and passes false to v1. reset rebuilds the
 * body with initBody2 and passes true to v1, so the same instance can be collected again after
 * reuse.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;

/**
 * 玩家碰到时被收集，随后移除物理体并隐藏。
 */
public class GrassCollectible extends ResponsiveActor {
    FrameAnimationActor animation;

    public GrassCollectible(World world, TextureRegion atlas) {
        super(world, atlas);
        r1(25, 30);
        animation = GameUiUtils.createAnimation("append/hc_%d.png", 1, 9, 0.08f);
        this.E1(animation);
        animation.l1(this.E0() / 2, this.s0() / 2, Align.center);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        bodyFixture.setSensor(true);
        this.body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void initialize() {
        this.listeners.a(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                // The cast assumes bodyB is a Player; any other object here throws
                // ClassCastException.
                Player a = (Player) bodyB;
                a.grabSeaGrass(GrassCollectible.this);
                collectGrass();
            }

        });
    }


    @Override
    public void reset() {
        initBody2();
        v1(true);
    }

    protected void collectGrass() {
        ConfigRegistry.typeBonuses[TriggerType.ActiveWaterGrass.ordinal()] += 1;
        // Box2D does not allow destroying a body while the world is stepping, which is when
        // contact callbacks run, so destruction is wrapped in a CallAction instead of being done
        // inline.
        e0(new CallAction() {
            @Override
            public void invoke() {
                destroyBody();
                v1(false);
            }
        });
    }

}
