/*
 * Data for a rectangular land area: position, size and zone type, with a toString that prints the
 * floats to two decimals.
 */
package com.badlogic.gdx.data.tile;

import com.badlogic.gdx.data.types.ZoneType;
import com.badlogic.gdx.util.ParseUtils;

public class LandElem {
    public ZoneType type;
    public float x, y, width, height;

    @Override
    public String toString() {
        return ParseUtils.format("LandElem{XY[%.2f,%.2f] WH[%.2f,%.2f] type[%s]}", x, y, width, height, type);
    }
}
