/*
 * Loads the level-chest table once, while the class initialises, into a public static list, then
 * appends a placeholder entry with id -1. Each non-blank line of config/levelChestConfig.txt that
 * does not start with '#' gives an id, name, drop rate and unlock time. These are followed by
 * item/count pairs read until a zero, and the image path is built from the id. A missing file
 * throws from the static initialiser, so the class fails to initialise.
 */
package config;

import app.core.ResourceManager;
import app.util.ArrayParser;
import app.util.DebugLog;
import i1.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelChestConfigs {

    public static long time;

    /**
     * Static initialisers run in textual order, so this list is filled before the block below
     * appends the placeholder.
     */
    public static final List<LevelChestConfig> levelChests = new ConfigReader<LevelChestConfig>() {

        @Override
        public List<LevelChestConfig> read() {
            return loadConfigs();
        }

    }.read();

    static {
        // The placeholder's items map stays null, unlike the loaded entries.
        LevelChestConfig placeholder = new LevelChestConfig();
        placeholder.id = -1;
        placeholder.name = "";
        placeholder.dropRate = -1;
        placeholder.unlockTime = -1;
        placeholder.imagePath = "uinew/levelChest/empty.png";
        levelChests.add(placeholder);
    }

    /**
     * Returns a mutable ArrayList, which the static block needs in order to append the
     * placeholder.
     */
    private static List loadConfigs() {
        a_2 fileHandle = ResourceManager.resolveTextureFile("config/levelChestConfig.txt");
        if (!fileHandle.f()) {
            DebugLog.log("config load failed, path : "
                    + fileHandle.p());
            throw new IllegalArgumentException(fileHandle.toString());
        }
        List<LevelChestConfig> result = new ArrayList<>();
        String data = fileHandle.u();
        String[] lines = data.split("\n");
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            LevelChestConfig config = new LevelChestConfig();
            int idx = 0;
            config.id = ArrayParser.parseInt(fields, idx++, 0);
            config.name = ArrayParser.getString(fields, idx++);
            config.dropRate = ArrayParser.parseFloat(fields, idx++, 0);
            config.unlockTime = ArrayParser.parseLong(fields, idx++, 0);
            // The image path depends only on the id; for example, id 3 gives
            // uinew/levelChest/3.png.
            config.imagePath = "uinew/levelChest/" + config.id + ".png";
            config.items = new HashMap<>();
            int item, count;
            // Pairs are read while the next field parses to non-zero, and a zero count ends the
            // list. For example, the fields 7 Gold 0.5 60 101 2 102 0 give {101=2}, because count
            // 0 stops the loop before 102 is stored. A repeated item id keeps its last count.
            for (; ArrayParser.parseInt(fields, idx, 0) != 0; ) {
                item = ArrayParser.parseInt(fields, idx++, 0);
                count = ArrayParser.parseInt(fields, idx++, 0);
                if (item == 0 || count == 0) {
                    break;
                }
                config.items.put(item, count);
            }
            result.add(config);
        }
        return result;
    }

    /**
     * Fields are private with getters only, but getItems returns the live map itself.
     */
    public static class LevelChestConfig {

        private int id;
        private String name;
        private float dropRate;
        private long unlockTime;
        private String imagePath;
        private Map<Integer, Integer> items;

        public float getDropRate() {
            return dropRate;
        }

        public int getId() {
            return id;
        }

        public String getImagePath() {
            return imagePath;
        }

        public Map<Integer, Integer> getItems() {
            return items;
        }

        public String getName() {
            return name;
        }

        public long getUnlockTime() {
            return unlockTime;
        }

        @Override
        public String toString() {
            return "LevelChestConfigs.LevelChestConfig(id=" + this.getId() + ", name=" + this.getName() + ", dropRate=" + this.getDropRate() + ", unlockTime=" + this.getUnlockTime() + ", imagePath=" + this.getImagePath() + ", items=" + this.getItems() + ")";
        }

    }

}
