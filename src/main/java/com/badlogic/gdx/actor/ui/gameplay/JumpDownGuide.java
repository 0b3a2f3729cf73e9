/*
 * Polls the player's F0() each frame. Once it lies strictly between 1400 and 1500, it queues
 * JumpDownGuideAction on the guide group behind Actions.e(0). Returning true ends the polling, so
 * the hint starts only once.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.scenes.scene2d.Group;

class JumpDownGuide extends com.badlogic.gdx.scenes.scene2d.Action {

    /**
     * The level's player and flags are reached through guideHelper.layer.
     */
    final GameLevelLayer.GuideHelper guideHelper;
    final Group group;
    final GuideStep step;

    JumpDownGuide(GameLevelLayer.GuideHelper layer, Group group, GuideStep step) {
        this.guideHelper = layer;
        this.group = group;
        this.step = step;
    }

    @Override
    public boolean act(float delta) {
        if (guideHelper.layer.player.F0() > 1400 && guideHelper.layer.player.F0() < 1500) {

            group.e0(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0),
                            new JumpDownGuideAction(this)));
            return true;
        }
        return false;
    }
}
