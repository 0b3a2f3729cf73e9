/*
 * Implements AnalyticsTracker by writing each identify, property and event call to
 * GameGlobals.debugLog under the "Analytics" tag. Its time helpers use the JVM's default time
 * zone.
 */
package com.badlogic.gdx.start;

import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.tinkingdata.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Stand-in for the analytics (TinkingData) SDK: writes each call to the game's log.
 */
public class LogAnalyticsTracker implements AnalyticsTracker {
    private static final String TAG = "Analytics";

    @Override
    public String formatTime(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // formats in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    @Override
    public Double getTimeZoneOffset(long time1) {
        // Divides the millisecond offset at that instant (daylight saving included) by 3,600,000
        // to get hours, so UTC+5:30 gives 5.5.
        return TimeZone.getDefault().getOffset(time1) / 3600000.0;
    }

    @Override
    public void identify(String userId) {
        GameGlobals.debugLog.log(TAG, "identify " + userId);
    }

    @Override
    public void setUserProperties(HashMap<String, Object> properties) {
        GameGlobals.debugLog.log(TAG, "userProperties " + properties);
    }

    @Override
    public void setOnceProperties(HashMap<String, Object> properties) {
        GameGlobals.debugLog.log(TAG, "onceProperties " + properties);
    }

    @Override
    public void trackEvent(String event, HashMap<String, Object> properties) {
        GameGlobals.debugLog.log(TAG, event + " " + properties);
    }
}
