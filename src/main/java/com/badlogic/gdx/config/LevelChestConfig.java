/*
 * Loads the level chest table into the static levelChests list when the class is first
 * initialized. The field initializer runs loadLevelChests through a ConfigReader lambda, and the
 * static block, which runs after it in textual order, appends a placeholder chest. Each data line
 * yields a ChestConfig made of four fixed tab-separated columns plus item id/count pairs.
 */
package com.badlogic.gdx.config;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelChestConfig {
    public static class ChestConfig {
        private int id;
        private String name;
        private float dropRate;
        private long unlockTime;
        private String iconPath;
        private Map<Integer, Integer> items;

        @Override
        public String toString() {
            return "Config{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", dropRate=" + dropRate +
                    ", unlockTime=" + unlockTime +
                    ", item=" + items +
                    '}';
        }
    }

    public static long lastLoadTime;
    /**
     * Holds the ArrayList built by loadLevelChests, which stays mutable, so the static block below
     * can add to it.
     */
    public static final List<ChestConfig> levelChests = ((ConfigReader<ChestConfig>) () -> loadLevelChests()).read();

    static {
        // Placeholder with id -1 and the empty icon, placed after every loaded chest.
        ChestConfig emptyChest = new ChestConfig();
        emptyChest.id = -1;
        emptyChest.name = "";
        emptyChest.dropRate = -1;
        emptyChest.unlockTime = -1;
        emptyChest.iconPath = "uinew/levelChest/empty.png";
        levelChests.add(emptyChest);
    }

    private static List loadLevelChests() {
        FileHandle file = ResourceManager.resolveFile("config/levelChestConfig.txt");
        // A failing check here throws from the static initializer, so class initialization fails
        // with an ExceptionInInitializerError.
        if (!file.f()) {
            DebugLog.log("config load failed, path : " + file.p());
            throw new IllegalArgumentException(file.toString());
        }

        List<ChestConfig> chestConfigs = new ArrayList<>();
        String[] lines = file.u().split("\n");
        for (String line : lines) {
            // Trimming also strips a trailing carriage return; blank lines and lines beginning
            // with # are skipped.
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] items = line.split("\t");
            int index = 0;
            ChestConfig config = new ChestConfig();
            config.id = ArgParser.getInt(items, index++, 0);
            config.name = ArgParser.getString(items, index++);
            config.dropRate = ArgParser.getFloat(items, index++, 0);
            config.unlockTime = ArgParser.getLong(items, index++, 0);
            config.iconPath = "uinew/levelChest/" + config.id + ".png";
            config.items = new HashMap<>();

            // Remaining columns are id/count pairs, ended by a zero
            while (ArgParser.getInt(items, index, 0) != 0) {
                // Example: the tab-separated columns 5, Gold, 0.5, 3600, 101, 2, 102, 1, 0 give id
                // 5, items {101=2, 102=1} and icon uinew/levelChest/5.png; a repeated item id
                // keeps the later count.
                int id = ArgParser.getInt(items, index++, 0);
                int count = ArgParser.getInt(items, index++, 0);
                if (id == 0 || count == 0) {
                    break;
                }
                config.items.put(id, count);
            }
            chestConfigs.add(config);
        }
        return chestConfigs;
    }
}
