/*
 * Breakable crate: the solid body from ResponsiveActor plus a wide top edge tagged
 * StageAirLandPhysic. The outcome is decided in Player pre-solve. If the player is falling and the
 * manifold value's y lies outside ±0.2, the contact stays solid. Any other player contact is
 * disabled and, the first time, breaks the box: it counts the WoodBox bonus and achievement, then
 * runs an action that destroys the body, hides the image, and plays the spine break animation and
 * a sound. reset shows the image and rebuilds the body.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.DefaultContactListener;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.physics.PhysicsUnits;

/**
 * 木箱
 */
public class WoodBox extends ResponsiveActor {

    Image label;
    Fixture platformFixture;
    /**
     * onPreSolve fires on every step of contact, so this flag keeps the break sequence to once per
     * reset.
     */
    boolean broken;
    SpineActor spine;

    public WoodBox(World myWorld, TextureRegion region) {
        super(myWorld, region);
        E1(label = new Image(region));
        r1(label.E0(), label.s0());

        spine = EffectManager.loadSpineSkeleton("spine/muxiang.json");
        GameUiUtils.setDisabled(spine);
        E1(spine);
        // The spine starts hidden and is only shown when the box breaks.
        spine.v1(false);
        spine.k1(-210, -100);
    }

    @Override
    public void initBody2() {
        super.initBody2();// 父类生成刚体后,继续下面的操作

        FixtureDef fixtureDef = new FixtureDef();
        EdgeShape shape = new EdgeShape();
        // w is half of converted E0(). h is half of converted s0()+2, so the edge sits one unit
        // higher than half of s0().
        float w = PhysicsUnits.toWorldUnits(E0()) / 2, h = PhysicsUnits.toWorldUnits(s0() + 2) / 2;
        float left = -w;
        float right = w;
        shape.set(left, h, right, h);
        // The points given to i and j lie three times as far out as the edge ends: at -3w and 3w
        // for an edge spanning -w to w.
        shape.i(left * 3, h);
        shape.j(right * 3, h);

        fixtureDef.shape = shape;
        // This edge gets its own listener, with StageAirLandPhysic and a zero-height rectangle at
        // H0()+s0()+1, so it does not report the body's own type.
        platformFixture = body.createFixture(fixtureDef);
        DefaultContactListener fixture1Listener = new DefaultContactListener(PhysicType.StageAirLandPhysic,
                new Rectangle(this.F0(), this.H0() + s0() + 1, this.E0(), 0f));
        platformFixture.setUserData(fixture1Listener);
        shape.a();
    }

    @Override
    protected void initialize() {
        listeners.a(new ContactDispatcher(PhysicType.Player) {

            @Override
            public void onPreSolve(PhysicsBody pFixture, PhysicsBody lFixture, Contact contact, Manifold arg2) {
                Player player = (Player) lFixture;

                // 跳跃状态下且法线分量超出 ±0.2 时保持碰撞
                if (player.getJumper().isFalling() && (arg2.a().y > 0.2f || arg2.a().y < -0.2f)) {
                    return;
                }
                contact.setEnabled(false);// 关闭碰撞
                if (!broken) {// 隐藏图像,销毁刚体,只修改1次

                    broken = true;
                    ConfigRegistry.typeBonuses[TriggerType.WoodBox.ordinal()]++;
                    AchievementManager.addProgress(AchievementManager.Achievement.DestroyWoodenBox, 1);

                    label.i1(4);
                    // destroyBody is not called directly from onPreSolve, which runs during the
                    // world step, when Box2D forbids destroying bodies. It runs from the
                    // CallAction instead.
                    label.e0(Actions.E(new CallAction() {
                        @Override
                        public void invoke() {
							destroyBody();
                            label.v1(false);
                            spine.v1(true);
                            spine.setAnimation(0, false);
                            // The spine's action is built from the duration of animation 0
                            // followed by Actions.K(false).
                            spine.e0(Actions.F(Actions.e(spine.getAnimationDuration(0)), Actions.K(false)));
                            SoundManager.queueSound("mfx/hit_block.mp3");
                        }
                    }));
                }
            }
        });
    }

    @Override
    public void reset() {
        label.n1(1);
        label.v1(true);
        broken = false;
        // initBody2 builds a fresh body, including a new platformFixture.
        initBody2();
    }
}
