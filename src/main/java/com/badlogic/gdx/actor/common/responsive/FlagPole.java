/*
 * Marks the end of a level: a static sensor with a looping spine animation and a particle effect,
 * both placed from offsetX and offsetY. The level is completed from act by position, not by
 * contact. Once GameState.player gets past a point 50 units left of this actor, passed latches and
 * GameLevelLayer.instance, if present, completes the level. The contact listener only logs.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.extendcls.DriverGroup;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.DebugLog;

/**
 * 旗子
 */
public class FlagPole extends ResponsiveActor {

    float offsetY = -115;
    float offsetX = -70;
    /**
     * Latches on the first completion so completeLevel runs only once; nothing in this class
     * clears it again.
     */
    boolean passed;

    public FlagPole(World myWorld, TextureRegion region) {
        super(myWorld, region);
        r1(60, 60);

        //旗子
        passed = false;
        SpineActor spine = EffectManager.loadSpineSkeleton("spine/qz-zhongdian-act.json");
        E1(spine);
        spine.setAnimation(0, true);
        // With the default offsets, spine.S0 gets (-55, -115), while the particle below gets (-70,
        // -115).
        spine.S0(offsetX + 15, offsetY);

        //粒子特效
        DriverGroup particle = EffectManager.createParticleActor("particles/qz-lizitexiao");
        E1(particle);
        particle.reset();
        particle.S0(offsetX, offsetY);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        //检查玩家位置
        if (passed) return;

        // Example: if this actor's F0() is 1000, completion fires once the player's F0() plus E0()
        // passes 950, for instance at 951.
        if (GameState.player.F0() + GameState.player.E0() > F0() - 50) {
            passed = true;

            GameLevelLayer instance = GameLevelLayer.instance;
            // With no layer instance, passed is still set, so the check never runs again.
            if (instance != null) {
                instance.completeLevel();
            }
        }
    }

    @Override
    public void initBody2() {
        super.initBody2();// 父类生成刚体后,继续下面的操作
        body.setType(BodyDef.BodyType.StaticBody);
        bodyFixture.setSensor(true);
    }

    @Override
    protected void initialize() {
        listeners.a(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody pFixture, PhysicsBody lFixture, Contact contact) {
                DebugLog.log("碰撞到旗子");
            }
        });
    }
}
