package com.badlogic.gdx.util;

import com.badlogic.gdx.setting.DebugSettings;

public class q {
	/**
	 * Prints only when the setting flag a.a is on.
	 */
	public static void a(String msg){
		if(DebugSettings.debug){
			System.out.println(msg);
		}
	}
}
