/*
 * Stores booleans under keys that ParseUtils.format builds from keyPrefix and one argument, such
 * as a gift id. An absent key reads false, and each write flushes the store.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.ParseUtils;

public class KeyedBooleanPreference extends PrefixedStore {

    public KeyedBooleanPreference(String keyPrefix, Preferences store) {
        super(keyPrefix, store);
    }

    public boolean getBoolean(Object p1) {
        return getBooleanOrDefault(p1, false);
    }

    public boolean getBooleanOrDefault(Object p1, boolean defVal) {
        return store.getBoolean(ParseUtils.format(keyPrefix, p1), defVal);
    }

    public void putBoolean(Object p1, boolean value) {
        store.putBoolean(ParseUtils.format(keyPrefix, p1), value).flush();
    }

}
