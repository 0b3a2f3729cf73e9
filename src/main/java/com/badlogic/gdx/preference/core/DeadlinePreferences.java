/*
 * Treats a LongPreference as a deadline in server-clock time. Extending a deadline pushes it
 * forward, and expiry compares it with the current clock.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.util.ServerClock;

public class DeadlinePreferences {

    public static void extendDeadline(LongPreference preference, long remainingTime) {
        // Starts from whichever is later, the stored deadline or now. With stored 1000, now 1500
        // and remaining 300, the result is 1800; with stored 2000, it is 2300.
        long timeStart = Math.max(preference.getLong(), ServerClock.now());
        preference.putLong(timeStart + remainingTime);
        preference.store.flush();
    }

    public static boolean isExpired(LongPreference preference) {
        // An unset key reads as -1.
        return preference.getLongOrDefault(-1L) <= ServerClock.now();
    }

}
