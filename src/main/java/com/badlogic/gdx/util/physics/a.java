package com.badlogic.gdx.util.physics;

public class a {
    /**
     * -2000 scaled by 1/64 gives -31.25.
     */
    public static final float a = b.a(-2000);
}
