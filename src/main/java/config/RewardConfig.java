/*
 * Reward row that keeps only its id and a list of level target groups; the diff and reward columns
 * are parsed and discarded, and parse never rejects a row.
 */
package config;

import app.config.ConfigEntry;
import app.util.ParseUtils;

import java.util.List;
import java.util.Map;

public class RewardConfig implements ConfigEntry {
    private int id;

    private List<int[]> levelTargets;

    @Override
    public boolean parse(Map<String, String> data){
        id = ParseUtils.tryParseInt(data.get(""),0);
        ParseUtils.tryParseInt(data.get("diff"),0);
        ParseUtils.tryParseInt(data.get("reward"),0);
        levelTargets = ParseUtils.parseIntGroups(data.get(""));

        return true;
    }

    @Override
    public int getId() {
        return id;
    }

}
