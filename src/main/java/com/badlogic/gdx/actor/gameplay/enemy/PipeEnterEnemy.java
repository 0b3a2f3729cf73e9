/*
 * Enemy moved by its controller at speed 150 with a looping spine animation. Its normal act runs
 * only while its converted position lies between minus its width and GameGlobals.stage.p0().
 * Outside that range its body is passed false and the update is skipped. kill queues a sound and
 * launches five 60x60 icons that move to a point near the score bar. Each icon adds 1 to
 * GameState.leftSlots when it arrives. reset also goes through kill.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;

// Only acts while on screen; killing it sends five icons flying to the score bar
public class PipeEnterEnemy extends BaseEnemy {
    com.badlogic.gdx.spine.utils.SpineActor spine;

    /**
     * Reused scratch vector, so the per-frame range check allocates nothing.
     */
    final Vector2 tmpPos = new Vector2();
    public PipeEnterEnemy(World world) {
        super(world);
        setSize(80, 95);

        spine = EffectManager.loadSpineSkeleton("spine/she.json");
        addActor(spine);
        spine.setAnimating(true);
        spine.setScale(0.78f);

        spine.setAnimation(0, true);
        spine.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        turning = true;       // 面向右边
        hasSensors = false;
        fixedRotation = false;

        controller.setEnabled(true);
        controller.setMoveSpeed(150);
    }

    private boolean isOnScreen() {
        // The vector is reset on each call because it is shared and still holds the previous
        // result.
        tmpPos.set(0, 0);
        R0(tmpPos);
        // The left bound is minus the width: with width 80, an x of -80 still counts as on screen
        // and -81 does not.
        if (tmpPos.x < -getWidth()) {
            return false;
        } else if (tmpPos.x > GameGlobals.stage.p0()) {
            return false;
        }
        return true;
    }

    @Override
    public void kill() {
        SoundManager.queueSound("mfx/pipe_enter.mp3");
        super.kill();

        for (int i = 0; i < 5; ++i) {
            // The enemy's centre shifted by half its size is its top-right corner; the parent's R0
            // then receives it.
            Vector2 p = new Vector2(getX(Align.center) + getWidth() / 2, getY(Align.center) + getHeight() / 2);
            p = getParent().R0(p);

            Actor splashLoot = GameUiUtils.loadImageFill("uinew/icon1.png", 60, 60);
            GameLevelLayer.instance.getUiRoot().addActor(splashLoot);
            // Centres each icon 20 units plus its own width left of that point, and half the
            // enemy's height minus 10 below it; with height 95 that is 37.5 below.
            splashLoot.setPosition(p.x - splashLoot.getWidth() - 20, p.y - getHeight() / 2 + 10, Align.center);
            Actor scoreBar = GameLevelLayer.instance.scoreBar;

            // Each icon gets its own random value from 0.1 to 0.3 as its first step, then a 0.5 s
            // move to 90 left of and 25 below the score bar's centre, then a 0.1 s grow by 0.3 and
            // shrink back before the slot is counted.
            splashLoot.addAction(Actions.sequence(
                    Actions.e(RandomUtils.randomFloat(0.1f, 0.3f)),
                    Actions.moveTo(scoreBar.getX(Align.center) - 90, scoreBar.getY(Align.center) - 25, 0.5f),
                    Actions.scaleBy(0.3f, 0.3f, 0.1f),
                    Actions.scaleBy(-0.3f, -0.3f, 0.1f),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            GameState.leftSlots.add(1);
                        }
                    },
                    Actions.t()
            ));
        }
    }

    @Override
    public void reset() {
        // Because reset calls kill, a reset enemy also plays the sound and spawns the icons.
        kill();
    }

    @Override
    public void act(float delta) {
        // Off-range frames skip super.act completely, so nothing in the base update runs until the
        // enemy is back in range.
        if (!isOnScreen()) {
            if (body != null) {
                body.q(false);
            }
            return;
        }
        super.act(delta);
    }

    @Override
    public void initBody2() {
        // super.initBody2 must create the body before it is configured here.
        super.initBody2();
        body.s(true);
    }
}
