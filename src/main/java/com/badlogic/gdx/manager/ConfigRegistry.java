/*
 * Static level registry: integer-keyed lists of level configs, of which ConfigEntries reads only
 * key 0, plus one bonus slot per TriggerType constant.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.config.LevelConfig;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class ConfigRegistry {

    public static int currentLevel;
    public static int unlockedCount;
    public static final Map<Integer, Array<LevelConfig>> levelConfigs = new HashMap<>();

    public static float[] typeBonuses = new float[TriggerType.values().length];
    public ConfigRegistry() {
    }
}
