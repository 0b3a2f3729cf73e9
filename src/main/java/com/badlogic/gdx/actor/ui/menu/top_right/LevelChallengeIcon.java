/*
 * Builds a top-right menu icon from a single loaded image. Its ActorHighlightListener creates a
 * new ChallengeTaskLayer and calls showAndRegister each time it fires, so no layer is kept between
 * activations.
 */
package com.badlogic.gdx.actor.ui.menu.top_right;

import com.badlogic.gdx.actives.challenge_task.ChallengeTaskLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;

/**
 * Top-right icon of the level map that opens the level challenge.
 */
public class LevelChallengeIcon extends Group {

    public LevelChallengeIcon() {
        Image icon = GameUiUtils.loadImage("uinew/zhu-icon-tiaozhan.png");
        E1(icon);
        r1(icon.E0(), icon.s0());
        g0(new ActorHighlightListener(a -> new ChallengeTaskLayer().showAndRegister()));
    }
}
