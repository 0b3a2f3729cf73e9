/*
 * Holds a gravity value, converted into world units once, at class load.
 */
package com.badlogic.gdx.util.physics;

public class PhysicsConstants {
    /**
     * -2000 scaled by 1/64 gives -31.25.
     */
    public static final float gravity = PhysicsUnits.toWorldUnits(-2000);
}
