package com.badlogic.gdx.apis;

import java.util.Map;

/**
 * One row of a config table, filled from its named columns.
 */
public interface ConfigEntry {
    boolean parse(Map<String, String> data);

    int getId();
}
