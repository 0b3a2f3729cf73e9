/*
 * Enumerates the kinds of land and water zone that LandElem.type can hold.
 */
package com.badlogic.gdx.data.types;

public enum ZoneType {
    BaseStageLand,
    AirStageLand,
    WaterZone,
    SlowDownZone,
    WaterStoneZone,
    IceLand,
    WaterLandZone;
}
