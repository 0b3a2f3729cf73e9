/*
 * Waits for the player's F0() to lie strictly between 700 and 800. It then locks input and adds
 * the help animation, with setAnimation(1, true), and a Long press hint to the guide group.
 * LongPressHoldAction on the group measures the hold, and LongPressGuideListener on the animation
 * handles the touches. Returning true ends the polling.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

class LongPressGuide extends com.badlogic.gdx.scenes.scene2d.Action {

    final GameLevelLayer.GuideHelper guideHelper;
    final Group group;
    final GuideStep step;

    LongPressGuide(GameLevelLayer.GuideHelper layer, Group group, GuideStep step) {
        this.guideHelper = layer;
        this.group = group;
        this.step = step;
    }

    @Override
    public boolean act(float delta) {
        if (guideHelper.layer.player.F0() > 700 && guideHelper.layer.player.F0() < 800) {
            guideHelper.layer.inputLocked = true;

            com.badlogic.gdx.spine.utils.SpineActor runAnim =
                    EffectManager.loadSpineSkeleton("spine/help.json");
            group.E1(runAnim);
            runAnim.l1(group.E0() - runAnim.E0() - 200, group.s0() / 2 - 100, 1);
            runAnim.setAnimation(1, true);

            final com.badlogic.gdx.actor.ui.OutlinedLabel hint =
                    UiFactory.createLabel(40);
            group.E1(hint);
            hint.R1("Long press\nto hold");
            hint.M1(1);
            hint.l1(group.E0() - 450, group.s0() / 2 + 60, 1);
            hint.Y1(GameUiUtils.rgbColor(255, 119, 29));

            // The hold check returns false while input is locked, so it first counts after the
            // listener's touchDown unlocks input.
            group.e0(new LongPressHoldAction(this));
            runAnim.g0(new LongPressGuideListener(this));
            return true;
        }
        return false;
    }
}
