/*
 * Keeps integers under keys that ParseUtils.format builds from keyPrefix and one key argument.
 * Reads fall back to the public defaultValue, writes flush at once, and addInt reads then writes
 * the same formatted key.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.ParseUtils;

public class KeyedIntPreference extends PrefixedStore {

    public int defaultValue = 0;

    public KeyedIntPreference(String keyPrefix, Preferences store) {
        super(keyPrefix, store);
    }

    /**
     * The sum wraps on int overflow.
     */
    public void addInt(Object key, int i) {
        putInt(key, getInt(key) + i);
    }

    public int getInt(Object key) {
        return getIntOrDefault(key, defaultValue);
    }

    public int getIntOrDefault(Object key, int defVal) {
        return store.getInteger(ParseUtils.format(keyPrefix, key), defVal);
    }

    public void putInt(Object key, int value) {
        store.putInteger(ParseUtils.format(keyPrefix, key), value).flush();
    }
}
