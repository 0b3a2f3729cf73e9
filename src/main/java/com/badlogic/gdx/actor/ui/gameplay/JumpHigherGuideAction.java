/*
 * Shows the Jump higher hint for JumpHigherGuide and finishes it on a tap on the guide group.
 * invoke locks input and adds a label, an arrow and a looping pointer. finishGuide unlocks input,
 * clears guideActive, calls jumpDown2 instead of jump, passes Actions.t() to the group, resets the
 * step and asks the layer for the next pending guide.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

class JumpHigherGuideAction extends CallAction {

    final JumpHigherGuide jumpHigherGuide;

    JumpHigherGuideAction(JumpHigherGuide jumpHigherGuide) {
        this.jumpHigherGuide = jumpHigherGuide;
    }

    private void finishGuide(Group group, GuideStep step) {
        jumpHigherGuide.guideHelper.layer.inputLocked = false;
        jumpHigherGuide.guideHelper.layer.guideActive = false;

        jumpHigherGuide.guideHelper.layer.player.jumpDown2();

        group.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.t());

        // reset runs before checkLevelGuideFromStart rescans the Start guides for the first one of
        // this level whose isDone() is false.
        step.reset();
        jumpHigherGuide.guideHelper.layer.checkLevelGuideFromStart();
    }

    @Override
    public void invoke() {
        jumpHigherGuide.guideHelper.layer.inputLocked = true;

        final com.badlogic.gdx.actor.ui.OutlinedLabel hintLabel =
                UiFactory.createLabel(40);
        jumpHigherGuide.group.E1(hintLabel);
        hintLabel.R1("Jump higher");
        hintLabel.M1(1);
        hintLabel.l1(jumpHigherGuide.group.E0() / 2 + 200, jumpHigherGuide.group.s0() / 2 + 60, 1);
        hintLabel.Y1(GameUiUtils.rgbColor(255, 119, 29));

        com.badlogic.gdx.scenes.scene2d.Actor arrow =
                GameUiUtils.loadImage("uinew/help-jiantou.png");
        jumpHigherGuide.group.E1(arrow);
        arrow.l1(jumpHigherGuide.group.E0() - 500, jumpHigherGuide.group.s0() / 2 - 150, 1);

        com.badlogic.gdx.scenes.scene2d.Actor pointer =
                GameUiUtils.loadImage("uinew/help-shouzhi.png");
        jumpHigherGuide.group.E1(pointer);
        pointer.l1(jumpHigherGuide.group.E0() - 350, jumpHigherGuide.group.s0() / 2 - 100, 1);

        pointer.e0(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.u(-1,
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.H(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.g(0),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.k(0, -200, 0.6f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.h(0.3f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.j(0, 200))
                ));

        // Held as locals so the listener lambda hands finishGuide this guide's own group and step.
        final com.badlogic.gdx.scenes.scene2d.Actor target = jumpHigherGuide.group;
        final JumpHigherGuide guideHelper = jumpHigherGuide;
        final Group group = guideHelper.group;
        final GuideStep step = guideHelper.step;

        target.g0(new ActorHighlightListener(
                actor -> finishGuide(group, step)));
    }
}
