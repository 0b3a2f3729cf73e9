package com.badlogic.gdx;

import com.badlogic.gdx.apis.LogHandler;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.manager.GameGlobals;

import java.util.ArrayList;
import java.util.List;

/** Starts libGDX's headless backend once per test run and records what the game logs. */
public class Headless {
    public static final List<String> log = new ArrayList<>();

    public static synchronized void start() {
        if (Gdx.app == null) {
            // Each test class runs in its own JVM and starts from an empty save and preferences.
            new com.badlogic.gdx.files.FileHandle(System.getProperty("user.home")).emptyDirectory();
            new HeadlessApplication(new ApplicationAdapter() {});
        }
        GameGlobals.debugLog = new LogHandler() {
            @Override
            public void debug(String tag, String msg) {
                log.add(msg);
            }

            @Override
            public void log(String tag, String msg) {
                log.add(msg);
            }
        };
    }
}
