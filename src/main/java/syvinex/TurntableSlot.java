/*
 * Parses a tab-separated slot row into id, weight and an item-id string. The string becomes an
 * InventoryItem list only on the first getParts call, and that list is cached afterwards.
 */
package syvinex;

import app.progress.InventoryItem;
import app.util.ArrayParser;
import app.util.GameUtils;
import f3.a_2;

public class TurntableSlot {
    int id; // 转盘槽位编号
    int weight; // 抽取权重
    a_2<InventoryItem> parts; // 转盘槽位所能获的奖品类别
    String itemIds;

    public TurntableSlot(String line) {
        final String[] part = line.split("\t");
        int idx = 0;
        id = ArrayParser.parseInt(part, idx++, 0);
        weight = ArrayParser.parseInt(part, idx++, 0);
        itemIds = ArrayParser.getString(part, idx++);
    }

    public a_2<InventoryItem> getParts() {
        if (parts == null) {
            // parsePoints is called at most once, unless it returns null.
            parts = GameUtils.parsePoints(itemIds);
        }
        return parts;
    }
}
