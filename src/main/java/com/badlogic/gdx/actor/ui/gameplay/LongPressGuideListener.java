/*
 * Touch handling for the long-press guide's animation. A press unlocks input, jumps and sets
 * touchHeld, which lets LongPressHoldAction count and lets updateScene glide while falling. A
 * release clears touchHeld. While the step's isDone() is false and guideActive is still set, it
 * also locks input again, pausing play until the next press.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LongPressGuideListener extends ClickListener {

    final LongPressGuide longPressGuide;

    LongPressGuideListener(LongPressGuide longPressGuide) {
        this.longPressGuide = longPressGuide;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        longPressGuide.guideHelper.layer.inputLocked = false;
        longPressGuide.guideHelper.layer.player.jump();
        longPressGuide.guideHelper.layer.touchHeld = true;
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

        if (longPressGuide.step.isDone() || !longPressGuide.guideHelper.layer.guideActive) {
            longPressGuide.guideHelper.layer.touchHeld = false;
        } else {
            longPressGuide.guideHelper.layer.inputLocked = true;
            longPressGuide.guideHelper.layer.touchHeld = false;
        }
    }
}
