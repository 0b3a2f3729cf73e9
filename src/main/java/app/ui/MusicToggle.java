/*
 * Music on/off button backed by the stored volume flag. Each tap flips the flag, updates
 * SoundManager, passes the new state to closeIcon.z1 and saves. At construction, refreshMusicState
 * applies the stored flag to SoundManager before the TapListener is attached.
 */
package app.ui;

import app.callback.ActorCallback;
import app.core.LifeRecordManager;
import app.core.SoundManager;
import app.input.TapListener;
import app.util.SpriteFactory;

import p2.b_2;
import p2.e_2;

import r2.d_2;

/**
 * 音乐开关
 */
public class MusicToggle extends e_2 {
    d_2 musicIcon;
    d_2 closeIcon;
    TapListener toggleButton = new TapListener(new ActorCallback<b_2>() {
        @Override
        public void handle(b_2 target) {
            // The data-store flag decides the branch; SoundManager and closeIcon follow it.
            if (LifeRecordManager.getDataStore().volume) {
                LifeRecordManager.getDataStore().volume = false;
                SoundManager.setMusicEnabled(false);
                closeIcon.z1(true);
            } else {
                LifeRecordManager.getDataStore().volume = true;
                SoundManager.setMusicEnabled(true);
                closeIcon.z1(false);
            }
            // Saved on every tap, in both branches.
            LifeRecordManager.saveData();
        }
    });

    public MusicToggle() {
        this.Z1(false);
        this.musicIcon = SpriteFactory.createImage("uinew/yinyue.png");
        this.I1(this.musicIcon);
        this.v1(this.musicIcon.I0(), this.musicIcon.w0());

        this.closeIcon = SpriteFactory.createImage("uinew/guanbi.png");
        this.I1(this.closeIcon);
        SpriteFactory.centerIn(this.closeIcon, this);

        this.refreshMusicState();
        this.k0(this.toggleButton);
    }

    /**
     * The off branch leaves closeIcon.z1 as it was and only disables music.
     */
    void refreshMusicState() {
        if (LifeRecordManager.getDataStore().volume) {
            this.closeIcon.z1(false);
            SoundManager.setMusicEnabled(true);
        } else {
            SoundManager.setMusicEnabled(false);
        }
    }
}
