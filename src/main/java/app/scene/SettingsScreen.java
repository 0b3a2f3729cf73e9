/*
 * Builds the settings popup with help, music, sound and exit controls over a shadow, plus a hidden
 * strip above the title that carries the debug swipe gesture. Construction also points
 * DebugKeypad.debugCallback at this screen, so a correct keypad code adds a DebugPanel to the
 * content layer. The panel lists debug actions as tappable labels that clear stored preferences or
 * flip global flags. The music and sound toggles each read their stored flag, push it to
 * SoundManager, show an off overlay when disabled and save every change.
 */
package app.scene;

import a0.TextLabel;
import app.core.ActionManager;
import app.core.GameState;
import app.core.LifeManager;
import app.core.LifeRecordManager;
import app.core.SoundManager;
import app.input.TapListener;
import app.ui.TitledPopup;
import app.util.ButtonFactory;
import app.util.LabelFactory;
import app.util.SpriteFactory;
import game.actors.GameActor;
import game.flags.Flags;
import h7.ClickBinder;
import h7.PanelLayout;
import j1.Color;
import m2.TimeLimitedItemPrefs;
import m2.TimeLimitedItems;
import m2.TreasureChestPrefs;
import n0.PopupBackground;
import o.AppContext;
import p2.Actor;
import p2.Group;
import p2.Touchable;
import r2.Image;
import r2.Table;

public class SettingsScreen extends GameActor {

	// 弹窗内容层
	private final Group contentLayer = SpriteFactory.createGroup();

	public SettingsScreen() {

		Image shadow = addShadow();
		addActor(shadow);
		addActor(contentLayer);

		TitledPopup popup = new TitledPopup(
				450, 310, "Setting",
				this, PopupBackground.create(450, 310)
		);

		contentLayer.addActor(popup);
		SpriteFactory.centerIn(popup, shadow);

		// 标题上方的隐藏区域，用于检测打开调试面板的手势
		Actor debugActor = new Actor();
		debugActor.setSize(200, 60);
		contentLayer.addActor(debugActor);
		debugActor.setPosition(popup.getX(1), popup.getTop() + 27, 1);
		DebugKeypad.addDebugGesture(debugActor);
		// Static field, so whichever SettingsScreen was built last receives the callback.
		DebugKeypad.debugCallback = this::openDebugPanel;

		Actor helpBtn = ButtonFactory.makeDefaultButton(268, 68, "Help");
		popup.addActor(helpBtn);
		SpriteFactory.centerIn(helpBtn, popup);
		helpBtn.moveBy(0, -60);
		helpBtn.addListener(new TapListener(SettingsScreen::openHelp));

		Actor music = new MusicToggle();
		popup.addActor(music);
		music.setPosition(popup.getWidth() / 2, popup.getHeight() / 2 + 50, 1);

		Actor sound = new SoundToggle();
		popup.addActor(sound);
		sound.setPosition(popup.getWidth() / 2 - 110, music.getY(1), 1);

		Actor quitBtn = new ExitButton();
		popup.addActor(quitBtn);
		quitBtn.setPosition(popup.getWidth() / 2 + 110, music.getY(1), 1);
	}

	private void openDebugPanel() {
		contentLayer.addActor(new DebugPanel());
	}

	private static void openHelp(Actor actor) {
		// A new viewer is made on every tap and added to whichever action is current, not to this
		// screen.
		GameActor help = new HelpPages();
		ActionManager.getCurrentAction().addActor(help);
		help.activate();
	}

	@Override
	public void activate() {
		super.activate();
	}

	@Override
	protected void onHidden() {
	}

	@Override
	protected void onShown() {
	}

	private static class DebugPanel extends Group {

		private DebugPanel() {

			// Covers the whole viewport so it sits over the popup.
			setSize(GameState.stage.getViewportWidth(), GameState.stage.getViewportHeight());

			Actor bg = SpriteFactory.createBackground();
			addActor(bg);
			bg.setColor(Color.f);

			Table enclosing = new Table();
			addActor(enclosing);

			Actor item1 = LabelFactory.createLabel("Open Max Ad Debug Panel");
			enclosing.add(item1);
			item1.setTouchable(Touchable.enabled);

			Actor item2 = LabelFactory.createLabel("Set Infinity Life Countdown Time Zero");
			enclosing.row();
			enclosing.add(item2);
			item2.setTouchable(Touchable.enabled);

			Actor item3 = LabelFactory.createLabel("Clear Treasure Chest Preferences");
			enclosing.row();
			enclosing.add(item3);
			item3.setTouchable(Touchable.enabled);

			Actor item4 = LabelFactory.createLabel("Clear Time Limited Item Preferences");
			enclosing.row();
			enclosing.add(item4);
			item4.setTouchable(Touchable.enabled);

			// Labels show each flag's value at build time; the toggle handlers rewrite the text so
			// it stays in step.
			TextLabel item5 = LabelFactory.createLabel("Is Unlock All Level : " + Flags.testMode);
			enclosing.row();
			enclosing.add(item5);
			item5.setTouchable(Touchable.enabled);

			TextLabel item6 = LabelFactory.createLabel("Is Skip Ad : " + Flags.ready);
			enclosing.row();
			enclosing.add(item6);
			item6.setTouchable(Touchable.enabled);

			enclosing.layout();
			PanelLayout.arrange(enclosing, 1);

			Image closeBtn = SpriteFactory.loadSprite("uinew/ty-guanbi.png");
			addActor(closeBtn);
			PanelLayout.place(closeBtn, 18, -25, -25);

			ClickBinder.bind(item1, 0.2f * 2 / 3, 0.2f * 2 / 3, () -> {
				openAdDebug();
			});
			ClickBinder.bind(item2, 0.2f * 2 / 3, 0.2f * 2 / 3, () -> {
				resetInfinityLife();
			});

			ClickBinder.bind(item3, 0.2f * 2 / 3, 0.2f * 2 / 3, () -> {
				clearChestPrefs();
			});

			// Unlike item3, which clears the two preference stores, this clears TimeLimitedItems
			// itself.
			ClickBinder.bind(item4, 0.2f * 2 / 3, 0.2f * 2 / 3, TimeLimitedItems::clear);

			ClickBinder.bind(item5, 0.2f * 2 / 3, 0.2f * 2 / 3, () -> {
				toggleUnlockAll(item5);
			});

			ClickBinder.bind(item6, 0.2f * 2 / 3, 0.2f * 2 / 3, () -> {
				toggleSkipAd(item6);
			});

			// Closing removes only this panel; any flags it changed keep their values.
			ClickBinder.bind(closeBtn, 0.2f * 2 / 3, 0.2f * 2 / 3, this::remove);
		}

