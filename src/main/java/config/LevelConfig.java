/*
 * One level row parsed from a column map: id, two target-count groups, level type, stage id
 * (default -1) and display id. parse never rejects a row.
 */
package config;

import app.config.ConfigEntry;
import app.util.ParseUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LevelConfig implements ConfigEntry {

    private int id;
    /**
     * parse replaces both inner arrays, and getTargetCount returns this same array, so callers can
     * modify it.
     */
    private final int[][] targetCount = new int[2][2];
    private int levelType;
    private int stageId;
    private int levelShowId;

    @Override
    public boolean parse(Map<String, String> data) {
        id = ParseUtils.tryParseInt(data.get(""), 0);
        // The targetCount column must give at least two groups; with fewer, get(1) throws and
        // ConfigManager drops the whole table load.
        List<int[]> arrays = ParseUtils.parseIntGroups(data.get("targetCount"));
        targetCount[0] = arrays.get(0);
        targetCount[1] = arrays.get(1);
        levelType = ParseUtils.tryParseInt(data.get("levelType"), 0);
        stageId = ParseUtils.tryParseInt(data.get("stageId"), -1);
        levelShowId = ParseUtils.tryParseInt(data.get("levelShowId"), 0);
        return true;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getLevelShowId() {
        return levelShowId;
    }

    public int getLevelType() {
        return levelType;
    }

    public int getStageId() {
        return stageId;
    }

    public int[][] getTargetCount() {
        return targetCount;
    }

    @Override
    public String toString() {
        return "LevelConfig(id="
                + getId()
                + ", targetCount="
                + Arrays.deepToString(getTargetCount())
                + ", levelType="
                + getLevelType()
                + ", stageId="
                + getStageId()
                + ", levelShowId="
                + getLevelShowId()
                + ")";
    }

}
