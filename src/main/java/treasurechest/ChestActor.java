/*
 * Shows a treasure chest on the level map with a pop-up bubble listing the chest's reward items,
 * and hides that bubble after outside touches. A timer on each chest shows the hidden bubble while
 * the pressed flag is false, and enter and exit listeners on the chest clear and set that flag.
 * One static signal, fired on every stage touchDown, calls each live chest's refresher, which
 * hides the bubble once the pointer has exited. Each chest registers its refresher when it is
 * built and unregisters it in dispose, which remove calls.
 */
package treasurechest;

import app.config.TreasureChestConfigs;
import app.core.GameApp;
import app.util.SpriteFactory;
import badge.CountdownBadge;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import helpers.Layout;
import helpers.Timers;
import signals.Callback;
import signals.Signal;
import visuals.ChestImages;

public class ChestActor extends Group implements Disposable {

	/**
	 * Shared by all chests. The static initializer reads GameApp.instance and its stage, so both
	 * must exist before this class is first loaded.
	 */
	private static final Signal pendingActions;

	static {
		pendingActions = new Signal();
		// every touch on the stage gives the chests a chance to hide their bubbles
		GameApp.instance.getStage().addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pendingActions.invoke();
				// Returning the default result leaves the touch unclaimed, so stage touches still
				// reach their own targets.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	private final TreasureChestConfigs chest;
	private final Callback bubbleRefresher;
	/**
	 * Set to true when the pointer exits the chest and reset by enter. It starts false, so the
	 * first timer tick shows the bubble.
	 */
	private boolean pressed;

	public ChestActor(TreasureChestConfigs chest) {

		this.chest = chest;
		var chestId = chest.getChestId();
		var chestSprite = ChestImages.createChest(chestId, 50, false);
		if (chestId == 3) {
			Layout.setSize(chestSprite, 57.5f);
		}
		addActor(chestSprite);
		Layout.addChild(this, chestSprite);

		var bubble = new RewardBubble();
		addActor(bubble);
		Layout.anchor(bubble, 12, 18, -50, 0);
		bubble.setVisible(false);
		// Each tick shows a hidden bubble while the pointer has not left this chest.
		Timers.schedule(this, 1f / 15f, 1f / 15f, () -> {
			if (!pressed && !bubble.isVisible()) {
				toggleBubble(bubble);
			}
		});

		addListener(new InputListener() {

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				pressed = false;
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				pressed = true;
				super.exit(event, x, y, pointer, toActor);
			}
		});

		// Kept in a field so dispose can remove this exact callback instance from the shared
		// signal.
		this.bubbleRefresher = () -> refreshBubble(bubble);
		pendingActions.add(bubbleRefresher);
	}

	private static void toggleBubble(RewardBubble bubble) {
		bubble.setVisible(!bubble.isVisible());
	}

	private void refreshBubble(RewardBubble bubble) {
		if (pressed) {
			bubble.setVisible(false);
		}
	}

	@Override
	public boolean remove() {
		// Unregistering first means a detached chest is no longer reached by stage touches.
		dispose();
		return super.remove();
	}

	@Override
	public void dispose() {
		pendingActions.remove(bubbleRefresher);
	}

	/**
	 * An inner class, so it can read the enclosing chest's item list.
	 */
	private class RewardBubble extends Group {

		private RewardBubble() {
			var cells = new Table();
			addActor(cells);

			var i = 0;
			for (var item : chest.getItemData()) {
				cells.add(new CountdownBadge(item, 40)).pad(7.5f);
				// four items are laid out as two rows of two
				if (chest.getItemData().size() == 4 && i == 1) {
					cells.row();
				}
				i += 1;
			}
			// Packing sizes the table to its badges, so the background can be sized from it: 15
			// wider and 30 taller than the grid.
			cells.pack();

			var bubble = SpriteFactory.createPatchedSprite(
					"uinew/treasureChest/chestBubble.png", cells.getWidth() + 15, cells.getHeight() + 30, 15, 15, 15, 35);
			// the bubble background sits behind the item grid
			addActorBefore(cells, bubble);
			Layout.addChild(this, bubble);

			Layout.alignTo(cells, bubble, 2, 0, -5);
		}
	}
}
