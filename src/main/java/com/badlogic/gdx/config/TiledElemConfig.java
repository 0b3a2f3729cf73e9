/*
 * Parses one tile element row from a column-name map into a tile id, element type, size and first
 * parameter; getId returns the tile id.
 */
package com.badlogic.gdx.config;

import com.badlogic.gdx.data.types.ElemType;
import com.badlogic.gdx.util.ParseUtils;

import java.util.Map;

public class TiledElemConfig implements com.badlogic.gdx.apis.ConfigEntry {
    // 属性

    private int tiledId;
    private ElemType elemType;
    private int width;
    private int height;
    private int param1;

    @Override
    public boolean parse(Map<String, String> data) {
        this.tiledId = ParseUtils.tryParseInt(data.get("tiledId"), 0);

        int[] sizeInfo = ParseUtils.splitToInts(data.get("size"), ",");
        // Size "2,3" gives width 2 and height 3, "4" gives a 4 by 4 square; any other count of
        // numbers leaves both sizes unchanged.
        if (sizeInfo.length == 2) {
            this.width = sizeInfo[0];
            this.height = sizeInfo[1];
        } else if (sizeInfo.length == 1) {
            this.width = this.height = sizeInfo[0];
        }
        int elemId = ParseUtils.tryParseInt(data.get("elemId"), 0);
        // The elemId number is turned into an ElemType by ElemType.fromIndex.
        this.elemType = ElemType.fromIndex(elemId);
        this.param1 = ParseUtils.tryParseInt(data.get("param1"), 0);
        int param2 = ParseUtils.tryParseInt(data.get("param2"), 0);
        return true;
    }

    public ElemType getElemType() {
        return elemType;
    }

    public int getHeight() {
        return height;
    }

    public int getParam1() {
        return param1;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int getId() {
        return tiledId;
    }
}
