/*
 * Shows a fixed plant that switches between a looping idle animation and a one-shot eating
 * animation, depending on where SharedState.app stands horizontally. Every tick that is not busy,
 * onTick tests whether the app overlaps a window that starts 100 pixels to the left of the plant
 * and ends at its left edge. It calls startEating when the app is inside and stopEating when it
 * has left. startEating and stopEating swap which animation is visible and playing, and they keep
 * the eaten flag. When notifyTarget is called while eating, it passes the call to the superclass
 * and then holds the current state for one second through isBusy.
 */
package app.hazard;

import actions.Actions;
import anim.AnimatedSprite;
import app.action.CallAction;
import app.core.SharedState;
import app.core.SoundManager;
import app.util.ParseUtils;
import app.util.SpriteFactory;
import collection.ArrayList2;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.WalkingEnemy;

public class EatableFlower extends WalkingEnemy{

    AnimatedSprite idleAnimation, eatAnimation;

    /**
     * True while the eating animation is shown. It makes startEating run only once per visit and
     * lets notifyTarget act.
     */
    boolean eaten;

    /**
     * Set by notifyTarget and cleared one second later; while it is true, onTick leaves both
     * animations alone.
     */
    boolean isBusy;

    public EatableFlower(World world) {
        super(world);
        setSize(55, 105);


        createAnimations();
        addActor(idleAnimation);
        addActor(eatAnimation);
        idleAnimation.setPosition(getWidth()/2, getHeight()/2, Align.center);
        eatAnimation.setPosition(getWidth()/2, getHeight()/2, Align.center);

        // Starts in the idle state; both animations must already be created and added.
        stopEating();

        grounded = false;
        enabled = false;
    }

    private void createAnimations() {
        idleAnimation = new AnimatedSprite();
        ArrayList2<m_2> frames = new ArrayList2<>();
        // Frames 1,2,3,4 and then 3,2,1 give a seven-frame back-and-forth; at 0.07 s per frame one
        // loop lasts 0.49 s.
        for (int i = 1; i <= 4; i++) {
            frames.add(SpriteFactory.findRegion(ParseUtils.format("gfx/shirenhua%d.png", i)));
        }
        for (int i = 3; i > 0; i--) {
            frames.add(SpriteFactory.findRegion(ParseUtils.format("gfx/shirenhua%d.png", i)));
        }
        idleAnimation.setFrames(frames, 0.07F);
        idleAnimation.setLooping(true);

        eatAnimation = new AnimatedSprite();
        frames.clear();
        for (int i = 1; i <= 2; i++) {
            frames.add(SpriteFactory.findRegion(ParseUtils.format("gfx/shirenhua-chi%d.png", i)));
        }
        // Two frames at 0.05 s, played once rather than looped.
        eatAnimation.setFrames(frames, 0.05F);
        eatAnimation.setLooping(false);
        eatAnimation.setRemoveOnFinish(false);
    }

    @Override
    public void notifyTarget() {
        // Does nothing unless the plant is currently eating, that is, unless the app was inside
        // the window.
        if (!eaten) {
            return;
        }
        super.notifyTarget();

        isBusy = true;
        startEating();

        // After one second isBusy clears, and onTick can then switch the plant back to idle once
        // the app has moved away.
        addAction(Actions.sequence(Actions.delay(1f), new CallAction() {
            @Override
            public void run() {
                isBusy = false;
            }
        }));
    }

    public void startEating() {
        if (eaten) {
            return;
        }
        // The guard above means the sound is queued once per switch to eating, not on every tick.
        SoundManager.queueSoundEffect("mfx/eated.mp3");

        eaten = true;

        idleAnimation.setVisible(false);
        idleAnimation.setPlaying(false);
        eatAnimation.setVisible(true);
        eatAnimation.play();
    }

    public void stopEating() {
        idleAnimation.setVisible(true);
        idleAnimation.play();
        eatAnimation.setVisible(false);
        eatAnimation.setPlaying(false);
        eaten = false;
    }

    @Override
    public void initBody2() {
        super.initBody2();

        // A static body never moves, so the plant stays where it was placed.
        body.setType(BodyType.StaticBody);
        fixture.k(true);
    }

    @Override
    protected void onTick(float dt)
    {
        if (!isBusy) {
            if (SharedState.app != null) {
                // Example: plant at x=500. An app at x=420 with width 100 has its right edge at
                // 520, which is past 400, and 420 < 500, so the plant eats. An app at x=500 fails
                // the second test, so an eating plant goes back to idle.
                if (SharedState.app.getX() + SharedState.app.getWidth() > (getX() - 100) && SharedState.app.getX() < getX()) {
                    startEating();
                } else if (eaten) {
                    stopEating();
                }
            }
        }
    }
}
