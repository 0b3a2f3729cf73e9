package com.badlogic.gdx.util;

import com.badlogic.gdx.setting.DebugSettings;

public class DebugPrinter {
	/**
	 * Prints only when DebugSettings.debug is on.
	 */
	public static void print(String msg){
		if(DebugSettings.debug){
			System.out.println(msg);
		}
	}
}
