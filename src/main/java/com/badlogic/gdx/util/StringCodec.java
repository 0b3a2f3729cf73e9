package com.badlogic.gdx.util;

/**
 * Stand-in for the game's string decoder: the encoded strings are not decoded here, each is
 * returned as it is given.
 */
public class StringCodec {
	public static String decode(String text) {
		return text;
	}
}
