package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.apis.c;
import com.badlogic.gdx.listener.b;
import com.badlogic.gdx.manager.q;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Sound toggle. closeIcon is laid over soundIcon and centred on it.
 */
public class j extends Group {
    b toggleListener = new b(new c<Actor>() {
        @Override
        public void accept(Actor actor) {
            if (com.badlogic.gdx.manager.d.getInstance().soundEnabled) {
                com.badlogic.gdx.manager.d.getInstance().soundEnabled = false;
                q.setSoundEnabled(false);
                closeIcon.v1(true);
            } else {
                com.badlogic.gdx.manager.d.getInstance().soundEnabled = true;
                q.setSoundEnabled(true);
                closeIcon.v1(false);
            }
            com.badlogic.gdx.manager.d.saveToFile();
        }
    });
    Image soundIcon;
    Image closeIcon;

    public j() {
        U1(false);
        E1(soundIcon = com.badlogic.gdx.util.a0.loadImage("uinew/shengyin.png"));
        r1(soundIcon.E0(), soundIcon.s0());
        E1(closeIcon = com.badlogic.gdx.util.a0.loadImage("uinew/guanbi.png"));
        com.badlogic.gdx.util.a0.centerOn(closeIcon, this);
        refreshSoundIcon();
        g0(toggleListener);
    }

    /**
     * At construction, pushes the saved flag to q. The off branch leaves closeIcon as it was
     * loaded.
     */
    void refreshSoundIcon() {
        if (com.badlogic.gdx.manager.d.getInstance().soundEnabled) {
            closeIcon.v1(false);
            q.setSoundEnabled(true);
        } else {
            q.setSoundEnabled(false);
        }
    }
}
