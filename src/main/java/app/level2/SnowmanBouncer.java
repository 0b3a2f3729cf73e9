/*
 * A snowman that stays idle until the X of SharedState.app comes close, then rises at 100 px/s
 * until its top reaches DESIGN_HEIGHT. Every player contact plays a sound and launches the player
 * upward. Only the first contact increments the ActiveJallyFish counter. The body is a kinematic
 * sensor, so it moves by velocity and never blocks the player.
 */
package app.level2;

import app.action.CallAction;
import app.core.EffectCache;
import app.core.SharedState;
import app.core.SoundManager;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.scene.DesignBase;
import app.util.SpriteFactory;
import app.util.WorldScale;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import anim.AnimatedSprite;

public class SnowmanBouncer extends ObjectBase {
    AnimatedSprite snowmanAnim;
    boolean activated;
    /**
     * phase moves one way only, 0 → 1 → 2. respawn resets it to 0.
     */
    int phase = 0; // 0: waiting, 1: rising, 2: done

    public SnowmanBouncer(World world, TextureRegion texture) {
        super(world, texture);
        setSize(70, 80);
        snowmanAnim = SpriteFactory.createAnimation("append/sm_%d.png", 1, 10, 0.08f);
        addActor(snowmanAnim);
        SpriteFactory.centerIn(snowmanAnim, this);
    }

    @Override
    public void act(float delta) {
        // 检测玩家接近
        if (phase == 0) {
            // dx is signed, so the test also passes whenever the snowman is left of the reference
            // X. Example: snowman at 3000 and reference at 1900 gives dx = 1100 ≤ 1200, so it
            // starts rising.
            float dx = getX() - SharedState.app.getX();
            if (dx <= 1200) {
                phase = 1;
                // 开始上升
                if (body != null) body.setLinearVelocity(0, WorldScale.toWorld(100));
            }
        } else if (phase == 1 && body != null) {
            // 运动中，到达顶部后停止
            if (getY() + getHeight() >= DesignBase.DESIGN_HEIGHT) {
                body.setLinearVelocity(0, 0);
                phase = 2;
            }
        }
        // The base act runs after the phase logic on every frame, whatever the phase.
        super.act(delta);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        // A kinematic body follows its set velocity and is not affected by gravity. As a sensor it
        // only reports contact.
        body.setType(BodyDef.BodyType.KinematicBody);
        fixture.setSensor(true);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor a, PhysicsActor b, Contact contact) {
                Player player = (Player) b;
                //玩家弹跳
                SoundManager.play("mfx/snowman.mp3");
                // activated is never cleared, not even in respawn, so each instance adds to the
                // counter at most once.
                if (!activated) {
                    activated = true;
                    EffectCache.sizes[BehaviorType.ActiveJallyFish.ordinal()] += 1;
                }
                // The launch happens in a queued action rather than inside the contact callback.
                // It sets the player's velocity to 750 px/s straight up and zeroes any horizontal
                // speed.
                player.addAction(new CallAction() {
                    @Override
                    public void run() {
                        player.getBody().setLinearVelocity(0, UnitConverter.toWorld(750));
                    }
                });
            }
        });
    }

    @Override
    public void respawn() {
        super.respawn();
        // phase is reset after the base respawn, so the snowman waits for the reference X to come
        // close again.
        phase = 0;
    }
}
