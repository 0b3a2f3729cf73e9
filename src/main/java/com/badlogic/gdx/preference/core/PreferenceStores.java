/*
 * Names each persistent store the game uses, with one getter per store. Every getter here asks
 * PreferenceCache for an encrypted store. Repeated calls therefore return the same Preferences
 * instance, so writes made through different wrappers land in one shared object.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;

public class PreferenceStores {

    /**
     * The string passed here is the cache key. Asking for the same name elsewhere with encrypted
     * set to false would still return this cached encrypted store.
     */
    public static Preferences getMoneyAdsgift() {
        return PreferenceCache.getStore("moneyAdsgift", true);
    }

    public static Preferences getMoneyChallengeTask() {
        return PreferenceCache.getStore("moneyChallengeTask", true);
    }

    public static Preferences getDaySign() {
        return PreferenceCache.getStore("daysign", true);
    }

    public static Preferences getSyvinexData() {
        return PreferenceCache.getStore("syvinexData", true);
    }

    public static Preferences getMiscStore() {
        return PreferenceCache.getStore("rq1ujUQ", true);
    }

    public static Preferences getPlayerData() {
        return PreferenceCache.getStore("playerData", true);
    }

    public static Preferences getShopPreferences() {
        return PreferenceCache.getStore("shopPreferences", true);
    }

    public static Preferences getTask() {
        return PreferenceCache.getStore("task", true);
    }

    public static Preferences getTimeLimitItem() {
        return PreferenceCache.getStore("timeLimitItem", true);
    }

    public static Preferences getWinShowSuperTurntable() {
        return PreferenceCache.getStore("winShowSuperTurntable", true);
    }

}
