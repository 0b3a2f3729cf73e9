/*
 * Rebuilds the chest markers on the level map and plays an intro flight that moves each registered
 * chest from an overlay onto its level button. A static flag is raised by the reward manager's
 * expired signal and cleared by its unlocked signal. While the flag is raised, a per-frame overlay
 * action aborts a running flight. The flight blocks input under a tag and hides each map chest
 * until its sprite lands. After the last landing, or on expiry, it removes the overlay, fires the
 * popup's dispose signal and unblocks input.
 */
package treasurechest;

import app.core.GameApp;
import app.levels.LevelMapScreen;
import app.levels.MainScreen;
import app.reward.ChestRegistry;
import app.reward.LevelRewardManager;
import app.util.InputBlocker;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import helpers.ActionFactory;
import helpers.Layout;
import popup.PopUpAdapter;
import state.GameState;
import visuals.ChestImages;

public class ChestAnimations {

	private ChestAnimations() {}

	/**
	 * Written only by the two signal handlers below. It is read every frame while an intro overlay
	 * is on the stage.
	 */
	private static boolean animating;

	static {
		LevelRewardManager.getOnExpired().add(() -> startAnimating());
		LevelRewardManager.getOnUnlocked().add(() -> stopAnimating());
	}
	private static void startAnimating() {
		animating = true;
	}
	private static void stopAnimating() {
		animating = false;
	}
	private static void expireAnimation(PopUpAdapter popup, Group overlay) {
		// Repeats the final cleanup of showChest. Removing the overlay also stops the forever
		// action that calls this method.
		if (animating) {
			Gdx.app.log(ChestAnimations.class.toString(),
					"\u5df2\u8fc7\u671f, \u79fb\u9664\u6b63\u5728\u64ad\u653e\u7684\u52a8\u753b");
			InputBlocker.unblockTag("treasure chest animation");
			popup.getOnDispose().invoke();
			overlay.remove();
		}
	}
	private static void hideChest(LevelMapScreen levelMap, int chestIndex) {
		levelMap.getEntries().get(chestIndex).setVisible(false);
	}
	private static void showChest(LevelMapScreen levelMap, int chestIndex, int[] counter, Group overlay, PopUpAdapter popup) {
		levelMap.getEntries().get(chestIndex).setVisible(true);
		// Counts arrivals down, and every arrival but the last returns here. For example, with
		// three chests the counter goes 3, 2, 1, 0, and only the arrival that reaches 0 cleans up.
		counter[0] -= 1;
		if (counter[0] > 0) {
			return;
		}
		overlay.remove();
		popup.getOnDispose().invoke();
		InputBlocker.unblockTag("treasure chest animation");
	}

	public static void refreshChests() {
		var main = MainScreen.current();
		if (main == null) {
			return;
		}
		if (!LevelRewardManager.isFeatureUnlocked()) {
			return;
		}

		var levelMap = main.getLevelMap();
		var chests = levelMap.getEntries();
		// Old chest actors are removed and the list is cleared, so repeated calls do not stack
		// duplicate markers.
		for (var actor : chests) {
			actor.remove();
		}
		chests.clear();

		// Each map entry pairs a level index (key) with a chest id (value). The chest is placed at
		// the position of that level's button.
		for (var chestEntry : GameState.getChestMap().entrySet()) {
			var levelIndex = chestEntry.getKey();
			var chestId = chestEntry.getValue();

			var levelButton = levelMap.levelButtonById(levelIndex);
			var position = Layout.positionOf(levelButton, 1, levelMap.getLevelStage());

			var chestActor = new ChestActor(ChestRegistry.find(chestId));
			levelButton.getParent().addActor(chestActor);
			chestActor.setPosition(position.x, position.y);
			chests.add(chestActor);
		}
	}

	public static PopUpAdapter buildTreasureView(int levelIndex) {
		refreshChests();

		// The popup is created before the rewards check, but the method returns null when there
		// are no rewards, so callers must handle a null result.
		var popup = new PopUpAdapter();
		if (!LevelRewardManager.hasRewards()) {
			return null;
		}

		// Input stays blocked until showChest or expireAnimation unblocks the same tag.
		InputBlocker.blockTag("treasure chest animation");
		
		MainScreen.current().getLevelMap().scrollToLevel(levelIndex);

		var stage = GameApp.instance.getStage();

		var overlay = new Group();
		stage.addActor(overlay);
		// childrenOnly lets the overlay span the whole stage without taking touches itself.
		overlay.setTouchable(Touchable.childrenOnly);
		overlay.setSize(stage.getWidth(), stage.getHeight());

		// cuts the animation short as soon as the event expires
		overlay.addAction(Actions.forever(
				ActionFactory.run(() -> expireAnimation(popup, overlay))
				));

		// A one-element array, so the lambdas below can decrement a shared count while capturing
		// only effectively final locals.
		var counter = new int[] {ChestRegistry.all().size()};
		var levelMap = MainScreen.current().getLevelMap();
		var i = 0;
		for (var chest : ChestRegistry.all()) {
			var target = chest.getLevelIndex();
			var chestSprite = ChestImages.createChest(chest.getChestId(), 100, false);
			overlay.addActor(chestSprite);
			Layout.setOrigin(chestSprite, 1);
			// Chest level indices are offsets from levelIndex.
			var levelButton = levelMap.levelButtonById(target + levelIndex);
			var targetPosition = Layout.positionOf(levelButton, 1, chestSprite.getParent());
			// Copied to a final local because i keeps changing. The same index picks the matching
			// map entry, so the registry and the map's entries are expected to be in the same
			// order.
			final int index = i;
			// The delay equals the chest's position in the registry, so flights start one second
			// apart. With three chests they start at 0, 1 and 2 seconds, and each takes 0.35
			// seconds while shrinking to half size.
			chestSprite.addAction(Actions.sequence(
					ActionFactory.run(() -> hideChest(levelMap, index)),
					Actions.visible(false),
					Actions.delay(i),
					Actions.visible(true),
					Actions.parallel(
							Actions.moveToAligned(targetPosition.x, targetPosition.y, 1, .35f),
							Actions.scaleTo(.5f, .5f, .35f)),
					ActionFactory.run(() -> showChest(levelMap, index, counter, overlay, popup)),
					Actions.removeActor()
					));
			i += 1;
		}

		return popup;
	}
}
