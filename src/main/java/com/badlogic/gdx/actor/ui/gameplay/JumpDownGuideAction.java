/*
 * Builds the Jump down hint for JumpDownGuide and finishes it on a tap. invoke locks input on the
 * level layer, adds a label, an arrow and an animated pointer to the guide group, and listens on
 * that group. finishGuide unlocks input, clears guideActive, makes the player jump, resets the
 * step and queues the closing sequence.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

class JumpDownGuideAction extends CallAction {

    final JumpDownGuide jumpDownGuide;

    JumpDownGuideAction(JumpDownGuide jumpDownGuide) {
        this.jumpDownGuide = jumpDownGuide;
    }

    private void finishGuide(GuideStep step, Group group) {
        jumpDownGuide.guideHelper.layer.inputLocked = false;
        jumpDownGuide.guideHelper.layer.guideActive = false;

        jumpDownGuide.guideHelper.layer.player.jump();

        step.reset();

        // The jump happens first. After Actions.e(0.1f), JumpDownGuideEnd calls jumpDown2, and
        // only then is Actions.t() reached.
        group.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.G(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.1f),
                new JumpDownGuideEnd(this),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.t()));
    }

    @Override
    public void invoke() {
        jumpDownGuide.guideHelper.layer.inputLocked = true;

        final com.badlogic.gdx.actor.ui.OutlinedLabel hintLabel =
                UiFactory.createLabel(40);
        jumpDownGuide.group.E1(hintLabel);
        hintLabel.R1("Jump down");
        hintLabel.M1(1);
        hintLabel.l1(jumpDownGuide.group.E0() - 500, jumpDownGuide.group.s0() / 2 + 280, 1);
        hintLabel.Y1(GameUiUtils.rgbColor(255, 119, 29));

        com.badlogic.gdx.scenes.scene2d.Actor arrow =
                GameUiUtils.loadImage("uinew/help-jiantou.png");
        jumpDownGuide.group.E1(arrow);
        arrow.l1(jumpDownGuide.group.E0() - 500, jumpDownGuide.group.s0() / 2 + 100, 1);

        com.badlogic.gdx.scenes.scene2d.Actor pointer =
                GameUiUtils.loadImage("uinew/help-shouzhi.png");
        jumpDownGuide.group.E1(pointer);
        pointer.l1(jumpDownGuide.group.E0() - 350, jumpDownGuide.group.s0() / 2 + 150, 1);

        // The pointer gets a repeating sequence built by Actions.u with -1.
        pointer.e0(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.u(-1,
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.H(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.g(0),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.k(0, -200, 0.6f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.h(0.3f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.j(0, 200))
                ));

        // Held as locals so the listener lambda passes this guide's own step and group to
        // finishGuide.
        final com.badlogic.gdx.scenes.scene2d.Actor trap = jumpDownGuide.group;
        final JumpDownGuide guideHelper = jumpDownGuide;
        final GuideStep step = guideHelper.step;
        final Group group = guideHelper.group;

        trap.g0(new ActorHighlightListener(
                actor -> finishGuide(step, group)));
    }
}
