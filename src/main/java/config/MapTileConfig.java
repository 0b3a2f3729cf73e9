/*
 * One tile row holding its id, element category, width, height and param1.
 */
package config;

import app.config.ConfigEntry;
import app.util.ParseUtils;
import game.entity.physic.ElemCategory;

import java.util.Map;

public class MapTileConfig implements ConfigEntry {

    private int tiledId;
    private ElemCategory element;
    private int height;
    private int width;
    private int param1;

    @Override
    public boolean parse(Map<String, String> data) {
        this.tiledId = ParseUtils.tryParseInt(data.get("tiledId"), 0);
        // Size "2,3" sets width 2 and height 3, "4" sets both to 4, and any other count leaves
        // both at 0.
        int[] sizes = ParseUtils.splitToInts(data.get("size"), ",");
        if (sizes.length == 2) {
            this.width = sizes[0];
            this.height = sizes[1];
        } else if (sizes.length == 1) {
            this.width = height = sizes[0];
        }
        this.element = ElemCategory.ofIndex(ParseUtils.tryParseInt(data.get("elemId"), 0));
        this.param1 = ParseUtils.tryParseInt(data.get("param1"), 0);
        // param2 is parsed but the result is discarded.
        ParseUtils.tryParseInt(data.get("param2"), 0);
        return true;
    }

    public ElemCategory getElement() {
        return element;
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
