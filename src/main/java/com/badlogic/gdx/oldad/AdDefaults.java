/*
 * Holds four public static ad config strings, each starting empty.
 */
package com.badlogic.gdx.oldad;

public class AdDefaults {
	public static String iconAdConfig = "";
	
	public static String fullAdConfig = "";
	
	public static String bannerAdConfig = "";

	public static String nativeAdConfig = "";
}
