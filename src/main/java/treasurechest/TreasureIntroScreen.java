/*
 * Shows an introductory popup for the treasure event: a countdown to the event's end, a chest
 * backdrop with three level labels, a prompt and a Continue button. The Continue button, the
 * popup's close callback and the reward manager's expired signal all route to remove, which
 * disposes the screen before detaching it. Disposing unsubscribes from the expired signal and
 * fires the onDispose signal that callers listen to. The popup opens as the constructor's last
 * step, once every child is placed.
 */
package treasurechest;

import app.reward.LevelRewardManager;
import app.ui.TitledPopup;
import app.util.Colors;
import app.util.LabelFactory;
import app.util.ServerClock;
import app.util.SpriteFactory;
import app.util.TimeFormatter;
import badge.ScaledSprite;
import game.actors.GameActor;
import helpers.ActionFactory;
import helpers.Layout;
import helpers.Timers;
import labels.TextLabel;
import popup.PopUpHandler;
import signals.Callback;
import signals.Signal;
import state.GameState;
import visuals.Shapes;

public class TreasureIntroScreen extends GameActor implements PopUpHandler {

	/**
	 * Returned as the onDispose signal and fired from dispose.
	 */
	private final Signal hideCallbacks = new Signal();

	private final TextLabel level5Label;
	private final TextLabel level8Label;
	private final TextLabel level11Label;

	/**
	 * Held in a field because a fresh this::remove expression is not guaranteed to be the same
	 * object, and unsubscribing needs this exact instance.
	 */
	private final Callback backAction;

	public TreasureIntroScreen() {

		var background = addShadow();
		addActor(background);

		var popup = new TitledPopup(535, 435, "Jungle Treasure", this, Shapes.panel(535, 435), 425, 58);
		addActor(popup);
		SpriteFactory.attachTo(popup, background);

		// Reuses the countdown widget defined in TreasureMapScreen.
		var timer = new TreasureMapScreen.CountdownTimer();
		addActor(timer);
		Layout.alignTo(timer, popup, 2, 0, -25);

		var chestBackground = SpriteFactory.createSprite("uinew/treasureChest/chestBackground.png");
		addActor(chestBackground);
		Layout.alignTo(chestBackground, popup, 2, 0, -67.5f);

		level5Label = LabelFactory.createPositionedLabel("Level 5", Colors.colorLight, 65, 25);
		addActor(level5Label);
		Layout.placeOn(level5Label, 1, chestBackground, 10, 111, -55);

		level8Label = LabelFactory.createPositionedLabel("Level 8", Colors.colorLight, 65, 25);
		addActor(level8Label);
		Layout.placeOn(level8Label, 1, chestBackground, 4, 3.75f, 127.5f);

		level11Label = LabelFactory.createPositionedLabel("Level 11", Colors.colorLight, 65, 25);
		addActor(level11Label);
		Layout.placeOn(level11Label, 1, chestBackground, 18, -58.75f, -75);

		var label2 = LabelFactory.createPositionedLabel("Beat levels and opens chests\nto win amazing prizes!", Colors.colorWarm, 325, 47.5f);
		addActor(label2);
		Layout.alignTo(label2, popup, 4, 0, 52.5f);

		var continueButton = new ScaledSprite(Shapes.button(275, 65), LabelFactory.createLabel("Continue"), .75f);
		addActor(continueButton);
		Layout.placeOn(continueButton, 1, popup, 4, 0, 15);
		continueButton.getSprite().setOutline(1, Colors.colorSecondary);

		// The countdown text is written through ActionFactory.delayed after 0.2 seconds, replacing
		// the label's placeholder text.
		timer.addAction(ActionFactory.delayed(() -> updateCountdown(timer), 0.2f));
		Timers.bindClick(continueButton, this::remove);

		popup.closeCallback = this::remove;

		backAction = this::remove;
		LevelRewardManager.getOnExpired().add(backAction);

		open();
	}

	private static void updateCountdown(TreasureMapScreen.CountdownTimer timer) {
		// Time left is the stored end time minus the server clock. For example, an end of 5000 and
		// a now of 3000 give 2000, which is formatted; a now of 6000 gives a negative diff and the
		// text "finished". A diff of exactly 0 is still formatted.
		var diff = GameState.getEndTime() - ServerClock.now();
		var countdown = timer.getTimeLabel();
		countdown.setText(diff < 0 ? "finished" : TimeFormatter.formatDuration(diff));
	}

	@Override public boolean remove() {
		// Every close path passes through here, so unsubscribing and firing the onDispose signal
		// stay tied to removal.
		dispose();
		return super.remove();
	}

	@Override
	public void dispose() {
		super.dispose();
		LevelRewardManager.getOnExpired().remove(backAction);
		hideCallbacks.invoke();
	}

	public TextLabel getLevel5Label() {
		return level5Label;
	}

	public TextLabel getLevel8Label() {
		return level8Label;
	}

	public TextLabel getLevel11Label() {
		return level11Label;
	}

	@Override
	public Signal getOnDispose() {
		return hideCallbacks;
	}

	@Override
	protected void onOpen() {}

	@Override
	protected void onClose() {}
}
