/*
 * Runs a ground-walking enemy built on TurnBackActor. It is drawn with a looping spine animation
 * and walks at 150 pixels per second. While it is outside the stage horizontally, act skips all
 * updates. A stomp check kills it at once. Dying queues a sound, runs the superclass death, and
 * then sends five coin images from its position to the score bar; each coin adds 1 to
 * PlayerSettings.storage before removing itself.
 */
package app.hazard;

import actions.Actions;
import app.action.CallAction;
import app.core.EffectAssets;
import app.core.GameState;
import app.core.PlayerSettings;
import app.core.SoundManager;
import app.scene.GameLayer;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import geometry.Vector2;
import geometry2.SpineActor;
import stage.Actor;

public class SpineCharacter extends TurnBackActor {

    /**
     * Reused by the visibility check so that no new vector is created every frame.
     */
    Vector2 tempPosition = new Vector2();
    SpineActor spine;

    public SpineCharacter(World world)
    {
        super(world);

        setSize(80, 95);

        spine = EffectAssets.loadEffectInstance("spine/she.json");
        addActor(spine);
        spine.setAutoUpdate(true);
        spine.setScale(0.78f);
        spine.setAnimation(0,true);
        spine.setPosition(getWidth()/2f, getHeight()/2f, Align.center);

        grounded = true;
        hasSensors = false;
        bullet = false;

        walker.setAutoMove(true);
        walker.setSpeed(150);
    }

    /**
     * Same test as in PangxieEnemy. Example: with width 80, a stage x of -90 is off screen and -70
     * is on screen.
     */
    private boolean isInsideScreen()
    {
        tempPosition.set(0, 0);
        localToStageCoordinates(tempPosition);

        if (tempPosition.x < -getWidth())
        {
            return false;
        }

        if (tempPosition.x > GameState.stage.getWidth())
        {
            return false;
        }
        return true;
    }


    @Override
    public void die()
    {
        SoundManager.queueSoundEffect("mfx/pipe_enter.mp3");
        super.die();

        for (int i = 0; i < 5; i++)
        {
            // Built in the parent's coordinates and then mapped to stage coordinates, because each
            // coin is added to GameLayer's root group and not beside this actor.
            Vector2 pos = new Vector2(getX(1) + getWidth()/2, getY(1) + getHeight()/2);
            pos = getParent().localToStageCoordinates(pos);
            Actor coin = SpriteFactory.createImage("uinew/icon1.png", 60, 60);
            GameLayer.instance.getRootGroup().addActor(coin);
            // All five coins start at the same spot; the random 0.1–0.3 s delay below spreads out
            // their flights.
            coin.setPosition(pos.x - coin.getWidth() - 20, pos.y - getHeight()/2 + 10, Align.center);

            Actor collectBar = GameLayer.instance.scoreBar;
            // Each coin waits, flies to the score bar in 0.5 s, grows and shrinks over 0.2 s, adds
            // 1 to storage and is removed, so one death adds 5.
            coin.addAction(Actions.sequence(
                    Actions.delay(RandomUtils.randomFloat(0.1f, 0.3f)),
                    Actions.moveTo(collectBar.getX(1) - 90, collectBar.getY(1) - 25, 0.5f),
                    Actions.scaleBy(0.3f, 0.3f, 0.1f),
                    Actions.scaleBy(-0.3f, -0.3f, 0.1f),
                    new CallAction()
                    {
                        @Override
                        public void run()
                        {
                            PlayerSettings.storage.add(1);
                        }
                    },
                    Actions.removeActor()

            ));
        }
    }

    @Override
    public void onStompCheck()
    {
        // Any stomp check kills this enemy directly.
        die();
    }

    @Override
    public void act(float dt)
    {
        // Returning before super.act also skips the turn-back timer and any queued actions while
        // off screen.
        if (!isInsideScreen())
        {
            if (body != null)
            {
                body.q(false);
            }
            return;
        }
        super.act(dt);
    }

    @Override
    public void initBody2()
    {
        super.initBody2();
        body.s(true);
    }
}
