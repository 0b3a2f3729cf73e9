/*
 * Holds one Actions instance, EVENTS, shared through a static field.
 */
package com.badlogic.gdx.life_cycle;

public class LifeCycle {
	public static final org.ryuu.functional.Actions EVENTS = new org.ryuu.functional.Actions();
}