		private static void openAdDebug() {
			// Does nothing, not even log, when no ad debug callback was registered.
			if (DebugKeypad.adDebugCallback != null) {
				DebugKeypad.adDebugCallback.call();
				AppContext.platform.log(DebugPanel.class.toString(), "打开 Max Ad Debug 面板");
			}
		}

		private static void resetInfinityLife() {
			LifeManager.setExpireTimestamp(-1L);
			AppContext.platform.log(DebugPanel.class.toString(), "重置无限生命时间");
		}

		private static void clearChestPrefs() {
			TreasureChestPrefs.clear();
			TimeLimitedItemPrefs.clear();
		}

		private static void toggleUnlockAll(TextLabel label) {
			// The panel opens only right after a correct code has set testMode to true, so it
			// first reads true and the first tap turns it off.
			Flags.testMode = !Flags.testMode;
			label.setText("Is Unlock All Level : " + Flags.testMode);
		}

		private static void toggleSkipAd(TextLabel label) {
			Flags.ready = !Flags.ready;
			label.setText("Is Skip Ad : " + Flags.ready);
		}
	}

	private static class ExitButton extends Group {

		public ExitButton() {

			setTransform(false);
			Actor music = SpriteFactory.loadSprite("uinew/set-exitgame.png");
			addActor(music);
			setSize(music.getWidth(), music.getHeight());
			addListener(new TapListener(ExitButton::exitGame));
		}

		private static void exitGame(Actor actor) {
			// Hands exit to the platform layer.
			AppContext.platform.exit();
		}
	}

	private static class SoundToggle extends Group {

		private final Image icon;

		public SoundToggle() {

			setTransform(false);
			Actor music = SpriteFactory.loadSprite("uinew/set-yinxiao.png");
			addActor(music);
			setSize(music.getWidth(), music.getHeight());

			icon = SpriteFactory.loadSprite("uinew/guanbi.png");
			addActor(icon);
			SpriteFactory.centerIn(icon, this);

			refreshSound();
			addListener(new TapListener(this::toggleSound));
		}

		private void refreshSound() {
			// Applies the stored setting at construction; the off overlay starts visible and is
			// hidden only when sound is on.
			if (LifeRecordManager.getDataStore().soundOn) {
				icon.setVisible(false);
				SoundManager.setSoundEnabled(true);
			} else {
				SoundManager.setSoundEnabled(false);
			}
		}

		private void toggleSound(Actor actor) {
			// Flips the stored flag, applies it, shows the overlay when off, then saves so the
			// choice persists.
			if (LifeRecordManager.getDataStore().soundOn) {
				LifeRecordManager.getDataStore().soundOn = false;
				SoundManager.setSoundEnabled(false);
				icon.setVisible(true);
			} else {
				LifeRecordManager.getDataStore().soundOn = true;
				SoundManager.setSoundEnabled(true);
				icon.setVisible(false);
			}
			LifeRecordManager.saveData();
		}
	}

	private static class MusicToggle extends Group {

		private final Image icon;

		public MusicToggle() {

			setTransform(false);
			Actor music = SpriteFactory.loadSprite("uinew/set-yunyue.png");
			addActor(music);
			setSize(music.getWidth(), music.getHeight());

			icon = SpriteFactory.loadSprite("uinew/guanbi.png");
			addActor(icon);
			SpriteFactory.centerIn(icon, this);

			refreshMusic();
			addListener(new TapListener(this::toggleMusic));
		}

		private void refreshMusic() {
			// Same scheme as SoundToggle, driven by musicOn.
			if (LifeRecordManager.getDataStore().musicOn) {
				icon.setVisible(false);
				SoundManager.setMusicEnabled(true);
			} else {
				SoundManager.setMusicEnabled(false);
			}
		}

		private void toggleMusic(Actor actor) {
			if (LifeRecordManager.getDataStore().musicOn) {
				LifeRecordManager.getDataStore().musicOn = false;
				SoundManager.setMusicEnabled(false);
				icon.setVisible(true);
			} else {
				LifeRecordManager.getDataStore().musicOn = true;
				SoundManager.setMusicEnabled(true);
				icon.setVisible(false);
			}
			LifeRecordManager.saveData();
		}
	}
}
