/*
 * The level's end flag, shown as a looping flag animation with a particle effect on a static
 * sensor body. Completion is decided by distance, not by contact. On each act, once the player's
 * right edge passes the point 50 pixels before the flag's x, the game layer completes the level.
 * The reached flag then stops any further checks. The contact listener only logs the touch.
 */
package app.level2;

import app.core.EffectAssets;
import app.core.SharedState;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.util.DebugLog;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.physic.PhysicObjectType;
import geometry2.SpineActor;
import ui.groups.AnimationActor;
import app.scene.GameLayer;

public class GoalFlag extends ObjectBase {
    private boolean reached;

    public GoalFlag(World world, TextureRegion flagRegion) {
        super(world, flagRegion);
        setSize(60f, 60f);

        reached = false;

        // 加载旗帜动画
        SpineActor actor = EffectAssets.loadEffectInstance("spine/qz-zhongdian-act.json");
        // Both effects are shifted left and down by fixed offsets from the actor's origin.
        addActor(actor);
        actor.setAnimation(0, true);
        actor.moveBy(-55,-115);

        AnimationActor particleActor = EffectAssets.createParticleWidget("particles/qz-lizitexiao");
        addActor(particleActor);
        particleActor.restart();
        particleActor.moveBy(-70,-115);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // reached is set before completeLevel, so the check passes at most once, even when no game
        // layer exists.
        if (reached) return;

        // 检测玩家是否到达旗帜位置
        float playerRight = SharedState.app.getX() + SharedState.app.getWidth();
        float flagX = getX();
        // Example: with the flag at x 1000, a right edge of 951 completes the level and 950 does
        // not.
        if (playerRight > flagX - 50f) { // 玩家进入前方 50 像素
            reached = true;
            GameLayer gameScreen = GameLayer.instance;
            if (gameScreen != null) {
                gameScreen.completeLevel(); // 触发关卡完成
            }
        }
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        // As a sensor the flag never blocks the player.
        fixture.setSensor(true);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                DebugLog.log("碰撞到旗子");
            }
        });
    }
}
