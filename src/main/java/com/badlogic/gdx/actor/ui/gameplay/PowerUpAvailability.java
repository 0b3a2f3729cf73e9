/*
 * Answers, for one player and item type, whether that power-up is available: false for a dead
 * player, otherwise a per-type test on shared GameState values or the player's own flags.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.apis.Condition;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.manager.GameState;

public class PowerUpAvailability implements Condition {
    private final Player a_4;
    private final ItemType b;

    public PowerUpAvailability(Player player, ItemType itemType) {
        this.a_4 = player;
        this.b = itemType;
    }

    @Override
    public boolean isMet() {
        if (a_4.isDead()) return false;
        return switch (b) {
            // The negation means a speed of 0 or below counts as met.
            case DoubleBanana -> !(GameState.speed > 0f);
            case ColorBanana -> GameState.rightSlots.value() <= 0;
            case Magnet -> !a_4.isBoosted();
            case Shield -> !a_4.isProtected();
            default -> false;
        };
    }
}
