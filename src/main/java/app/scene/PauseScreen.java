/*
 * Pause popup over a shadow with music, sound-effect and help buttons plus Leave and Continue.
 * activate notifies activePool and then calls unpause, either after a 0.2 action while the
 * PauseDialog interstitial shows, or at once; the interstitial needs a ready ad and a claimed
 * reward for GameState.levelStart. Continue goes through tryRelease, gated by the overridable
 * canRelease. Leave goes to leaveToMenu, which asks QuitLevelDialog for confirmation unless
 * PendingQueues.isDone. The toggles flip flags in LifeRecordManager's data store, update
 * SoundManager and save.
 */
package app.scene;

import app.action.CallAction;
import app.ads.AdState;
import app.core.ActionManager;
import app.core.GameState;
import app.core.LifeRecordManager;
import app.core.PendingQueues;
import app.core.SoundManager;
import app.drawing.SpriteBuilder;
import app.input.TapListener;
import app.levels.LevelSelect;
import app.reward.RewardState;
import app.reward.ScreenEventHandler;
import app.ui.TitledPopup;
import app.util.AdManager;
import app.util.ButtonFactory;
import app.util.SpriteFactory;
import game.actors.GameActor;

public class PauseScreen extends GameActor {

    public PauseScreen() {
        r2.d_2 shadow = addShadow();
        I1(shadow);

        TitledPopup dialog = new TitledPopup(392, 397, "Paused", this, SpriteBuilder.solid(392, 397));
        I1(dialog);
        SpriteFactory.attachTo(dialog, shadow);

        MusicToggle musicToggle = new MusicToggle();
        dialog.I1(musicToggle);
        // The three icons share the w0() / 2 + 100 offset, with x offsets of -120 for effects, 0
        // for music and +120 for help.
        musicToggle.p1(dialog.I0() / 2, dialog.w0() / 2 + 100, 1);

        EffectToggle effectToggle = new EffectToggle();
        dialog.I1(effectToggle);
        effectToggle.p1(dialog.I0() / 2 - 120, dialog.w0() / 2 + 100, 1);

        HelpButton helpButton = new HelpButton();
        dialog.I1(helpButton);
        helpButton.p1(dialog.I0() / 2 + 120, dialog.w0() / 2 + 100, 1);

        p2.b_2 exitButton = ButtonFactory.makeTintedButton(245, 65, "Leave", 36, SpriteFactory.color(255, 243, 221));
        dialog.I1(exitButton);
        // Leave and Continue are both 245 by 65, at offsets -20 and -120 from the dialog's w0() /
        // 2.
        exitButton.p1(dialog.I0() / 2, dialog.w0() / 2 - 20, 1);
        exitButton.k0(new TapListener(PauseScreen.this::onLeaveClicked));

        p2.b_2 continueButton = ButtonFactory.makeTintedButton(245, 65, "Continue", 36, SpriteFactory.color(255, 243, 221));
        dialog.I1(continueButton);
        continueButton.p1(dialog.I0() / 2, dialog.w0() / 2 - 120, 1);
        continueButton.k0(new TapListener(PauseScreen.this::onContinueClicked));
    }

    private void unpause() {
        z1(true);
    }

    /**
     * activate needs this together with a ready interstitial before it shows the pause ad.
     */
    private boolean hasPauseAd() {
        return RewardState.isClaimed(GameState.levelStart);
    }

    private void onLeaveClicked(p2.b_2 b) {
        leaveToMenu();
    }

    private void onContinueClicked(p2.b_2 b) {
        tryRelease();
    }

    /**
     * Subclasses can veto Continue by overriding canRelease; otherwise GameActor's release runs.
     */
    @Override
    public boolean tryRelease() {
        if(!canRelease())
            return false;
        return super.tryRelease();
    }

    /**
     * Resumes the ad view callback on every hide, whichever path activate took.
     */
    @Override
    protected void onHidden() {
        AdState.adViewCallback.resume();
        AdState.adViewCallback.resumeAll();
    }

    @Override
    protected void onShown() {

    }

    @Override
    public void activate() {
        if (activePool != null) {
            activePool.call(this);
        }
        // unpause is queued before showInterstitial and no completion callback is passed, so it
        // runs after the 0.2 action however the ad ends.
        if (AdManager.isInterstitialReady() && hasPauseAd()) {
            i0(q2.a_2.f(0.2f, new CallAction() {
                @Override
                public void run() {
                    unpause();
                }
            }));
            AdManager.showInterstitial("PauseDialog", false, null);
        } else {
            unpause();
        }

    }

