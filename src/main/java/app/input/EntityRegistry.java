/*
 * Interface that holds one shared registry list and a point-in-rectangle helper. Interface fields
 * are implicitly public static final, so every user of EntityRegistry shares the same list
 * instance.
 */
package app.input;

import app.collection.ArrayList2;

public interface EntityRegistry {

	ArrayList2<EntityRegistry> registry = new ArrayList2<>();

	class RectOverlap {
		/**
		 * Bounds are inclusive: a point exactly on rx+rw or ry+rh counts as inside. A negative
		 * width or height puts every point outside.
		 */
		public static boolean containsPoint(float px, float py, float rx, float ry, float rw, float rh) {
			if(px < rx) return false;
			if(px > rx + rw) return false;
			if(py < ry) return false;
			if(py > ry + rh) return false;
			return true;
		}
	}
}
