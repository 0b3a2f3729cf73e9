/*
 * Builds one reward row from a tab-separated line. Columns 0, 1, 3 and 4 give the group, the day,
 * the encoded reward list and the double flag. Missing numeric columns default to 0.
 */
package app.daysign;

import app.progress.InventoryItem;
import app.util.ArrayParser;
import app.util.GameUtils;

public class DayRewardConfig {
    int groupId;
    int day;

    // encoded reward list, parsed by getRewards()
    String rewardListId;

    int doubleFlag;

    public DayRewardConfig(String line) {
        String[] arr = line.split("\t");
        this.groupId = ArrayParser.parseInt(arr, 0, 0);
        this.day = ArrayParser.parseInt(arr, 1, 0);
        ArrayParser.parseInt(arr, 2, 0);
        this.doubleFlag = ArrayParser.parseInt(arr, 4, 0);
        this.rewardListId = ArrayParser.getString(arr, 3);
    }

    /**
     * Calls GameUtils.parsePoints on rewardListId each time it runs; the result is not cached
     * here.
     */
    public f3.a_2<InventoryItem> getRewards() {
        return GameUtils.parsePoints(rewardListId);
    }
}
