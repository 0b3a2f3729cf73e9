/*
 * Starts the game on desktop through the LWJGL3 backend: a 1280x720 window titled "Runner" runs a
 * new RunnerGame.
 */
package com.badlogic.gdx.start;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: opens the game in a 1280x720 window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Runner");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new RunnerGame(), config);
    }
}
