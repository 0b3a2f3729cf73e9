package com.badlogic.gdx.start;

import com.badlogic.gdx.actor.ui.load.LoadingLayer;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.manager.BaseGame;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.tinkingdata.Analytics;
import com.badlogic.gdx.util.ServerClock;

/**
 * The concrete game: installs the host stand-ins the managers need, then shows the loading layer.
 */
public class RunnerGame extends BaseGame {

    @Override
    public void onInit() {
        Analytics.setTracker(new LogAnalyticsTracker());
        AdManager.setAdService(new DesktopAdService());
        ServerClock.setTimeSource(new SystemTimeSource());
    }

    @Override
    public void onStart() {
        LayerManager.show(new LoadingLayer());
    }

    @Override
    public void onDispose() {
    }
}
