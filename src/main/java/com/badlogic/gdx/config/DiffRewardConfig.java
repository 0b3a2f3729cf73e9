/*
 * Parses one difficulty-reward row from a column-name map, storing its id for getId.
 */
package com.badlogic.gdx.config;

import com.badlogic.gdx.util.ParseUtils;

import java.util.Map;

public class DiffRewardConfig implements com.badlogic.gdx.apis.ConfigEntry {
    private int id;

    @Override
    public boolean parse(Map<String, String> data) {
        this.id = ParseUtils.tryParseInt(data.get("id"), 0);

        // Reading index 1 needs times to hold an underscore, as in "1.5_3"; a missing times column
        // fails on split.
        String[] times = data.get("times").split("_");
        float minTime = ParseUtils.tryParseFloat(times[0], 0);
        float maxTime = ParseUtils.tryParseFloat(times[1], 0);

        int[] units = ParseUtils.splitToInts(data.get("units"), ",");
        // diffs and rewards each need two comma-separated numbers, such as "1,3".
        int[] diffs = ParseUtils.splitToInts(data.get("diffs"), ",");
        int[] rewards = ParseUtils.splitToInts(data.get("rewards"), ",");
        int minDiff = diffs[0];
        int maxDiff = diffs[1];

        int minReward = rewards[0];
        int maxReward = rewards[1];

        return true;
    }

    @Override
    public int getId() {
        return id;
    }
}
