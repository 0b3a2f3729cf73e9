/*
 * Builds a pause popup: a backdrop with a titled frame, a row of music, sound and help icon
 * buttons, and Leave and Continue buttons below them. The music and sound toggles read and flip
 * flags in the shared save data, push them to SoundManager and write the save file on every click.
 * Leave releases the old ad manager and pushes the level select screen, while Continue goes
 * through handleBack, which canGoBack gates. show notifies the show listener, then either
 * schedules finishClose after 0.2 s while requesting an ad, or calls it at once.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.actor.ui.menu.LevelSelectScreen;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.GameUiUtils;

public class PauseDialog extends PopupLayer {

	public PauseDialog() {
		Image backdrop = createBackdrop();
		E1(backdrop);

		Image bg = GameUiUtils.createDibanImage(392, 397);
		DialogFrame dialog = new DialogFrame(392, 397, "Paused", this, bg);
		E1(dialog);
		GameUiUtils.centerOn(dialog, backdrop);
		
		Actor btnMusic = new MusicToggle();
		dialog.E1(btnMusic);
		// The three icons share one vertical offset of +100 and use horizontal offsets of -120
		// (sound), 0 (music) and +120 (help) from the same reference point.
		btnMusic.l1(dialog.E0() / 2, (dialog.s0() / 2 + 100), 1);
		
		Actor btnSound = new SoundToggle();
		dialog.E1(btnSound);
		btnSound.l1(dialog.E0() / 2 - 120, (dialog.s0() / 2 + 100), 1);
		
		Actor btnHelp = new HelpButton();
		dialog.E1(btnHelp);
		btnHelp.l1(dialog.E0() / 2 + 120, (dialog.s0() / 2 + 100), 1);
		
		Actor btnLeave = ButtonFactory.createLvButton(245, 65, "Leave", 36, GameUiUtils.rgbColor(255, 243, 221));
		dialog.E1(btnLeave);
		// Leave sits 20 below the reference and Continue 120 below it, so the two buttons are 100
		// apart and Leave is 120 below the icon row.
		btnLeave.l1(dialog.E0() / 2, dialog.s0() / 2 - 20, 1);
		// The clicked actor passed by the listener is ignored by both button handlers.
		btnLeave.g0(new ActorHighlightListener(c -> onLeaveClicked(c)));
		
		Actor btnContinue = ButtonFactory.createLvButton(245, 65, "Continue", 36, GameUiUtils.rgbColor(255, 243, 221));
		dialog.E1(btnContinue);
		btnContinue.l1(dialog.E0() / 2, dialog.s0() / 2 - 120, 1);
		btnContinue.g0(new ActorHighlightListener(c -> onContinueClicked(c)));
	}

	/**
	 * Both branches of show end here, either at once or from the delayed action.
	 */
	private void finishClose() {
		v1(true);
	}

	/**
	 * The shared ad instance is dismissed before it is released; onHide and leaveToMenu both call
	 * this, so leaving releases ads before the next screen is pushed.
	 */
	private void releaseAds() {
		com.badlogic.gdx.oldad.OldAdManager.instance.dismiss();
		com.badlogic.gdx.oldad.OldAdManager.instance.release();
	}

	/**
	 * Returns true only when ConfigEntries reports GameGlobals.minLevel as unlocked; show also
	 * requires a banner ad before it takes the delayed path.
	 */
	private boolean isAdReady() {
		return ConfigEntries.isUnlocked(GameGlobals.minLevel);
	}

	@Override
	protected void onHide() {
		releaseAds();
	}

	private void onLeaveClicked(Actor c) {
		leaveToMenu();
	}

	private void onContinueClicked(Actor c) {
		handleBack();
	}

	/**
	 * Left empty because the show override below does its own work and does not call super.show().
	 */
	@Override
	protected void onShow() {

	}

	@Override
	public void show() {
		// The listener is notified before the ad check, so it fires on both paths.
		if (showListener != null) {
			showListener.call(this);
		}

		if (AdManager.hasBannerAd() && isAdReady()) {
			// Reveal after a short delay while the ad is shown
			this.e0(Actions.f(0.2f, new CallAction() {
				@Override
				public void invoke() {
					finishClose();
				}
			}));

			// No callback is passed, so finishClose depends only on the 0.2 s delayed action, not
			// on the ad finishing.
			AdManager.showAdAndNotify("PauseDialog", false, null);

		} else {
			finishClose();
		}
	}

	/**
	 * Always true here; a subclass can override it to make handleBack return false without calling
	 * super.
	 */
	protected boolean canGoBack() {
		return true;
	}

	@Override
	public boolean handleBack() {

		if (!canGoBack()) {
			return false;
		}
		return super.handleBack();
	}

	protected void leaveToMenu() {
		releaseAds();
		LayerManager.push(new LevelSelectScreen());
	}

	/**
	 * Sizes the group to its background image and centres an overlay image on it.
	 */
	private static class MusicToggle extends Group {
		private final Image closeButton;
		public MusicToggle() {
			U1(false);

			Actor bg = GameUiUtils.loadImage("uinew/set-yunyue.png");
			E1(bg);
			r1(bg.E0(), bg.s0());

			closeButton = GameUiUtils.loadImage("uinew/guanbi.png");
			E1(closeButton);
			GameUiUtils.centerOn(closeButton, this);
			// Running this at construction re-applies the saved music flag to SoundManager each
			// time the dialog is built.
			refreshMusicToggle();

			g0(new ActorHighlightListener(c -> toggleMusic(c)));
		}

		private void refreshMusicToggle() {
			if (SaveDataManager.getSaveData().isMusic) {
				closeButton.v1(false);
				SoundManager.setMusicEnabled(true);
			} else {
				SoundManager.setMusicEnabled(false);
			}
		}

		/**
		 * Each click flips the flag, SoundManager and overlay together, then persists immediately.
		 */
		private void toggleMusic(Actor c) {
			if (SaveDataManager.getSaveData().isMusic) {
				SaveDataManager.getSaveData().isMusic = false;
				SoundManager.setMusicEnabled(false);
				closeButton.v1(true);
			} else {
				SaveDataManager.getSaveData().isMusic = true;
				SoundManager.setMusicEnabled(true);
				closeButton.v1(false);
			}
			SaveDataManager.saveToFile();
		}
	}
	/**
	 * Mirrors MusicToggle, but uses isSound and setSoundEnabled.
	 */
	private static class SoundToggle extends Group {
		private final Image closeButton;
		public SoundToggle() {
			U1(false);

			Actor bg = GameUiUtils.loadImage("uinew/set-yinxiao.png");
			E1(bg);
			r1(bg.E0(), bg.s0());

			closeButton = GameUiUtils.loadImage("uinew/guanbi.png");
			E1(closeButton);
			GameUiUtils.centerOn(closeButton, this);
			refreshSoundToggle();

			g0(new ActorHighlightListener(c -> toggleSound(c)));
		}

		private void refreshSoundToggle() {
			if (SaveDataManager.getSaveData().isSound) {
				closeButton.v1(false);
				SoundManager.setSoundEnabled(true);
			} else {
				SoundManager.setSoundEnabled(false);
			}
		}

		private void toggleSound(Actor c) {
			if (SaveDataManager.getSaveData().isSound) {
				SaveDataManager.getSaveData().isSound = false;
				SoundManager.setSoundEnabled(false);
				closeButton.v1(true);
			} else {
				SaveDataManager.getSaveData().isSound = true;
				SoundManager.setSoundEnabled(true);
				closeButton.v1(false);
			}
			SaveDataManager.saveToFile();
		}
	}

	private static class HelpButton extends Group {
		public HelpButton() {
			U1(false);
			Actor body = GameUiUtils.loadImage("uinew/zt-bangzhu.png");
			E1(body);
			r1(body.E0(), body.s0());
			g0(new ActorHighlightListener(c -> openHelp(c)));
		}

		private static void openHelp(Actor c) {
			PopupLayer helpDialog = new HelpLayer();
			// The help layer is added to the current top layer before show() is called, so it is
			// already attached when it shows.
			LayerManager.top().E1(helpDialog);
			helpDialog.show();
		}
	}
}
