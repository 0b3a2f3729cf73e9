/*
 * Pairs a rectangle's position and size with a TiledElemConfig.
 */
package com.badlogic.gdx.data.tile;

import com.badlogic.gdx.config.TiledElemConfig;

public class LandElemConfig {
    public float x, y, width, height;
    public TiledElemConfig config;
}
