/*
 * Wraps one long key, often a timestamp. Reads fall back to the public defaultValue, which starts
 * at 0, and each write flushes the store.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;

public class LongPreference extends PrefixedStore {
    
    public long defaultValue = 0;

    public LongPreference(String keyPrefix, Preferences store) {
        super(keyPrefix, store);
    }

    public long getLong() {
        return getLongOrDefault(defaultValue);
    }

    public long getLongOrDefault(long defVal) {
        return store.getLong(keyPrefix, defVal);
    }

    public void putLong(long value) {
        store.putLong(keyPrefix, value).flush();
    }

}
