/*
 * Reads and writes one boolean under the key in keyPrefix. It reads false when the key is absent
 * and flushes the store after each write.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;

public class BooleanPreference extends PrefixedStore {

    public BooleanPreference(String prop, Preferences store) {
        super(prop, store);
    }

    public boolean getBoolean() {
        return getBooleanOrDefault(false);
    }

    public boolean getBooleanOrDefault(boolean defVal) {
        return store.getBoolean(keyPrefix, defVal);
    }

    public void putBoolean(boolean value) {
        store.putBoolean(keyPrefix, value).flush();
    }

}
