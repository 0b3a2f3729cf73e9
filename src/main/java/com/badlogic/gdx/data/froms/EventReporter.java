/*
 * Copies each item's key and count into a shared static map, skipping null items and counts below
 * 1, then passes the map to Analytics.trackClaim.
 */
package com.badlogic.gdx.data.froms;

import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.tinkingdata.Analytics;

import java.util.HashMap;

public class EventReporter {

    private static final HashMap<String, Object> params = new HashMap<>();

    public static void report(String eventId, String eventLabel, int count, Iterable<OwnedItem> items) {
        // Clearing before and after the call means no entries from one report carry into the next.
        // An empty or all-zero item list sends an empty map.
        params.clear();
        for (OwnedItem item : items) {
            if (item == null || item.getCount() < 1) continue;
            params.put(item.getKey(), item.getCount());
        }
        Analytics.trackClaim(eventId, eventLabel, count, params);
        params.clear();
    }
}
