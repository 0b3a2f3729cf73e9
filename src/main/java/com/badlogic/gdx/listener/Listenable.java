/*
 * Interface holding a shared REGISTRY array and a rectangle hit-test helper.
 */
package com.badlogic.gdx.listener;

import com.badlogic.gdx.utils.Array;

public interface Listenable {
	static class HitTest {
		/**
		 * Edges count as inside: (10, 5) lies in a 10 by 10 rectangle at (0, 0).
		 */
		public static boolean containsPoint(float x, float y, float rectX, float rectY, float width, float height) {
			if (x < rectX || x > rectX + width) {
				return false;
			}

			if (y < rectY || y > rectY + height) {
				return false;
			}

			return true;
		}
	}

	static Array<Listenable> REGISTRY = new Array<Listenable>();
}
