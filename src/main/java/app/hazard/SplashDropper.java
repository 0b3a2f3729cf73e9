/*
 * Runs an enemy that rests until SharedState.app is at most 700 pixels to its left or overlapping
 * it, and then plays a scripted jump. The script runs as one action sequence on a helper actor. It
 * starts the spin and a 1250 pixels-per-second upward velocity, queues a sound, and waits until
 * the actor is back at or below groundY. It then snaps to the rest point, rebuilds the body, stops
 * the motion, and after 0.5 s clears splashing so the jump can happen again. initBody2 records the
 * rest point. While a jump is running, the walker's pause and stop callbacks tilt the sprite by 20
 * degrees.
 */
package app.hazard;

import actions.Actions;
import app.action.CallAction;
import app.core.SharedState;
import app.core.SoundManager;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.WalkingEnemy;
import stage.Action;
import stage.Actor;
import ui.Sprite;

public class SplashDropper extends WalkingEnemy {

    float startX;
    float groundY;
    Sprite sprite;
    boolean splashing;
    /**
     * An empty actor that only hosts the jump sequence, keeping it apart from actions on this
     * actor or the sprite.
     */
    Actor splashEffect;

    public SplashDropper(World world, m_2 texture)
    {
        super(world);
        setSize(95, 65);

        sprite = new Sprite(texture);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        sprite.setOrigin(Align.center);

        addActor(splashEffect = new Actor());

        grounded = false;

        // Zero walker speed, so the only movement comes from the jump sequence.
        walker.setSpeed(0);

        sprite.setRotation(0);
        walker.setOnPause(()->this.moveLeft());
        walker.setOnStop(()->this.moveRight());
    }

    /**
     * Acts only during a jump; each call adds another -20 degrees over 0.2 s, so repeated calls
     * add up.
     */
    private void moveLeft()
    {
        if (splashing)
        {
            sprite.addAction(Actions.rotateBy(-20, 0.2f));
        }
    }

    private void moveRight()
    {
        if (splashing)
        {
            sprite.addAction(Actions.rotateBy(20, 0.2f));
        }
    }

    protected void startSplash()
    {
        splashing = true;
        // Order matters: launch, then wait for landing, then zero the velocities, then wait 0.5 s
        // before re-arming, so the actor cannot start a new jump mid-air.
        splashEffect.addAction(Actions.sequence(
                angularVelocityAction(1), linearVelocityAction(0, 1250),
                new CallAction()
                {
                    @Override
                    public void run()
                    {
                        SoundManager.queueSoundEffect("mfx/splash.mp3");
                    }
                },
                new Action()
                {
                    @Override
                    public boolean act(float dt)
                    {
                        // Returning false keeps this step running every frame, and true lets the
                        // sequence move on. It completes once the actor falls to the recorded
                        // ground height.
                        if (getY() <= groundY)
                        {
                            SoundManager.queueSoundEffect("mfx/splash.mp3");
                            // Snapping back removes any sideways drift; initBody2 then records the
                            // same rest point again and sets the sprite rotation back to zero.
                            setPosition(startX, groundY);
                            initBody2();
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                }, 
                angularVelocityAction(0), linearVelocityAction(0, 0),
                Actions.delay(0.5f), new CallAction()
                {
                    @Override
                    public void run()
                    {
                        splashing = false;

                    }
                }
                ));
    }

    @Override
    public void initBody2()
    {
        // This becomes the landing point that the next jump waits for.
        startX = getX();
        groundY = getY();

        sprite.setRotation(0);
        super.initBody2();
        fixture.k(true);
        body.t(0);
    }

    @Override
    protected void onTick(float dt)
    {
        if (splashing)
        {
            return;
        }
        if (SharedState.app != null)
        {
            // Example: dropper at x=1000 with width 95. An app at x=350 gives 1050 > 1000 and 350
            // < 1095, so it jumps; an app at x=1100 fails the second test.
            if (
                    SharedState.app.getX()+700>getX() 
                    && SharedState.app.getX() < getX() + getWidth()
               )
            {
                startSplash();
            }
        }
    }
}
