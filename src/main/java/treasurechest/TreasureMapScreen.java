/*
 * Shows the treasure map popup: three chest images joined by arrows on a backdrop, a level bubble
 * above each chest, a live countdown to the event's end and a Continue button. The static instance
 * tracks the latest screen. create removes any open screen before building a new one, then writes
 * the three level texts and picks each chest's image state from the number of available chests.
 * The constructor assigns instance, and dispose clears it after firing the onDispose signal, so
 * the next create finds nothing to remove. Continue and the popup's close button both call remove,
 * which disposes first.
 */
package treasurechest;

import app.ui.TitledPopup;
import app.util.Colors;
import app.util.LabelFactory;
import app.util.ServerClock;
import app.util.SpriteFactory;
import app.util.TimeFormatter;
import badge.ScaledSprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.actors.GameActor;
import helpers.ActionFactory;
import helpers.Layout;
import helpers.Timers;
import labels.TextLabel;
import popup.PopUpHandler;
import signals.Signal;
import state.GameState;
import visuals.ButtonStyles;
import visuals.ChestImages;
import visuals.Shapes;

public class TreasureMapScreen extends GameActor implements PopUpHandler {

	/**
	 * Points at the latest screen built. It is set in the constructor and cleared in dispose.
	 */
	private static TreasureMapScreen instance;

	private final Signal hideCallbacks = new Signal();

	private final Image chest1;
	private final Image chest2;
	private final Image chest3;

	private final LevelBubble levelBubble1;
	private final LevelBubble levelBubble2;
	private final LevelBubble levelBubble3;

	private TreasureMapScreen() {

		instance = this;

		var background = addShadow();
		addActor(background);

		var popup = new TitledPopup(535, 400, "Jungle Treasure", this, Shapes.panel(535, 400), 425, 58);
		addActor(popup);
		SpriteFactory.attachTo(popup, background);

		var timer = new CountdownTimer();
		addActor(timer);
		Layout.alignTo(timer, popup, 2, 0, -25);

		//background
		var tableBackground = SpriteFactory.createPatchedSprite(
				"uinew/treasureChest/background.png", 480f, 195f, 20, 20, 25, 25);
		addActor(tableBackground);
		Layout.alignTo(tableBackground, popup, 2, 0, -67.5f);

		//chest
		chest1 = ChestImages.createChest(1, 80, GameState.getChestMap().size() < 3);
		addActor(chest1);
		Layout.placeOn(chest1, 4, tableBackground, 10, 77.5f, -110);

		//arrow
		var arrow1 = SpriteFactory.createSprite("uinew/treasureChest/arrow.png");
		addActor(arrow1);
		Layout.placeOn(arrow1, 1, tableBackground, 10, 157.5f, -70);

		//chest
		chest2 = ChestImages.createChest(2, 80, GameState.getChestMap().size() < 2);
		addActor(chest2);
		Layout.placeOn(chest2, 4, tableBackground, 2, 0, -110);

		//arrow
		var arrow2 = SpriteFactory.createSprite("uinew/treasureChest/arrow.png");
		addActor(arrow2);
		Layout.placeOn(arrow2, 1, tableBackground, 18, -157.5f, -70);

		//chest
		chest3 = ChestImages.createChest(3, 90, GameState.getChestMap().size() < 1);
		addActor(chest3);
		Layout.placeOn(chest3, 4, tableBackground, 18, -77.5f, -110);

		levelBubble1 = new LevelBubble();
		addActor(levelBubble1);
		Layout.placeOn(levelBubble1, 2, chest1, 4, 0, -10);

		levelBubble2 = new LevelBubble();
		addActor(levelBubble2);
		Layout.placeOn(levelBubble2, 2, chest2, 4, 0, -10);

		levelBubble3 = new LevelBubble();
		addActor(levelBubble3);
		Layout.placeOn(levelBubble3, 2, chest3, 4, 0, -10);

		// labels
		var label1 = LabelFactory.createPositionedLabel("Beat levels and opens chests\nto win amazing prizes!", Colors.colorWarm, 325, 75);
		addActor(label1);
		Layout.alignTo(label1, popup, 4, 0, 52.5f);

		// continue button
		var continueButton = new ScaledSprite(Shapes.button(275, 65), LabelFactory.createLabel("Continue"), .75f);
		addActor(continueButton);
		Layout.placeOn(continueButton, 1, popup, 4, 0, 15);
		continueButton.getSprite().setOutline(1, Colors.colorSecondary);

		// Refreshes the countdown every 0.2 seconds for as long as the timer keeps acting.
		timer.addAction(Actions.forever(Actions.sequence(Actions.delay(0.2f), Actions.run(() -> updateCountdown(timer)))));
		popup.closeCallback = this::remove;
		ButtonStyles.apply(continueButton);
		Timers.bindClick(continueButton, this::remove);

		open();
	}

