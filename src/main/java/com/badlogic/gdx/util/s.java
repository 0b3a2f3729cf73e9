package com.badlogic.gdx.util;

/**
 * Defines conversion constants between the game and render units
 */
public class s {
	/**
	 * 64 render units per game unit: a(128) = 2 and b(2) = 128.
	 */
	public static float a = 1 / 64.f;

	public static float a(float renderUnits) {
		return renderUnits * a;
	}

	public static float b(float worldUnits) {
		return worldUnits / a;
	}

	/**
	 * Computed once at class load from the current a: -2000 / 64 = -31.25. Later changes to a do
	 * not update it.
	 */
	public static float b = a(-2000);
}
