package com.badlogic.gdx.util;

import java.util.Date;

//clock for server, synced from a date string
public class ServerClock {
    private static long a;
    private static long c;
    private static TimeSource b;

    /**
     * b must be set through setTimeSource before now() or setServerDate is called.
     */
    public static long now() {//server time plus local time elapsed since sync
        return a + b.currentTimeMillis() - c;
    }

    public static void setTimeSource(TimeSource timeSource) {
        ServerClock.b = timeSource;
    }

    public static boolean isSynced() {
        // This stays false until d has parsed a date whose time is nonzero.
        return a != 0;
    }

    public static void setServerDate(String dateString) {
        // A null or empty string leaves the previous sync in place.
        if (dateString != null && dateString.length() > 0) {
            // An unparseable string makes this constructor throw IllegalArgumentException.
            Date serverDate = new Date(dateString);
            a = serverDate.getTime();
            c = b.currentTimeMillis();
        }
    }
}
