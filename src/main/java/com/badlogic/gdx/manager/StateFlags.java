/*
 * A single global flag, false until some caller sets it.
 */
package com.badlogic.gdx.manager;

public class StateFlags {
    public static boolean enabled;
}
