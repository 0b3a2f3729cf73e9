/*
 * Keeps longs under keys that ParseUtils.format builds from keyPrefix and one key argument. Reads
 * fall back to the public defaultValue, which starts at 0, and each write flushes the store.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.ParseUtils;

public class KeyedLongPreference extends PrefixedStore {

    public long defaultValue = 0;

    public KeyedLongPreference(String keyPrefix, Preferences store) {
        super(keyPrefix, store);
    }

    public long getLong(Object key) {
        return getLongOrDefault(key, defaultValue);
    }

    public long getLongOrDefault(Object key, long defVal) {
        return store.getLong(ParseUtils.format(keyPrefix, key), defVal);
    }

    public void putLong(Object key, long value) {
        store.putLong(ParseUtils.format(keyPrefix, key), value).flush();
    }

}
