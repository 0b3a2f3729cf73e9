package com.badlogic.gdx.setting;

/**
 * Debug and test switches; all off in a normal run.
 */
public class DebugSettings {
	public static boolean debug;
	public static boolean debugEnabled;
	public static boolean cheatsEnabled;
	public static boolean freeRewards;
	public static boolean skipButtonEnabled;
	public static boolean drawPhysics;
	public static boolean skipRewardAds;
	public static boolean skipAds;
	public static boolean unlockAllLevels;
}
