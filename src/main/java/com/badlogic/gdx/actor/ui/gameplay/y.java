package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.gameplay.i;
import com.badlogic.gdx.apis.d;
import com.badlogic.gdx.data.j;
import com.badlogic.gdx.manager.h;

public class y implements d {
    private final i a_4;
    private final j b;

    public y(i player, j itemType) {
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
            case DoubleBanana -> !(h.o > 0f);
            case ColorBanana -> h.l.d() <= 0;
            case Magnet -> !a_4.H3();
            case Shield -> !a_4.E3();
            default -> false;
        };
    }
}
