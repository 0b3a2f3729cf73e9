/*
 * Finishes the long-press guide once touchHeld has been true for more than 1.5 seconds of unlocked
 * frames. holdTime is not reset between presses, so presses add up: 1.0 s, a release, then 0.6 s
 * more reaches 1.6. On finishing, it clears touchHeld, unlocks input, passes Actions.t() to the
 * group, resets the step and clears guideActive.
 */
package com.badlogic.gdx.actor.ui.gameplay;

class LongPressHoldAction extends com.badlogic.gdx.scenes.scene2d.Action {

    final LongPressGuide longPressGuide;

    float holdTime = 0;

    LongPressHoldAction(LongPressGuide longPressGuide) {
        this.longPressGuide = longPressGuide;
    }

    @Override
    public boolean act(float delta) {
        if (longPressGuide.guideHelper.layer.inputLocked)
            return false;

        if (longPressGuide.guideHelper.layer.touchHeld) {
            holdTime += delta;
            if (holdTime > 1.5f) {
                longPressGuide.guideHelper.layer.touchHeld = false;
                longPressGuide.guideHelper.layer.inputLocked = false;
                longPressGuide.group.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.t());
                longPressGuide.step.reset();
                longPressGuide.guideHelper.layer.guideActive = false;
                return true;
            }
        }
        return false;
    }
}
