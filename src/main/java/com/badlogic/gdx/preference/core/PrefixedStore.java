/*
 * Base class that holds the key, either a whole key or a format pattern, and the Preferences store
 * that each typed wrapper reads and writes.
 */
package com.badlogic.gdx.preference.core;

import com.badlogic.gdx.Preferences;

public class PrefixedStore {

    public String keyPrefix;

    public Preferences store;

    public PrefixedStore(String keyPrefix, Preferences store) {
        this.keyPrefix = keyPrefix;
        this.store = store;
    }

}
