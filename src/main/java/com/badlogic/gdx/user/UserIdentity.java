/*
 * Provides a per-install identifier. getUuid reads the "uuid" preference from "userset" and, when
 * it is missing or empty, creates a random UUID with its dashes removed and passes it to setUuid.
 * Every getUuid call also reports the identifier to analytics, and the constructor calls it once.
 */
package com.badlogic.gdx.user;

import com.badlogic.gdx.data.ResourceCache;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.tinkingdata.Analytics;

import java.util.UUID;

public class UserIdentity {
    private String uuid = "";

    /**
     * The instance initializer runs before the constructor body, so prefs is set before the
     * constructor's getUuid call.
     */
    public Preferences prefs;{
         prefs = ResourceCache.get("userset");
    }

    public UserIdentity() {
        getUuid();
    }

    public String getUuid() {
        if (!prefs.contains("uuid")) {
            String uuidString = UUID.randomUUID().toString().replace("-", "");
            uuid = uuidString;
            setUuid(uuid);
        } else {
            uuid = prefs.getString("uuid", "");
            if (uuid.length() == 0) {
                String uuidString = UUID.randomUUID().toString().replace("-", "");
                uuid = uuidString;
                setUuid(uuid);
            }
        }
        Analytics.getTracker().identify(uuid);
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        prefs.a("uuid", uuid).flush();
    }
}
