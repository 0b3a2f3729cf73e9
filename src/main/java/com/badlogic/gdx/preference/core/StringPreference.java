/*
 * Reads and writes one string under keyPrefix. It reads an empty string when the key is absent and
 * flushes the store after each write.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;

public class StringPreference extends PrefixedStore {

    public StringPreference(String keyPrefix, Preferences store) {
        super(keyPrefix, store);
    }

    public String getString() {
        return getStringOrDefault("");
    }

    public String getStringOrDefault(String defVal) {
        return store.getString(keyPrefix, defVal);
    }

    public void putString(String value) {
        store.putString(keyPrefix, value).flush();
    }

}
