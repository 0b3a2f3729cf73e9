/*
 * Wraps one integer key. Reads fall back to the public, mutable defaultValue, each write flushes
 * the store, and addInt reads the value, adds to it and writes it back.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;

public class IntPreference extends PrefixedStore {

    public int defaultValue = 0;

    public IntPreference(String keyPrefix, Preferences store) {
        super(keyPrefix, store);
    }

    /**
     * The sum wraps by Java int rules, so adding 1 to Integer.MAX_VALUE stores Integer.MIN_VALUE.
     */
    public void addInt(int i) {
        putInt(getInt() + i);
    }

    public int getInt() {
        return getIntOrDefault(defaultValue);
    }

    public int getIntOrDefault(int defVal) {
        return store.getInteger(keyPrefix, defVal);
    }

    public void putInt(int value) {
        store.putInteger(keyPrefix, value).flush();
    }

}
