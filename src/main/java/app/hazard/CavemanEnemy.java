/*
 * Sets up a turning walker enemy drawn by a Spine skeleton and handles its death. Dying records
 * the kill in a shared counter and in achievement progress, then runs the base death. It then
 * spawns five coin icons in the game overlay. Each coin waits a short random delay, flies to the
 * score bar, pops in scale, and adds one unit to player storage before removing itself. A kill
 * only pays out in full once every coin finishes.
 */
package app.hazard;

import app.action.CallAction;
import app.core.AchievementManager;
import app.core.EffectAssets;
import app.core.EffectCache;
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
 * Caveman enemy drawn with a Spine skeleton.
 * On death it counts the kill and sends five coin icons flying to the score bar.
 */
public class CavemanEnemy extends TurnBackActor {

    SpineActor skeleton;

    public CavemanEnemy(World world) {
        super(world);
        setSize(70, 90);
        ArrayList2<m_2> idleFrames = new ArrayList2<>();
        for (int i = 1; i <= 6; i++) {
            idleFrames.add(SpriteFactory.loadTexture(ParseUtils.format("gfx/yeren%d.png", i)));
        }
        addActor(skeleton = EffectAssets.loadEffectInstance("spine/Yeren.json"));
        skeleton.setAutoPlay(true);
        skeleton.setScale(1.2f);
        // Offset 15px left and 10px up from the centre of the 70×90 bounds.
        skeleton.setPosition(getWidth()/2-15, getHeight()/2+10, 1);
        skeleton.playAnimation(1, true);

        grounded = true;
        hasSensors = false;
        bullet = false;
        walker.setTurnBack(true);
        walker.setSpeed(100);
    }

    @Override
    public void die() {
        SoundManager.queueSoundEffect("mfx/pipe_enter.mp3");
        // The counter slot is chosen by the CavemanKill ordinal, so the enum order has to match
        // the array's layout.
        EffectCache.sizes[BehaviorType.CavemanKill.ordinal()] +=1;
        AchievementManager.addProgress(AchievementManager.AchievementType.KillSavages, 1);
        super.die();
        for(int i=0;i<5;i++) {
            Vector2 start = new Vector2(getX(1)+getWidth()/2, getY(1)+getHeight()/2);
            // Converted to stage coordinates because the coin is placed in the overlay, not in
            // this enemy's parent.
            Vector2 pos = getParent().localToStageCoordinates(start);

            Actor coin = SpriteFactory.createIcon("uinew/icon1.png", 60, 60);
            GameLayer.instance.getOverlay().addActor(coin);
            coin.setPosition(pos.x-coin.getWidth()-20, pos.y-getHeight()/2+10, 1);

            Actor scoreIcon = GameLayer.instance.scoreBar;
            // The random 0.1–0.3 s delay staggers the five coins so they do not all leave
            // together.
            coin.addAction(Actions.sequence(
                    Actions.delay(RandomUtils.randomFloat(0.1f, 0.3f)),
                    Actions.moveTo(scoreIcon.getX(1)-90, scoreIcon.getY(1)-25, 0.5f),
                    Actions.scaleTo(0.3f, 0.3f, 0.1f),
                    Actions.scaleTo(-0.3f, -0.3f, 0.1f),
                    new CallAction() {
                        @Override
                        public void run() {
                            // Credit happens only when this step is reached. A coin removed
                            // earlier adds nothing.
                            PlayerSettings.storage.add(1);
                        }
                    },
                    Actions.removeActor()
            ));
        }
    }

    @Override
    public void onStompCheck() {
        // A stomp kills outright and gives the same payout as any other death.
        die();
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.s(true);
    }
}
