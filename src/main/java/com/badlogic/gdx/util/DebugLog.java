/*
 * Prints a message to standard output only while the debug setting is on.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.setting.DebugSettings;

public class DebugLog {
	public static void log(String s) {
		if(DebugSettings.debug)
			System.out.println(s);
	}
}
