/*
 * Keeps the player's skin id and first-seen time in the player preferences store, filling in the
 * creation time on first read.
 */
package game.data;

import app.util.GameUtils;
import app.util.RandomUtils;

import storage.IntPref;
import storage.LongPref;
import storage.PrefsProvider;

import prefs.Prefs;

/**
 * 玩家数据
 */
public enum PlayerData {
    INSTANCE;
    private final Prefs storage = PrefsProvider.getPlayerPrefs();

    private final IntPref skinId = new IntPref(".player@SKINID", storage);
    private final LongPref createUserTime = new LongPref(".player@CREATEUSERTIME", storage);

    /**
     * 玩家数据初始化的时候记录一下时间
     */
    public static long getCreateUserTime() {
        // A stored 0 means unset, so the first call records the current time and later calls
        // return it unchanged.
        if (INSTANCE.createUserTime.get() == 0) {
            INSTANCE.createUserTime.set(GameUtils.nowMillis());
        }
        return INSTANCE.createUserTime.get();
    }

    public static int pickOtherSkinId() {
        int rand = RandomUtils.randomInt(2, 6);
        // Redraws until the value differs from the current skin.
        while (rand == getSkinId()) {
            rand = RandomUtils.randomInt(2, 6);
        }
        return rand;
    }

    public static int getSkinId() {
        // Unset reads as 1, which isNotDefaultSkin treats as the default skin.
        return INSTANCE.skinId.get(1);
    }


    public static boolean isNotDefaultSkin() {
        return getSkinId() != 1;
    }

    public static void setSkinId(int skinId) {
        INSTANCE.skinId.set(skinId);
    }

}
