/*
 * Plain record of one map element: its tile config, pixel position and pixel size.
 */
package app.level;

import config.MapTileConfig;

public class ElemInfo {

    public MapTileConfig elemType;
    public float posX;
    public float posY;
    public float width;
    public float height;

}
