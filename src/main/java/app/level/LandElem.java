/*
 * Plain record of a rectangular land or zone area in pixels, with its zone type and a two-decimal
 * string for logging.
 */
package app.level;

import app.util.ParseUtils;

import game.entity.physic.ZoneType;

public class LandElem {
    public float posX;
    public float posY;
    public float width;
    public float height;

    public ZoneType type;

    @Override
    public String toString() {
        return ParseUtils.format("LandElem{XY[%.2f,%.2f] WH[%.2f,%.2f] type[%s]}", posX, posY, width, height, type);
    }
}
