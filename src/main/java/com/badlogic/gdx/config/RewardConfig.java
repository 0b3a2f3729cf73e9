/*
 * Holds one tab-separated reward row and expands its rewards text into OwnedItem entries on
 * demand.
 */
package com.badlogic.gdx.config;

import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.utils.Array;

public class RewardConfig {

    public int id;
    public int level;
    public int weight;
    public int count;
    public String rewards;

    /**
     * Columns are read by fixed position: id, level, weight, count, rewards.
     */
    public RewardConfig(String line) {
        String[] items = line.split("\t");
        this.id = ArgParser.getInt(items, 0, 0);
        this.level = ArgParser.getInt(items, 1, 0);
        this.weight = ArgParser.getInt(items, 2, 0);
        this.count = ArgParser.getInt(items, 3, 0);
        this.rewards = ArgParser.getString(items, 4);
    }

    // Entries are "id,count" pairs separated by ';'
    public Array<OwnedItem> parseRewards() {
        // Example: "101,5;102,1;" yields OwnedItem(101, 5) and OwnedItem(102, 1); the empty piece
        // after the final ';' is skipped. Each call builds a new Array.
        String[] rewardItems = this.rewards.split(";");
        Array<OwnedItem> ownedItems = new Array<OwnedItem>();
        for (String item : rewardItems) {
            if (!item.isEmpty()) {
                String[] itemInfo = item.split(",");
                int id = ArgParser.getInt(itemInfo, 0, 0);
                int count = ArgParser.getInt(itemInfo, 1, 0);

                ownedItems.add(new OwnedItem(id, count));
            }
        }
        return ownedItems;
    }
}
