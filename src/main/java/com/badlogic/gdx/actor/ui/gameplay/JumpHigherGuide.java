/*
 * Polls the player's F0() until it lies strictly between 400 and 500. The player then jumps at
 * once, and JumpHigherGuideAction is queued on the guide group after Actions.e(0.4f). Returning
 * true ends the polling.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.scenes.scene2d.Group;

class JumpHigherGuide extends com.badlogic.gdx.scenes.scene2d.Action {

    final GameLevelLayer.GuideHelper guideHelper;
    final Group group;
    final GuideStep step;

    JumpHigherGuide(GameLevelLayer.GuideHelper layer, Group group, GuideStep step) {
        this.guideHelper = layer;
        this.group = group;
        this.step = step;
    }

    @Override
    public boolean act(float delta) {
        if (guideHelper.layer.player.F0() > 400 && guideHelper.layer.player.F0() < 500) {
            guideHelper.layer.player.jump();

            group.e0(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.4f),
                            new JumpHigherGuideAction(this)));
            return true;
        }
        return false;
    }
}
