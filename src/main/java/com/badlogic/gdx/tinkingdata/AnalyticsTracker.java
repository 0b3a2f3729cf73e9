/*
 * The calls Analytics makes for all of its output: tracking events, setting user and once-only
 * properties, formatting times and working out time zone offsets, plus identifying the user.
 */
package com.badlogic.gdx.tinkingdata;

import java.util.Date;
import java.util.HashMap;

/**
 * Interface to Analytics (TinkingData)
 */
public interface AnalyticsTracker {
    String formatTime(Date date);

    Double getTimeZoneOffset(long time1);

    void identify(String userId);

    void setUserProperties( HashMap<String, Object> properties);

    void setOnceProperties( HashMap<String, Object> properties );

    void trackEvent( String event, HashMap<String, Object> properties );

}
