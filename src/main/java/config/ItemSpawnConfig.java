/*
 * Holds one spawn row built from a tab-separated line: four integer columns followed by a reward
 * string, which parsePairs expands into inventory items.
 */
package config;

import app.progress.InventoryItem;
import app.util.ArrayParser;
import f3.a_2;

public class ItemSpawnConfig {

    public int key;
    public int count;
    public int weight;
    public int time;
    // 道具奖励，格式为"id,数量;id,数量;"
    public String rewardsSpec;
    //解析
    public a_2<InventoryItem> parsePairs(){
        a_2<InventoryItem> result = new a_2<InventoryItem>();
        for (String pairStr : rewardsSpec.split(";")) {
            if (pairStr.isEmpty()) continue;
            String[] pair = pairStr.split(",");
            int itemId   = ArrayParser.parseInt(pair, 0, 0);
            int itemQty  = ArrayParser.parseInt(pair, 1, 0);
            result.a(new InventoryItem(itemId, itemQty));
        }
        return result;
    }
    public ItemSpawnConfig(String dataLine) {

        // Columns are read in the fixed order key, count, weight, time, rewards, with 0 passed as
        // the fallback for each integer.
        String[] vals = dataLine.split("\t");

        int index = 0;
        key = ArrayParser.parseInt(vals, index++, 0);
        count = ArrayParser.parseInt(vals, index++, 0);
        weight = ArrayParser.parseInt(vals, index++, 0);
        time = ArrayParser.parseInt(vals, index++, 0);
        this.rewardsSpec = ArrayParser.getString(vals, index++);
    }
}
