/*
 * Implements AdService without any ad SDK. Every state query reports ready, enabled and online,
 * and not loading, test mode or purchased. Every action only writes a line under the "Ads" tag to
 * GameGlobals.debugLog. Callbacks run synchronously inside the call. A shown ad completes at once,
 * a rewarded-ad query answers true, and a user-info request answers with no order.
 */
package com.badlogic.gdx.start;

import com.badlogic.gdx.api.AdService;
import com.badlogic.gdx.apis.BiCallback;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.manager.GameGlobals;

/**
 * Stand-in ad service of the desktop start: shows no ad and logs each request. A rewarded ad
 * completes as watched, so reward paths run; purchases asked through it answer unpaid.
 */
public class DesktopAdService implements AdService {
    private static final String TAG = "Ads";

    private void log(String msg) {
        GameGlobals.debugLog.log(TAG, msg);
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void showInterstitial(String name) {
        log("interstitial " + name);
    }

    @Override
    public void showAdWithCallback(String name, VoidCallback callback) {
        log("ad " + name);
        // Only this method checks for a null callback. queryAdReady and requestUserInfo call
        // theirs directly.
        if (callback != null) {
            callback.call();
        }
    }

    @Override
    public boolean isRewardAvailable() {
        return true;
    }

    @Override
    public void preloadAd(String tag) {
        log("preload " + tag);
    }

    @Override
    public void showBanner() {
        log("show banner");
    }

    @Override
    public void hideBanner() {
        log("hide banner");
    }

    @Override
    public void logEvent(String category, String action) {
        log("event " + category + " " + action);
    }

    @Override
    public void openStore() {
        log("open store");
    }

    @Override
    public void requestUserInfo(String context, BiCallback<String, String> callback) {
        // no purchase is made here: the answer carries no paid item
        log("user info " + context + ": unpaid");
        // The empty first value is the order id, meaning nothing was paid. The second value echoes
        // the context back.
        callback.call("", context);
    }

    @Override
    public void queryAdReady(String placement, Callback<Boolean> callback) {
        // the rewarded ad counts as watched
        log("rewarded ad " + placement + ": watched");
        // The answer arrives before queryAdReady returns.
        callback.call(true);
    }

    @Override
    public void reportProgress(String level, int score) {
        log("progress " + level + " " + score);
    }

    @Override
    public boolean isNetworkOk() {
        return true;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public void update() {
        log("update");
    }

    @Override
    public boolean initAllAds() {
        return true;
    }

    @Override
    public boolean isPurchased() {
        return false;
    }
}
