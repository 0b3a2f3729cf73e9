/*
 * Keeps a single map from store name to Preferences, so every wrapper that asks for the same name
 * shares one object. The first request for a name picks encrypted or plain storage, and the file
 * name is the name with a fixed prefix.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.EncryptedPreferences;

import java.util.HashMap;
import java.util.Map;

public enum PreferenceCache {
    INSTANCE;

    private final Map<String, Preferences> stores = new HashMap<>();

    PreferenceCache() {
        // unused allocation
        new HashMap<>();
    }

    private Preferences loadStore(String name, boolean encrypted) {
        Preferences store = stores.get(name);
        // After the first load of a name, the encrypted flag is ignored and the cached store is
        // returned.
        if (store == null) {
            store = encrypted ? EncryptedPreferences.getPreferences(".monkey" + name): Gdx.app.getPreferences(".monkey" + name);
            stores.put(name, store);
        }
        return store;
    }

    public static Preferences getStore(String name, boolean encrypted) {
        return INSTANCE.loadStore(name, encrypted);
    }

}
