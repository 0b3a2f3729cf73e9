package com.badlogic.gdx.appsflyer;

import com.badlogic.gdx.manager.GameGlobals;

/**
 * Stands in for the AppsFlyer attribution SDK, which this build does not have: the user id is
 * written to the log.
 */
public class AppsFlyerHelper {
    private static final AppsFlyerHelper instance = new AppsFlyerHelper();

    public static AppsFlyerHelper getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        GameGlobals.debugLog.log("AppsFlyer", "setUserId " + userId);
    }
}
