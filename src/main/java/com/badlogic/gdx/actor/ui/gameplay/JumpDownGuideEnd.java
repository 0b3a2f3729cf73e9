/*
 * Calls jumpDown2 on the level's player when JumpDownGuideAction's closing sequence reaches it.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.action.CallAction;

class JumpDownGuideEnd extends CallAction {

    final JumpDownGuideAction action;

    JumpDownGuideEnd(JumpDownGuideAction action) {
        this.action = action;
    }

    @Override
    public void invoke() {
        action.jumpDownGuide.guideHelper.layer.player.jumpDown2();
    }
}
