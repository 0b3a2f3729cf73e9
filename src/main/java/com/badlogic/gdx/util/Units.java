/*
 * Converts screen to world units by multiplying by 1/64, and back; originOffset is -31.25.
 */
package com.badlogic.gdx.util;

public class Units {
	public static float scale = 0.015625f;

	public static float originOffset = Units.toWorld(-2000);

	public static float toWorld(float f) {
		return f * scale;
	}

	public static float toScreen(float f) {
		return f / scale;
	}
}