	/**
	 * Removing the old screen first runs its dispose, which fires its onDispose listeners and
	 * nulls instance before the new constructor sets it again.
	 */
	public static TreasureMapScreen create(String level1, String level2, String level3, int availableChests) {

		var singleton = instance;
		if (singleton != null) {
			singleton.remove();
		}

		var screen = new TreasureMapScreen();
		screen.levelBubble1.valueLabel.setText(level1);
		screen.levelBubble2.valueLabel.setText(level2);
		screen.levelBubble3.valueLabel.setText(level3);

		// Each chest's flag turns on as availableChests falls. With 2, only chest 1 gets true;
		// with 1, chests 1 and 2; with 0, all three. Values above 2 leave all three flags false.
		screen.chest1.setDrawable(ChestImages.stateFor(1, availableChests <= 2));
		screen.chest2.setDrawable(ChestImages.stateFor(2, availableChests <= 1));
		screen.chest3.setDrawable(ChestImages.stateFor(3, availableChests == 0));

		return screen;
	}

	private static void updateCountdown(CountdownTimer timer) {
		// Same calculation as the intro screen: a negative remaining time shows "finished", and
		// zero or more is formatted.
		var diff = GameState.getEndTime() - ServerClock.now();
		var countdown = timer.getTimeLabel();
		countdown.setText(diff < 0 ? "finished" : TimeFormatter.formatDuration(diff));
	}

	/**
	 * A bubble with a fixed "Level" title above a value label whose text create overwrites.
	 */
	private static class LevelBubble extends Group {

		private final TextLabel valueLabel;

		private LevelBubble() {

			var bubble = SpriteFactory.createSprite("uinew/treasureChest/bubble.png");
			addActor(bubble);
			Layout.addChild(this, bubble);

			var titleLabel = LabelFactory.createPositionedLabel("Level", Colors.colorAccent, 40, 15);
			addActor(titleLabel);
			Layout.offset(titleLabel, 2, 0, -16);
			titleLabel.setFontScale(.26923076923076923076923076923076923076923f);

			valueLabel = LabelFactory.createPositionedLabel("5", j1.b_2.e, 80, 14);
			addActor(valueLabel);
			Layout.offset(valueLabel, 4, 0, 8);
			valueLabel.setOutline(2, Colors.colorAccent);
			// Wrapping is off, so longer level texts stay on one line instead of breaking inside
			// the 80-wide label.
			valueLabel.setWrap(false);
			valueLabel.setFontScale(.42307692307692307692307692307692307692f);
		}
	}

	/**
	 * Public so TreasureIntroScreen can reuse it. Only the time label is exposed for updates.
	 */
	public static class CountdownTimer extends Group {

		private final TextLabel timeLabel;

		public CountdownTimer() {

			var label1 = LabelFactory.createPositionedLabel("Time:", Colors.colorWarm, 80, 35);
			addActor(label1);

			timeLabel = LabelFactory.createPositionedLabel("12:12:12", Colors.colorPrimary, 115, 35);
			addActor(timeLabel);

			// Sized to fit both labels side by side: their widths are summed and the height is
			// that of the taller one.
			setSize(label1.getWidth() + timeLabel.getWidth(),  Math.max(label1.getHeight(), timeLabel.getHeight()));
			Layout.setOrigin(label1, 8);
			Layout.setOrigin(timeLabel, 16);
		}

		public TextLabel getTimeLabel() {
			return timeLabel;
		}
	}

	@Override public boolean remove() {
		dispose();
		return super.remove();
	}

	@Override
	public void dispose() {
		// Clearing instance here lets a later create skip removal, including after the popup was
		// closed by its own buttons.
		hideCallbacks.invoke();
		instance = null;
		super.dispose();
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
