/*
 * Sound-effects on/off button backed by the stored ready flag. Each tap flips the flag, updates
 * SoundManager, passes the new state to closeIcon.z1 and saves. At construction, refreshSoundState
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
 * 音效开关
 */
public class SoundToggle extends e_2 {
    d_2 soundIcon;
    d_2 closeIcon;
    TapListener toggleButton = new TapListener(new ActorCallback<b_2>() {
        @Override
        public void handle(b_2 target) {
            // The data-store flag decides the branch; SoundManager and closeIcon follow it.
            if (LifeRecordManager.getDataStore().ready) {
                LifeRecordManager.getDataStore().ready = false;
                SoundManager.setSoundEnabled(false);
                closeIcon.z1(true);
            } else {
                LifeRecordManager.getDataStore().ready = true;
                SoundManager.setSoundEnabled(true);
                closeIcon.z1(false);
            }
            // Saved on every tap, in both branches.
            LifeRecordManager.saveData();
        }
    });

    public SoundToggle() {
        this.Z1(false);
        this.soundIcon = SpriteFactory.createImage("uinew/shengyin.png");
        this.I1(this.soundIcon);
        this.v1(this.soundIcon.I0(), this.soundIcon.w0());

        this.closeIcon = SpriteFactory.createImage("uinew/guanbi.png");
        this.I1(this.closeIcon);
        SpriteFactory.centerIn(this.closeIcon, this);

        this.refreshSoundState();
        this.k0(this.toggleButton);
    }

    /**
     * The off branch leaves closeIcon.z1 as it was and only disables sound.
     */
    void refreshSoundState() {
        if (LifeRecordManager.getDataStore().ready) {
            this.closeIcon.z1(false);
            SoundManager.setSoundEnabled(true);
        } else {
            SoundManager.setSoundEnabled(false);
        }
    }
}
