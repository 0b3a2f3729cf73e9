/*
 * Enemy that rests at the point recorded by initBody2. It runs a splash sequence on splashActor
 * when GameState.player is within 700 units to its left and not past its right edge. The sequence
 * sets angular velocity 1 and upward velocity 1250 and plays the splash sound. Each frame it waits
 * until the enemy is back at or below its saved y, then plays the sound again, moves it to the
 * saved point and calls initBody2. It then zeroes both velocities, runs Actions.e(0.5f) and clears
 * shaking. While shaking, the controller's jump and fall callbacks queue Actions.x with -20 and 20
 * on the sprite.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

// Leaps up with a splash when the player comes near, then lands back where it started
public class SplashShakeEnemy extends PatrolEnemy {
    Image sprite;
    Actor splashActor;
    /**
     * X recorded by initBody2; the landing snaps the enemy back to it.
     */
    float savedX;
    /**
     * Holds the y recorded by initBody2, which is the landing height the splash waits for.
     */
    float limitX;
    /**
     * True from triggerSplash until the end of its sequence; it blocks re-triggering and gates the
     * shake callbacks.
     */
    boolean shaking;

    public SplashShakeEnemy(World world, TextureRegion atlasRegion) {
        super(world);
        setSize(95, 65);

        sprite = new Image(atlasRegion);
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        sprite.setOrigin(Align.center);
        addActor(sprite);

        splashActor = new Actor();
        addActor(splashActor);

        turning = false;
        controller.setMoveSpeed(0);
        sprite.m1(0);

        controller.setOnJump(this::shakeLeft);
        controller.setOnFall(this::shakeRight);
    }

    private void shakeLeft() {
        if (shaking) {
            sprite.addAction(Actions.x(-20f, 0.2f));
        }
    }

    private void shakeRight() {
        if (shaking) {
            sprite.addAction(Actions.x(20f, 0.2f));
        }
    }

    // Leap up, wait until falling back to the saved height, then reset the body there
    protected void triggerSplash() {
        shaking = true;
        splashActor.addAction(Actions.sequence(
                setAngularVelocityAction(1f),
                setVelocityAction(0, 1250),
                new CallAction() {
                    @Override
                    public void invoke() {
                        SoundManager.queueSound("mfx/splash.mp3");
                    }
                },
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Returning false repeats this check every frame. Calling initBody2 at the
                        // saved point records the same savedX and limitX again, so they keep their
                        // values.
                        if (getY() <= limitX) {
                            SoundManager.queueSound("mfx/splash.mp3");
                            SplashShakeEnemy.this.setPosition(savedX, limitX);

                            SplashShakeEnemy.this.initBody2();

                            return true;
                        }
                        return false;
                    }
                },
                setAngularVelocityAction(0),
                setVelocityAction(0, 0),
                Actions.e(0.5f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        SplashShakeEnemy.this.shaking = false;
                    }
                }
        ));
    }

    @Override
    public void initBody2() {
        savedX = getX();
        limitX = getY();
        sprite.m1(0);
        super.initBody2();
        bodyFixture.k(true);
        body.t(0);
    }

    @Override
    protected void attack(float delta) {
        if (shaking) {
            return;
        }
        // Trigger splash when close to player
        Actor player = GameState.player;
        // For an enemy at x 1000 with width 95, player x values from 301 to 1094 trigger the
        // splash; 300 and 1095 do not.
        if (player != null && player.getX() + 700 > getX() && player.getX() < getX() + getWidth()) {
            triggerSplash();
        }
    }
}
