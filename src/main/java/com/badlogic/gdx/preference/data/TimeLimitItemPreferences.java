/*
 * Groups three long values in the timeLimitItem store, one each for the shield, magnet and double
 * banana times. Each wrapper keeps its own key and flushes on every write.
 */
package com.badlogic.gdx.preference.data;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.preference.core.LongPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;

/**
 * 关于道具使用相关的存储<br>
 */
public class TimeLimitItemPreferences {

    /**
     * All three wrappers share this cached store, so they read and write the same Preferences
     * object.
     */
    private static final Preferences store = PreferenceStores.getTimeLimitItem();

    /**
     * 护盾时间
     */
    public static final LongPreference shieldTime = new LongPreference(".timeLimitItem@shield", store);

    /**
     * 磁铁时间
     */
    public static final LongPreference magnetTime = new LongPreference(".timeLimitItem@magnet", store);

    /**
     * 双倍香蕉时间
     */
    public static final LongPreference doubleBananaTime = new LongPreference(".timeLimitItem@doubleBanana", store);

}
