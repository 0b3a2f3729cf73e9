package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.scenes.scene2d.e;

class JumpDownGuide extends com.badlogic.gdx.scenes.scene2d.a {

    final GameLevelLayer.GuideHelper guideHelper;
    final e group;
    final GuideStep step;

    JumpDownGuide(GameLevelLayer.GuideHelper layer, e group, GuideStep step) {
        this.guideHelper = layer;
        this.group = group;
        this.step = step;
    }

    @Override
    public boolean a(float delta) {
        if (guideHelper.layer.player.F0() > 1400 && guideHelper.layer.player.F0() < 1500) {

            group.e0(
                    com.badlogic.gdx.scenes.scene2d.actions.a.F(
                            com.badlogic.gdx.scenes.scene2d.actions.a.e(0),
                            new JumpDownGuideAction(this)));
            return true;
        }
        return false;
    }
}
