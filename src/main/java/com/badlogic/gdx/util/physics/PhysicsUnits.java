/*
 * Converts between pixels and physics world units at 64 pixels per unit, so 128 pixels is 2 units.
 */
package com.badlogic.gdx.util.physics;

public class PhysicsUnits {
    //conversion with a scale of 1/64
    public static float toWorldUnits(float num) {
        return num * 0.015625f;
    }

    public static float toPixelUnits(float num) {
        return num / 0.015625f;
    }
}
