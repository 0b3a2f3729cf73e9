/*
 * Parses one tab-separated line into a slot type from column 0, a slot level from column 1 and a
 * string from column 2. getItems turns that string into an OwnedItem array only on its first call
 * and returns the cached array after that.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Array;

public class SyviNexRecord {
    Array<OwnedItem> items;
    int slotLevel;
    int slotType;
    String assetPath;
    public SyviNexRecord(String line) {
        String[] t = line.split("\t");
        slotType = ArgParser.getInt(t, 0, 0);
        slotLevel = ArgParser.getInt(t, 1, 0);
        assetPath = ArgParser.getString(t, 2);
    }

    public Array<OwnedItem> getItems() {
        if (items == null) {
            items = MiscUtils.parseItemPairs(assetPath);
        }
        return items;
    }
}
