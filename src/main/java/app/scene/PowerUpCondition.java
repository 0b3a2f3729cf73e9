/*
 * Decides whether a power-up's trigger fires for a living player; a dead player or an unlisted
 * type never fires.
 */
package app.scene;

import app.core.PlayerSettings;
import app.core.SharedState;
import app.progress.ItemType;
import game.entity.Player;
import q0.Trigger;

/**
 * 根据道具类型判断是否满足触发条件
 */
public class PowerUpCondition implements Trigger {

	public PowerUpCondition(Player game, ItemType type) {
		this.game = game;
		this.type = type;
	}

	private final Player game;
	private final ItemType type;

	@Override
	public boolean check() {

		if (game.isDead()) {
			return false;
		}

		switch (type) {
			case DoubleBanana: {
				// True when volume is zero or below.
				return PlayerSettings.volume > 0 == false;
			}

			case Magnet: {
				return game.isLeafFloating() == false;
			}

			case Shield: {
				return game.isSpecialAction() == false;
			}

			case ColorBanana: {
				// Fires once the shared count is used up, at zero or below.
				return SharedState.shared.getCount() <= 0;
			}
		}

		// default: 不触发
		return false;
	}
}
