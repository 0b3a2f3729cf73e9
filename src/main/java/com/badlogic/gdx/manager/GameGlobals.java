/*
 * Static values shared by BaseGame and the rest of the game: the active stage, per-frame timings,
 * viewport size, logging and the lists updated every frame.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.apis.LogHandler;
import com.badlogic.gdx.listener.ValueListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class GameGlobals {
    public static Stage stage;
    /**
     * Both timings are written by BaseGame.render every frame, in nanoseconds, and read by the
     * debug label.
     */
    public static long updateNanos;
    public static long drawNanos;
    /**
     * While these stay below 1, initViewport substitutes 1280 by 720.
     */
    public static int viewportWidth;
    public static int viewportHeight;
    public static LogHandler debugLog;
    //帧数跳过
    public static boolean frameSkip;
    //跳帧次数
    public static int frameSkipCount;
    public static int versionCode = 180;
    public static String tag = "";
    public static int defaultCount = 4;
    public static int maxCount = 5;
    public static int limit = 200;
    public static int minLevel = 1;
    public static int maxLevel = 2;
    public static int cooldown = 100;
    public static int startLevel = 1;
    public static int[] thresholds = {600,1200};
    /**
     * BaseGame.updateAll calls d0 on these each frame and drops the ones whose K0 is false.
     */
    public static final Array<Actor> sceneActors = new Array<>();
    public static final Array<ValueListener> listeners = new Array<>();

}
