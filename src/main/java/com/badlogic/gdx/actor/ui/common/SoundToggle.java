/*
 * Switches game sound on and off when the group is clicked. The listener reads the saved isSound
 * flag, inverts it, passes the new value to SoundManager, calls closeIcon.v1 with the opposite
 * value and writes the save to file. The constructor loads and places both icons, then applies the
 * saved flag once through refreshSoundIcon before attaching the listener.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Sound toggle. closeIcon is laid over soundIcon and centred on it.
 */
public class SoundToggle extends Group {
    ActorHighlightListener toggleListener = new ActorHighlightListener(new Callback<Actor>() {
        @Override
        public void call(Actor actor) {
            // The flag is read from the save data on each click, so the toggle always follows the
            // stored value rather than a local copy.
            if (com.badlogic.gdx.manager.SaveDataManager.getSaveData().isSound) {
                com.badlogic.gdx.manager.SaveDataManager.getSaveData().isSound = false;
                SoundManager.setSoundEnabled(false);
                closeIcon.v1(true);
            } else {
                com.badlogic.gdx.manager.SaveDataManager.getSaveData().isSound = true;
                SoundManager.setSoundEnabled(true);
                closeIcon.v1(false);
            }
            // Runs after either branch, so each click's new value is written to file.
            com.badlogic.gdx.manager.SaveDataManager.saveToFile();
        }
    });
    Image soundIcon;
    Image closeIcon;

    public SoundToggle() {
        U1(false);
        E1(soundIcon = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/shengyin.png"));
        r1(soundIcon.E0(), soundIcon.s0());
        E1(closeIcon = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/guanbi.png"));
        com.badlogic.gdx.util.GameUiUtils.centerOn(closeIcon, this);
        // Must come after closeIcon is assigned, because the on branch calls closeIcon.v1 and
        // would fail on null.
        refreshSoundIcon();
        g0(toggleListener);
    }

    /**
     * At construction, pushes the saved flag to q. The off branch leaves closeIcon as it was
     * loaded.
     */
    void refreshSoundIcon() {
        if (com.badlogic.gdx.manager.SaveDataManager.getSaveData().isSound) {
            closeIcon.v1(false);
            SoundManager.setSoundEnabled(true);
        } else {
            SoundManager.setSoundEnabled(false);
        }
    }
}
