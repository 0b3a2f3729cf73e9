/*
 * Breakable bucket whose body is a sensor, so the player passes through while contact still
 * triggers the break. Each Player begin-contact starts an action on the image that destroys the
 * body, adds a self-removing particle effect and queues a hit sound. It then counts the WoodBucker
 * bonus and the DestroyBucket achievement. reset shows the image again and rebuilds the body.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.extendcls.DriverGroup;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.AchievementManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;

/**
 * 木桶
 */
public class WoodBucket extends ResponsiveActor {

    Image label;

    public WoodBucket(World myWorld, TextureRegion region) {
        super(myWorld, region);
        E1(label = new Image(region));
        r1(label.E0(), label.s0());
    }

    @Override
    public void initBody2() {
        super.initBody2();
        bodyFixture.setSensor(true);
    }

    @Override
    protected void initialize() {
        listeners.a(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody pFixture, PhysicsBody lFixture, Contact arg2) {

                // No flag guards this handler, so the bonus and achievement below are counted on
                // every begin-contact that reaches it.
                label.i1(4);
                label.e0(Actions.F(new CallAction() {
					@Override
					public void invoke() {
						// The body is destroyed inside the CallAction rather than directly in
						// onBeginContact, which Box2D calls during the world step.
						destroyBody();

						// 粒子特效
						final DriverGroup particle = EffectManager.createParticleActor("particles/mutong");
						// Once finished, the particle calls W0() on itself.
						particle.onFinish = finishedParticle -> {
                            particle.W0();
                        };
						GameUiUtils.setDisabled(particle);
						E1(particle);
                        // The particle gets k1(30, 50) before reset is called on it.
                        particle.k1(30, 50);
                        particle.reset();
                        SoundManager.queueSound("mfx/hit_block.mp3");
                    }
                }, Actions.K(false)));
                ConfigRegistry.typeBonuses[TriggerType.WoodBucker.ordinal()]++;
                AchievementManager.addProgress(AchievementManager.Achievement.DestroyBucket, 1);
            }
        });
    }

    @Override
    public void reset() {
        label.n1(1);
        label.v1(true);
        // initBody2 makes the rebuilt body a sensor again.
        initBody2();
    }
}
