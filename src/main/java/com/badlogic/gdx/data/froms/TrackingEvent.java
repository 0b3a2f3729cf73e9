/*
 * Holds an analytics event id, label and count, and send forwards them with a list of owned items
 * to EventReporter.report.
 */
package com.badlogic.gdx.data.froms;

import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.setting.DebugSettings;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Array;

public class TrackingEvent {

    public String eventId;
    public String eventLabel;
    /**
     * Defaults to 1. Callers may change it before send, and it is passed through unchanged as the
     * report's count.
     */
    public int count = 1;

    public TrackingEvent(String eventId, String eventLabel) {
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    public static TrackingEvent of(String eventId, String eventLabel) {
        return new TrackingEvent(eventId, eventLabel);
    }


    public void send(Array<OwnedItem> items) {
        // Nothing is sent while DebugSettings.debug is set or the id is blank.
        if (MiscUtils.isBlank(eventId) || DebugSettings.debug) return;
        // A null label becomes an empty string, and the field keeps that value for later sends of
        // the same event.
        if (eventLabel == null) eventLabel = "";
        EventReporter.report(eventId, eventLabel, count, items);
    }
}
