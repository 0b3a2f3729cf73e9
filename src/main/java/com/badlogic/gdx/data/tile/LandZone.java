package com.badlogic.gdx.data.tile;

/**
 * A zone rectangle read from a tile map layer; the type and bounds are LandElem's fields.
 */
public class LandZone extends LandElem {
}
