/*
 * Parses one fly-gift row from a column-name map into an id and a list of int arrays built from
 * the flyGift column.
 */
package com.badlogic.gdx.config;

import com.badlogic.gdx.util.ParseUtils;

import java.util.List;
import java.util.Map;

public class FlyGiftConfig implements com.badlogic.gdx.apis.ConfigEntry {
    private int id;
    private List<int[]> flyGifts;

    @Override
    public boolean parse(Map<String, String> data) {
        this.id = ParseUtils.tryParseInt(data.get("id"), 0);
        int diff = ParseUtils.tryParseInt(data.get("diff"), 0);
        int reward = ParseUtils.tryParseInt(data.get("reward"), 0);
        // The format of flyGift is whatever ParseUtils.splitToIntArrays expects, as no separator
        // is passed.
        this.flyGifts = ParseUtils.splitToIntArrays(data.get("flyGift"));
        return true;
    }

    @Override
    public int getId() {
        return id;
    }
}
