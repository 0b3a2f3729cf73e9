/*
 * Parses one tab-separated row into a read-only shop entry, reading the columns by position
 * through ArgParser: id, name, price, kind, description, icon, reward spec and count, with 0 as
 * the default for the numeric ones. getRewards rebuilds OwnedItem pairs from the spec on every
 * call, and a kind of 2 marks the entry as special.
 */
package com.badlogic.gdx.actor.ui.shop;

import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.utils.Array;

public class ShopItem {
    private final int id;
    private final String name;
    private final int price;
    private final int kind;
    private final String description;
    private final String icon;
    private final String rewardsSpec;
    private final int count;

    /**
     * The column order is fixed, so a row must list its fields in exactly this order; each numeric
     * column is read with 0 as the default value.
     */
    public ShopItem(String line) {
        String[] values = line.split("\t");
        id = ArgParser.getInt(values, 0, 0);
        name = ArgParser.getString(values, 1);
        price = ArgParser.getInt(values, 2, 0);
        kind = ArgParser.getInt(values, 3, 0);
        description = ArgParser.getString(values, 4);
        icon = ArgParser.getString(values, 5);
        rewardsSpec = ArgParser.getString(values, 6);
        count = ArgParser.getInt(values, 7, 0);
    }

    public int getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns a new list on each call, built from semicolon-separated pairs of two comma-separated
     * numbers; empty segments, such as one left by a trailing ';', are skipped. For example,
     * '3,10;5,1' gives two items, (3,10) and (5,1).
     */
    public Array<OwnedItem> getRewards() {
        Array<OwnedItem> result = new Array<>();
        for (String spec : rewardsSpec.split(";")) {
            if (!spec.isEmpty()) {
                String[] s = spec.split(",");
                result.add(new OwnedItem(ArgParser.getInt(s, 0, 0), ArgParser.getInt(s, 1, 0)));
            }
        }
        return result;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSpecial() {
        return kind == 2;
    }
}
