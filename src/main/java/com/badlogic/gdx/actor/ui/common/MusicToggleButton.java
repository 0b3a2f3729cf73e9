/*
 * Builds a music on/off toggle from a music icon and a close overlay. Clicking flips the saved
 * isMusic flag, applies it through SoundManager, sets the overlay accordingly and writes the save
 * file.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;

public class MusicToggleButton extends Group
{
    /**
     * The callback reads closeIcon only when clicked, after the constructor has assigned it. Each
     * click therefore sees both images in place.
     */
    ActorHighlightListener toggleListener = new ActorHighlightListener(new Callback<Actor>() {
        @Override
        public void call(Actor elem) {
            if (SaveDataManager.getSaveData().isMusic) {
                SaveDataManager.getSaveData().isMusic = false;
                SoundManager.setMusicEnabled(false);
                closeIcon.v1(true);
            } else {
                SaveDataManager.getSaveData().isMusic = true;
                SoundManager.setMusicEnabled(true);
                closeIcon.v1(false);
            }
            SaveDataManager.saveToFile();
        }
    });

    com.badlogic.gdx.scenes.scene2d.ui.Image musicIcon;
    com.badlogic.gdx.scenes.scene2d.ui.Image closeIcon;

    public MusicToggleButton() {
        U1(false);
        E1(musicIcon = GameUiUtils.loadImage("uinew/yinyue.png"));
        r1(musicIcon.E0(), musicIcon.s0());
        E1(closeIcon = GameUiUtils.loadImage("uinew/guanbi.png"));
        GameUiUtils.centerOn(closeIcon, this);
        updateIcon();
        g0(toggleListener);
    }

    /**
     * Called once from the constructor so SoundManager matches the saved flag at startup.
     * closeIcon is changed only in the music-on branch.
     */
    void updateIcon() {
        if (SaveDataManager.getSaveData().isMusic) {
            closeIcon.v1(false);
            SoundManager.setMusicEnabled(true);
        } else {
            SoundManager.setMusicEnabled(false);
        }
    }
}
