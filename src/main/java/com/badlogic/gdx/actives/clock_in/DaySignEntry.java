/*
 * Holds one row of the sign-in config: its reward group, its one-based day number, the raw reward
 * text and a doubleable marker.
 */
package com.badlogic.gdx.actives.clock_in;

import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Array;

public class DaySignEntry {
    int group;
    int day;
    String rewards;
    int doubleable;

    /**
     * Splits on tabs: column 0 is the group, 1 the day, 3 the rewards and 4 doubleable.
     * DaySignLayer offers Double only when doubleable equals 1.
     */
    public DaySignEntry(String line) {
        String[] cells = line.split("\t");
        this.group = ArgParser.getInt(cells, 0, 0);
        this.day = ArgParser.getInt(cells, 1, 0);
        // column 2 is parsed but not used
        ArgParser.getInt(cells, 2, 0);

        this.doubleable = ArgParser.getInt(cells, 4, 0);

        this.rewards = ArgParser.getString(cells, 3);
    }

    public Array<OwnedItem> parseRewards() {
        return MiscUtils.parseItemPairs(rewards);
    }
}
