package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.apis.d;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.manager.GameState;

public class PowerUpAvailability implements d {
    private final Player a_4;
    private final ItemType b;

    public PowerUpAvailability(Player player, ItemType itemType) {
        this.a_4 = player;
        this.b = itemType;
    }

    /**
     * True only when the item of type b is not already in effect. It is always false while A3()
     * holds and for any other item type. DoubleBanana also counts as not in effect when h.o is
     * NaN.
     */
    @Override
    public boolean a() {
        if (a_4.A3()) return false;
        return switch (b) {
            case DoubleBanana -> !(GameState.o > 0f);
            case ColorBanana -> GameState.l.d() <= 0;
            case Magnet -> !a_4.H3();
            case Shield -> !a_4.E3();
            default -> false;
        };
    }
}
