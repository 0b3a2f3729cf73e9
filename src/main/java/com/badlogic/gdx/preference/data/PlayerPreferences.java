/*
 * Keeps the player's skin choice, creation time and animation speed in the shared player store.
 * Unset values read as defaults: the skin reads 1, which counts as not chosen, and the speed reads
 * 1. The creation time is written lazily on its first read.
 */
package com.badlogic.gdx.preference.data;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.preference.core.IntPreference;
import com.badlogic.gdx.preference.core.LongPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.RandomUtils;

/**
 * 存储和管理玩家相关信息 <p>
 */
public enum PlayerPreferences {

    INSTANCE;

    private final Preferences store = PreferenceStores.getPlayerData();
    /**
     * 当前使用的皮肤
     */
    private final IntPreference skinId = new IntPreference(".player@SKINID", store);
    /**
     * 创建时间
     */
    private final LongPreference createTime = new LongPreference(".player@CREATEUSERTIME", store);
    /**
     * Time scale of the monkey's animation; 1 when unset
     */
    private final IntPreference animationSpeed = new IntPreference(".player@ANIMATIONSPEED", store);

    public static long getCreateTime() {
        // A stored 0 means unset; the first call saves the server time, and later calls return
        // that same value.
        if (INSTANCE.createTime.getLong() == 0) {
            INSTANCE.createTime.putLong(MiscUtils.getServerTime());
        }
        return INSTANCE.createTime.getLong();
    }

    public static int pickNewSkinId() {
        // Draws again until the id differs from the current skin, so the result always differs
        // from getSkinId.
        int i = RandomUtils.randomInt(2, 6);
        while (i == getSkinId()) {
            i = RandomUtils.randomInt(2, 6);
        }
        return i;
    }

    public static int getSkinId() {
        return INSTANCE.skinId.getIntOrDefault(1);
    }

    public static boolean hasChosenSkin() {
        // Skin 1 is the default reading, so it counts as no choice made.
        return getSkinId() != 1;
    }

    public static void setSkinId(int skin) {
        INSTANCE.skinId.putInt(skin);
    }

    public static int getAnimationSpeed() {
        return INSTANCE.animationSpeed.getIntOrDefault(1);
    }

    /**
     * Enum constructors are private anyway.
     */
    private PlayerPreferences() {
    }

}
