/*
 * Runs a patrolling enemy built on TurnBackActor that walks at 150 pixels per second with a
 * looping animation. The walker's stop and pause callbacks set the speed to zero, and the resume
 * callback restores moveSpeed. While the actor is outside the stage horizontally, act returns
 * early and skips every superclass update. die queues a sound and then hands off to the
 * superclass.
 */
package app.hazard;

import anim.AnimatedSprite;
import app.core.GameState;
import app.core.SoundManager;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;
import geometry.Vector2;

/**
 * 螃蟹
 */
public class PangxieEnemy extends TurnBackActor {

    /**
     * The speed that resumeMoving restores after a stop or pause.
     */
    float moveSpeed = 150;
    /**
     * Reused on each visibility check so that no new vector is created every frame.
     */
    Vector2 tempPosition = new Vector2();
    AnimatedSprite animation;

    public PangxieEnemy(World world, m_2 texture)
    {
        super(world);
        setSize(115, 75);

        animation = SpriteFactory.createAnimation("append/pangxie%d.png", 1, 8, 0.08f);
        animation.setLooping(true);
        animation.setRemoveOnFinish(false);
        addActor(animation);
        animation.setPosition(getWidth() / 2, getHeight() / 2, 1);

        grounded = false;
        hasSensors = true;
        chamfered = true;

        animation.play();
        animation.setVisible(true);
        walker.setAutoMove(true);
        walker.setSpeed(moveSpeed);
        walker.setOnStop(()->stopMoving());
        walker.setOnResume(()->resumeMoving());
        walker.setOnPause(()->pauseMovement());
    }

    /**
     * Maps the local origin into stage coordinates. It counts as off screen once it is more than
     * one width past the left edge or beyond the stage width. Example: with width 115, a stage x
     * of -120 gives false and -100 gives true.
     */
    private boolean isOnScreen()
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


    private void stopMoving()
    {
        walker.setSpeed(0);
    }

    private void resumeMoving()
    {
        walker.setSpeed(moveSpeed);
    }

    private void pauseMovement()
    {
        walker.setSpeed(0);
    }

    @Override
    public void die()
    {
        SoundManager.queueSoundEffect("mfx/pipe_enter.mp3");
        super.die();
    }

    @Override
    public void act(float dt)
    {
        // Returning before super.act also skips TurnBackActor's turn-back timer and any queued
        // actions while off screen.
        if (!isOnScreen())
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
        // Runs after the superclass has built the body, so these extra settings apply to the new
        // body.
        super.initBody2();
        body.t(0.4F);
        body.s(true);
    }
}
