/*
 * Shows a looping three-frame animation and a particle effect, and gives its body a second,
 * non-sensor edge fixture above the base sensor whose listener carries the StageAirLandPhysic
 * category. When a player in the running state pre-solves against that edge, it counts a JumpWater
 * bonus, adds TreadFountains achievement progress, queues a sound, resets the jump count to 0 and
 * calls jump. setCenteredPosition anchors the actor by its bottom instead of its centre.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.DefaultContactListener;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.extendcls.PhysicsGroup;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.AchievementManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.util.physics.PhysicsUnits;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * 水平面
 */
public class WaterSurfaceActor extends ResponsiveActor {
    Fixture edgeFixture;
    FrameAnimationActor waterAnimation;

    public WaterSurfaceActor(World world, TextureRegion atlas) {
        super(world, atlas);
        Array<TextureRegion> reg = new Array<>();
        for (int i = 1; i <= 3; i++) {
            TextureRegion as = GameUiUtils.loadRegion(ParseUtils.format("gfx/shuizhu%d.png", i));
            reg.a(as);
        }
        waterAnimation = new FrameAnimationActor();
        // At 0.07 seconds a frame, one pass over the three frames takes 0.21 seconds.
        waterAnimation.setFrames(reg, 0.07f);
        waterAnimation.setLoop(true);
        waterAnimation.setRemoveOnFinish(false);
        this.E1(waterAnimation);
        PhysicsGroup ps = EffectManager.createParticleEffect("particles/shuizhu");
        this.E1(ps);
        ps.reset();
        this.r1(65, 80);
        // Placed after r1(65, 80) because it reads E0() and s0(); moving it earlier would use the
        // values from before that call.
        ps.l1(E0() / 2, s0() / 2 + 20, Align.center);
    }

    @Override
    public void setCenteredPosition(float cx, float cy, float width, float height) {
        // cx is shifted by half the width, e.g. cx 100 and width 40 give 120, and cy is passed
        // unchanged with Align.bottom.
        this.l1(cx + width / 2, cy, Align.bottom);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        bodyFixture.setSensor(true);
        FixtureDef fdf = new FixtureDef();
        EdgeShape ph = new EdgeShape();
        float phwid = PhysicsUnits.toWorldUnits(this.E0()) / 2f;
        float hhei = PhysicsUnits.toWorldUnits(this.s0() + 2) / 2f;
        // The edge runs from -phwid to phwid at height hhei in body-local coordinates, taken from
        // half of E0() and half of s0() + 2 in world units.
        ph.set(-phwid, hhei, phwid, hhei);
        ph.i(-phwid * 3, hhei);
        ph.j(phwid * 3, hhei);
        fdf.shape = ph;
        edgeFixture = body.createFixture(fdf);
        Rectangle ct = new Rectangle(F0(), H0() + s0() + 1, E0(), 0);
        edgeFixture.setUserData(new DefaultContactListener(PhysicType.StageAirLandPhysic, ct) {
            @Override
            public void preSolve(PhysicsBody bodyA, Contact contact, Manifold oldManifold) {

                if (bodyA.getCategory() == PhysicType.Player) {
                    Player pl = (Player) bodyA;
                    // Only the running state bounces; in any other state the contact gets no
                    // special handling here.
                    if (pl.getState() == Player.PlayerState.running) {

                        ConfigRegistry.typeBonuses[TriggerType.JumpWater.ordinal()] += 1;
                        AchievementManager.addProgress(AchievementManager.Achievement.TreadFountains, 1);
                        SoundManager.queueSound("mfx/caishuisheng.mp3");
                        pl.getJumper().setJumpCount(0);
                        pl.jump();
                    }
                }
            }
        });
        ph.a();
    }

}
