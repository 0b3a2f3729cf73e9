package com.badlogic.gdx.apis;

/**
 * Log sink of the game, set in GameGlobals.debugLog.
 */
public interface LogHandler {
    void debug(String tag, String msg);

    void log(String tag, String msg);

    default void error(String tag, String msg) {
        log(tag, msg);
    }
}
