/*
 * Parses one level row from a column-name map; getters expose the id, home id, stage, display
 * group id and two-row target counts.
 */
package com.badlogic.gdx.config;

import com.badlogic.gdx.util.ParseUtils;

import java.util.List;
import java.util.Map;

public class LevelConfig implements com.badlogic.gdx.apis.ConfigEntry {
    private int id;
    private int homeId;
    private int stage;
    private final int[][] targetCounts = new int[2][2];

    @Override
    public boolean parse(Map<String, String> data) {
        this.id = ParseUtils.tryParseInt(data.get("id"), 0);

        List<int[]> temp = ParseUtils.splitToIntArrays(data.get("targetCount"));

        // targetCount must yield at least two arrays, or get(1) throws; the parsed arrays replace
        // the preset rows, so their lengths come from the data.
        targetCounts[0] = temp.get(0);
        targetCounts[1] = temp.get(1);

        this.homeId = ParseUtils.tryParseInt(data.get("levelType"), 0);
        this.stage = ParseUtils.tryParseInt(data.get("stageId"), -1);
        this.mainGroupId = ParseUtils.tryParseInt(data.get("levelShowId"), 0);

        return true;
    }

    public int getMainGroupId() {
        return mainGroupId;
    }

    private int mainGroupId;

    public int getHomeId() {
        return homeId;
    }

    public int getStage() {
        return stage;
    }

    /**
     * Returns the internal array, so changes made by callers show in this config.
     */
    public int[][] getTargetCounts() {
        return targetCounts;
    }

    @Override
    public int getId() {
        return id;
    }
}
