/*
 * Builds a top-right menu icon from a single loaded image. Its ActorHighlightListener creates a
 * new SyviNexPanel and calls showAndRegister each time it fires, so no panel is kept between
 * activations.
 */
package com.badlogic.gdx.actor.ui.menu.top_right;

import com.badlogic.gdx.actives.dress_up.SyviNexPanel;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;

/**
 * Top-right icon of the level map that opens the costumes (dress-up).
 */
public class DressUpIcon extends Group {

    public DressUpIcon() {
        Image icon = GameUiUtils.loadImage("uinew/zhu-icon-huanzhuang.png");
        E1(icon);
        r1(icon.E0(), icon.s0());
        g0(new ActorHighlightListener(a -> new SyviNexPanel().showAndRegister()));
    }
}
