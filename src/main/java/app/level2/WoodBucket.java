/*
 * A breakable bucket whose sensor body lets the player pass through while still reporting the
 * touch. On player contact the sprite switches to frame 4, and the tally and the destroy-bucket
 * achievement are counted. A queued sequence then removes the body, adds a self-removing particle
 * burst with a sound, and hides the sprite. Respawn restores the sprite and rebuilds the body.
 */
package app.level2;

import actions.Actions;
import app.action.CallAction;
import app.core.AchievementManager;
import app.core.EffectAssets;
import app.core.EffectCache;
import app.core.SoundManager;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import ui.groups.AnimationActor;
import widget.Sprite;

public class WoodBucket extends ObjectBase {
    Sprite sprite;

    public WoodBucket(World world, TextureRegion res) {
        super(world, res);
        addActor(sprite = new Sprite(res));
        setSize(sprite.getWidth(), sprite.getHeight());
    }

    @Override
    public void initBody2() {
        super.initBody2();
        // A sensor, so the bucket never blocks the player.
        fixture.setSensor(true);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                sprite.setFrame(4);
                // The sequence runs on later acts: body removal and the effect first, then hiding
                // the sprite, which keeps body removal out of the physics callback.
                sprite.addAction(Actions.sequence(new CallAction() {
                    @Override
                    public void run() {
                        destroyBody();
                        AnimationActor effect = EffectAssets.createParticleWidget("particles/mutong");
                        // the effect removes itself once it has finished
                        effect.listener = (actor -> effect.remove());
                        // Registered with the sprite factory like the wood box's break effect,
                        // then placed at a fixed offset inside the bucket and restarted.
                        SpriteFactory.register(effect);
                        addActor(effect);
                        effect.setPosition(30, 50);
                        effect.restart();
                        SoundManager.queueSoundEffect("mfx/hit_block.mp3");
                    }
                }, Actions.visible(false)));
                // These counts run on each player beginContact, not only the first.
                EffectCache.sizes[BehaviorType.WoodBucker.ordinal()] += 1;
                AchievementManager.addProgress(AchievementManager.AchievementType.DestroyBucket, 1);
            }
        });
    }

    @Override
    public void respawn() {
        // Alpha and visibility are restored before the body is rebuilt.
        sprite.setAlpha(1);
        sprite.setVisible(true);
        initBody2();
    }
}
