/*
 * Parses one tab-separated skin row into id, skinId, variant, unlockType and cost. SkinGroup
 * builds one per config line, and SyviNexManager reads these fields to test ownership and unlock
 * cost.
 */
package syvinex;

import app.util.ArrayParser;

public class SkinItem {
    int id;
    int skinId;
    int variant;
    int unlockType; // 解锁形式：1.香蕉 2.King 3.按等级自动获得
    int cost; // 解锁花费（形式3时为所需等级）

    public SkinItem(String line) {
        final String[] part = line.split("\t");
        int idx=0;
        id = ArrayParser.parseInt(part, idx++, 0);
        skinId = ArrayParser.parseInt(part, idx++, 0);
        variant = ArrayParser.parseInt(part, idx++, 0);
        unlockType = ArrayParser.parseInt(part, idx++, 0);
        cost = ArrayParser.parseInt(part, idx++, 0);
    }
    public int getId() {
        return id;
    }
    public int getVariant() {
        return variant;
    }
}
