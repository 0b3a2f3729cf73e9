/*
 * Reads level configs from bucket 0 of ConfigRegistry.levelConfigs and judges progress by the star
 * counts in the save data.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.config.LevelConfig;
import com.badlogic.gdx.utils.Array;

public class ConfigEntries {

    /**
     * Returns the index of the first level with no stars, or the list size when every level has
     * some. For example, stars of 3, 1 and 0 give 2.
     */
    public static int countUnlocked() {
        // 获取所有关卡配置
        Array<LevelConfig> levelConfigs = ConfigRegistry.levelConfigs.get(0);
        int index = 0;
        // 遍历所有关卡配置节点
        for (; index < levelConfigs.size; index++) {
            LevelConfig config = getConfig(index);
            int stars = SaveDataManager.getSaveData().getLevelStars(config.getId());
            // 该关卡尚未获得星数，返回其索引
            if (stars <= 0) {
                return index;
            }
        }
        return levelConfigs.size;
    }

    /**
     * Takes a level id, not a list index.
     */
    public static boolean isUnlocked(int levelId) {
        return SaveDataManager.getSaveData().getLevelStars(levelId) > 0;
    }

    /**
     * Any index out of range, negative or too large, falls back to the last config.
     */
    public static LevelConfig getConfig(int index) {
        Array<LevelConfig> configs = ConfigRegistry.levelConfigs.get(0);
        if (index < 0 || index >= configs.size) {
            return configs.get(configs.size - 1);
        }
        return configs.get(index);
    }
}
