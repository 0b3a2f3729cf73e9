package com.badlogic.gdx.actor.ui.menu.top_right;

import com.badlogic.gdx.actives.clock_in.DaySignLayer;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;

/**
 * Top-right icon of the level map that opens the daily sign-in. onSignIn is also run by the map
 * when today can be signed.
 */
public class SignInIcon extends Group {
    public final VoidCallback onSignIn = () -> new DaySignLayer().showAndRegister();

    public SignInIcon() {
        Image icon = GameUiUtils.loadImage("uinew/zhu-icon-qiandao.png");
        E1(icon);
        r1(icon.E0(), icon.s0());
        g0(new ActorHighlightListener(a -> onSignIn.call()));
    }
}
