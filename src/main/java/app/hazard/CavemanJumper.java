/*
 * Gives the same death payout as the plain caveman, but this walker only acts while its left edge
 * lies within the horizontal span of the stage view. Each act call checks visibility first. Off
 * screen, it makes a call on the body if one exists and returns before the base act, so actions,
 * walking and tick logic wait. The first visible check also queues a shout. The inView latch keeps
 * that to once per object.
 */
package app.hazard;

import app.action.CallAction;
import app.core.AchievementManager;
import app.core.EffectAssets;
import app.core.EffectCache;
import app.core.GameState;
import app.core.PlayerSettings;
import app.core.SoundManager;
import app.scene.GameLayer;
import app.util.ParseUtils;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;
import collection.ArrayList2;
import game.entity.physic.BehaviorType;
import geometry.Vector2;
import geometry2.SpineActor;
import scene.Actor;
import actions.Actions;

/**
 * Caveman enemy drawn with a Spine skeleton that only acts while it is on screen
 * and shouts the first time it comes into view.
 * On death it counts the kill and sends five coin icons flying to the score bar.
 */
public class CavemanJumper extends TurnBackActor {
    /**
     * Scratch point reused by every visibility check. The stage position is read back from it in
     * place, so it is reset to the local origin before each conversion.
     */
    Vector2 tmpPoint = new Vector2();
    /**
     * Set on the first visible check and never cleared, so the shout plays only once.
     */
    boolean inView;

    SpineActor skeleton;

    public CavemanJumper(World world) {
        super(world);
        setSize(70, 90);
        inView = false;
        ArrayList2<m_2> idleFrames = new ArrayList2<>();
        for (int i = 1; i <= 6; i++) {
            idleFrames.add(SpriteFactory.loadTexture(ParseUtils.format("gfx/yeren%d.png", i)));
        }
        addActor(skeleton = EffectAssets.loadEffectInstance("spine/Yeren.json"));
        skeleton.setAutoPlay(true);
        skeleton.setScale(1.2f);
        skeleton.setPosition(getWidth()/2-15, getHeight()/2+10, 1);
        skeleton.playAnimation(1, true);

        grounded = true;
        hasSensors = false;
        bullet = false;
        walker.setTurnBack(true);
        walker.setSpeed(150);
    }

    private boolean isInView() {
        tmpPoint.set(0, 0);
        localToStageCoordinates(tmpPoint);
        // Visible while the stage x of the left edge lies between -width and the view width. With
        // width 70 and a view width of 800, x=-50 counts but x=-80 does not.
        if(tmpPoint.x < -getWidth() || tmpPoint.x > GameState.stage.getViewWidth()) {
            return false;
        } else {
            // Only the first visible call reaches the sound, because the latch is set here.
            if(!inView) {
                inView = true;
                SoundManager.queueSoundEffect("mfx/yerenjiaohan.mp3");
            }
            return true;
        }
    }

    @Override
    public void die() {
        SoundManager.queueSoundEffect("mfx/pipe_enter.mp3");
        // The slot is chosen by the enum ordinal, shared with the plain caveman's kills.
        EffectCache.sizes[BehaviorType.CavemanKill.ordinal()] +=1;
        AchievementManager.addProgress(AchievementManager.AchievementType.KillSavages, 1);
        super.die();
        for(int i=0;i<5;i++) {
            Vector2 start = new Vector2(getX(1)+getWidth()/2, getY(1)+getHeight()/2);
            // Converted to stage coordinates because the coin is added to the overlay.
            Vector2 pos = getParent().localToStageCoordinates(start);

            Actor coin = SpriteFactory.createIcon("uinew/icon1.png", 60, 60);
            GameLayer.instance.getOverlay().addActor(coin);
            coin.setPosition(pos.x-coin.getWidth()-20, pos.y-getHeight()/2+10, 1);

            Actor scoreIcon = GameLayer.instance.scoreBar;
            // Random 0.1–0.3 s delays stagger the five coins, and each coin adds one unit of
            // storage only when its flight ends.
            coin.addAction(Actions.sequence(
                    Actions.delay(RandomUtils.randomFloat(0.1f, 0.3f)),
                    Actions.moveTo(scoreIcon.getX(1)-90, scoreIcon.getY(1)-25, 0.5f),
                    Actions.scaleTo(0.3f, 0.3f, 0.1f),
                    Actions.scaleTo(-0.3f, -0.3f, 0.1f),
                    new CallAction() {
                        @Override
                        public void run() {
                            PlayerSettings.storage.add(1);
                        }
                    },
                    Actions.removeActor()
            ));
        }
    }

    @Override
    public void onStompCheck() {
        die();
    }

    @Override
    public void act(float delta) {
        // Checking visibility has a side effect: the first visible frame triggers the shout.
        if (!isInView()){
            // The null check covers calls to act while no body exists.
            if (body!=null) {
                body.q(false);
            }
            return;
        }
        // Reached only on visible frames, so everything driven by the base act pauses while off
        // screen.
        super.act(delta);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.s(true);
    }
}
