/*
 * Stores booleans under keys that ParseUtils.format builds from keyPrefix and two arguments, so
 * one pattern serves a whole family of flags. An absent key reads false, and each write flushes
 * the store at once.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.ParseUtils;

public class DoubleKeyBooleanPreference extends PrefixedStore {

    public DoubleKeyBooleanPreference(String keyPrefix, Preferences store) {
        super(keyPrefix, store);
    }

    public boolean getBoolean(Object p1, Object p2) {
        return getBooleanOrDefault(p1, p2, false);
    }

    public boolean getBooleanOrDefault(Object p1, Object p2, boolean defVal) {
        return store.getBoolean(ParseUtils.format(keyPrefix, p1, p2), defVal);
    }

    public void putBoolean(Object p1, Object p2, boolean value) {
        store.putBoolean(ParseUtils.format(keyPrefix, p1, p2), value).flush();
    }

}
