/*
 * Stage row whose parse keeps only the id. The times, units, diffs and rewards columns are parsed
 * into locals and discarded.
 */
package config;

import app.config.ConfigEntry;
import app.util.ParseUtils;

import java.util.Map;

/**
 * StageConfig类实现ConfigEntry接口，代表一个阶段的配置信息
 */
public class StageConfig implements ConfigEntry {
    private int id;

    @Override
    public boolean parse(Map<String, String> data){
        id = ParseUtils.tryParseInt(data.get(""),0);
        // Parsing still needs times to have two '_'-separated parts, and diffs and rewards two
        // comma-separated values each; a missing column or too few parts throws and ends the table
        // load.
        String[] times = data.get("times").split("_");
        ParseUtils.tryParseFloat(times[0],0);
        ParseUtils.tryParseFloat(times[1],0);
        ParseUtils.splitToInts(data.get("units"),",");
        int[] diffs = ParseUtils.splitToInts(data.get("diffs"),",");
        int[] rewards = ParseUtils.splitToInts(data.get("rewards"),",");
        int diffLeft = diffs[0];
        int diffRight = diffs[1];
        int rewardLeft = rewards[0];
        int rewardRight = rewards[1];

        return true;
    }

    @Override
    public int getId() {
        return id;
    }
}
