package com.badlogic.gdx.util;

// source of the local time in milliseconds
public interface TimeSource {
	/**
	 * Only differences between two readings are used, so any fixed origin works.
	 */
	long currentTimeMillis();
}
