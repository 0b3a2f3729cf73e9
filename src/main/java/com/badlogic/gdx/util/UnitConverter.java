package com.badlogic.gdx.util;

/**
 * Defines conversion constants between the game and render units
 */
public class UnitConverter {
	/**
	 * 64 render units per game unit: toWorld(128) = 2 and toScreen(2) = 128.
	 */
	public static float scale = 1 / 64.f;

	public static float toWorld(float renderUnits) {
		return renderUnits * scale;
	}

	public static float toScreen(float worldUnits) {
		return worldUnits / scale;
	}

	/**
	 * Computed once at class load from the current scale: -2000 / 64 = -31.25. Later changes to scale do
	 * not update it.
	 */
	public static float originOffset = toWorld(-2000);
}
