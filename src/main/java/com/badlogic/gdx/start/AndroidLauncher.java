package com.badlogic.gdx.start;

import android.os.Bundle;

import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.manager.BaseGame;
import com.evvebex.lib.purchasehelper.PurchaseHelper;

/**
 * Android start: runs the game, and joins it to the purchase helper it creates for itself.
 */
public class AndroidLauncher extends AndroidApplication {
    // The shop names a paid product by its item's description (config/shop_config.txt): these are its skus.
    static final String[] SKUS = {"$0.99", "$1.99", "$4.99"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AndroidAdService adService = createAdService();
        initialize(new RunnerGame() {
            @Override
            public void onInit() {
                super.onInit();
                AdManager.setAdService(adService);
            }
        }, new AndroidApplicationConfiguration());
    }

    /**
     * Creates the purchase helper (on the UI thread, since it builds a dialog) and the ad service
     * that hands the game's purchase requests to it.
     */
    AndroidAdService createAdService() {
        PurchaseHelper purchaseHelper = PurchaseHelper.create(() -> BaseGame.current.getUserData().getUuid(), "google", this, SKUS);
        // starts the Google connection, so that the first purchase finds the helper ready
        purchaseHelper.isReady();
        return new AndroidAdService(purchaseHelper);
    }
}
