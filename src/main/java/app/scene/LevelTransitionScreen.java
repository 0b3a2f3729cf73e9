/*
 * Shows the pending reward items as icons across a banner, then flies each icon to its prop slot.
 * The constructor snapshots and empties PendingQueues.pendingItems and lays the icons out. After a
 * 1.4 second delay it animates every icon to its matching slot and reveals the slot at the end.
 * With nothing pending it deactivates at once and builds no icons.
 */
package app.scene;

import app.action.CallAction;
import app.core.PendingQueues;
import app.progress.ItemType;
import app.ui.PropSlot;
import app.util.SpriteFactory;
import game.actors.GameActor;
import j1.Color;
import p2.Group;
import q2.Actions;
import r2.Image;

import java.util.ArrayList;

public class LevelTransitionScreen extends GameActor {

	public LevelTransitionScreen(final PropSlot[] slots) {

		final Image shadow = addShadow();
		final Image background = SpriteFactory.createBackground();

		background.setColor(Color.i);
		background.setSize(getWidth(), 160);
		addActor(background);
		background.setPosition(getWidth() / 2, getHeight() / 2, 1);

		final Group itemsPanel = SpriteFactory.createGroup();
		addActor(itemsPanel);
		itemsPanel.setSize(getWidth(), getHeight());
		itemsPanel.setPosition(getWidth() / 2, getHeight() / 2, 1);

		// Returns before levelIcons is assigned, so it stays null on this path.
		if (PendingQueues.pendingItems.size() == 0) {
			deactivate();
			return;
		}

		levelIcons = new Image[PendingQueues.pendingItems.size()];
		for (int i = 0; i < levelIcons.length; i++) {
			Image icon = PendingQueues.pendingItems.get(i).createSpriteAt(80, 80);
			itemsPanel.addActor(icon);
			levelIcons[i] = icon;
		}

		SpriteFactory.layoutHorizontal(120 * levelIcons.length,
				itemsPanel.getWidth() / 2, itemsPanel.getHeight() / 2, levelIcons);

		// Copied before the clear below, because the delayed action still needs each icon's type.
		final ArrayList<ItemType> items = new ArrayList<>(PendingQueues.pendingItems);

		PendingQueues.pendingItems.clear();

		// 等待 1.4 秒后开始过渡效果
		addAction(Actions.sequence(Actions.delay(1.4f), new CallAction() {

			@Override
			public void run() {

				background.addAction(Actions.h(0.3f));
				shadow.addAction(Actions.h(0.3f));

				for (int i = 0; i < levelIcons.length; i++) {

					final ItemType type = items.get(i);
					// Falls back to the first slot when none holds this type, so slots must not be
					// empty; if several match, the last one wins.
					PropSlot slot = slots[0];

					for (PropSlot prop : slots) {
						if (prop.getProp() == type) {

							slot = prop;
						}
					}

					// Offsets by 40, half the 80-unit icon size created above.
					float posX = slot.getX(1) - 40;
					float posY = slot.getY(1) - 40;

					// DoubleBanana icons go to a fixed point, 180 across and 80 below the top,
					// instead of their slot.
					if (slot.getProp() == ItemType.DoubleBanana) {
						posX = 180;
						posY = LevelTransitionScreen.this.getHeight() - 80;
					}

					final PropSlot finalSlot = slot;
					levelIcons[i].addAction(Actions.sequence(
							Actions.moveTo(posX, posY, 0.5f),
							Actions.D(0.3f, 0.3f, 0.3f, g2.e_2.k),
							new CallAction() {
								@Override
								public void run() {
									finalSlot.setVisible(true);
									if (LevelTransitionScreen.this.S0()) {
										LevelTransitionScreen.this.deactivate();
									}
								}
							},
							Actions.t()
					));
				}
			}
		}));
	}

	private Image[] levelIcons;

	@Override
	protected void onShown() {
	}

	@Override
	protected void onHidden() {
		// Detaches itself when hidden, so each screen is shown once.
		remove();
	}

	@Override
	public boolean tryRelease() {
		// Always refuses release.
		return false;
	}
}
