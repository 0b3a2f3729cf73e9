package com.badlogic.gdx.util;

import com.badlogic.gdx.setting.a;

public class q {
	/**
	 * Prints only when the setting flag a.a is on.
	 */
	public static void a(String msg){
		if(a.a){
			System.out.println(msg);
		}
	}
}