    /**
     * When PendingQueues.isDone, which onRetryClicked sets from hasInfiniteLife, the ad views
     * resume and LevelSelect is shown directly; otherwise QuitLevelDialog asks first and does the
     * same resume itself.
     */
    protected void leaveToMenu() {
        if (!PendingQueues.isDone) {
            new QuitLevelDialog().show();
        } else {
            AdState.adViewCallback.resume();
            AdState.adViewCallback.resumeAll();
            ScreenEventHandler.onBeforeShow(new LevelSelect());
        }
    }

    /**
     * Hook for subclasses; returning false makes Continue do nothing.
     */
    protected boolean canRelease() {
        return true;
    }

    /**
     * Opening help adds a HelpPages actor to ActionManager's current action and activates it,
     * leaving this pause screen in place.
     */
    private static class HelpButton extends p2.e_2 {
        public HelpButton() {
            Z1(false);
            p2.b_2 icon = SpriteFactory.loadSprite("uinew/zt-bangzhu.png");
            I1(icon);
            v1(icon.I0(), icon.w0());

            k0(new TapListener(HelpButton::openHelpPage));
        }

        private static void openHelpPage(p2.b_2 b) {
            GameActor menu = new HelpPages();
            ActionManager.getCurrentAction().I1(menu);
            menu.activate();
        }
    }

    /**
     * The data store's volume flag is the saved state; each tap flips it, updates SoundManager,
     * passes closeButton's z1 the opposite value and saves at once.
     */
    private static class MusicToggle extends p2.e_2 {
        private final r2.d_2 closeButton;

        public MusicToggle() {
            Z1(false);
            p2.b_2 icon = SpriteFactory.loadSprite("uinew/set-yunyue.png");
            I1(icon);
            v1(icon.I0(), icon.w0());

            closeButton = SpriteFactory.loadSprite("uinew/guanbi.png");
            I1(closeButton);
            SpriteFactory.attachTo(closeButton, this);
            refreshMusicIcon();
            k0(new TapListener(MusicToggle.this::onMusicToggled));
        }

        /**
         * Syncs SoundManager with the stored flag when built; closeButton gets z1(false) only in
         * the enabled case and is otherwise left as loaded.
         */
        private void refreshMusicIcon() {
            if (LifeRecordManager.getDataStore().volume) {
                closeButton.z1(false);
                SoundManager.setMusicEnabled(true);
            } else {
                SoundManager.setMusicEnabled(false);
            }
        }

        private void onMusicToggled(p2.b_2 b) {
            if (LifeRecordManager.getDataStore().volume) {
                LifeRecordManager.getDataStore().volume = false;
                SoundManager.setMusicEnabled(false);
                closeButton.z1(true);
            } else {
                LifeRecordManager.getDataStore().volume = true;
                SoundManager.setMusicEnabled(true);
                closeButton.z1(false);
            }
            LifeRecordManager.saveData();
        }
    }

    /**
     * Works like MusicToggle, but uses the data store's ready flag and
     * SoundManager.setSoundEnabled.
     */
    private static class EffectToggle extends p2.e_2 {
        private final r2.d_2 closeButton;

        public EffectToggle() {
            Z1(false);
            p2.b_2 icon = SpriteFactory.loadSprite("uinew/set-yinxiao.png");
            I1(icon);
            v1(icon.I0(), icon.w0());

            closeButton = SpriteFactory.loadSprite("uinew/guanbi.png");
            I1(closeButton);
            SpriteFactory.attachTo(closeButton, this);
            refreshEffectIcon();
            k0(new TapListener(EffectToggle.this::onEffectToggled));
        }

        private void refreshEffectIcon() {
            if (LifeRecordManager.getDataStore().ready) {
                closeButton.z1(false);
                SoundManager.setSoundEnabled(true);
            } else {
                SoundManager.setSoundEnabled(false);
            }
        }

        private void onEffectToggled(p2.b_2 b) {
            if (LifeRecordManager.getDataStore().ready) {
                LifeRecordManager.getDataStore().ready = false;
                SoundManager.setSoundEnabled(false);
                closeButton.z1(true);
            } else {
                LifeRecordManager.getDataStore().ready = true;
                SoundManager.setSoundEnabled(true);
                closeButton.z1(false);
            }
            LifeRecordManager.saveData();
        }
    }

}
