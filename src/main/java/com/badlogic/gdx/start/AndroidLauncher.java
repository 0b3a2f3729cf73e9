package com.badlogic.gdx.start;

import android.os.Bundle;

import com.badlogic.gdx.actor.ui.title.TitleScreen;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.manager.BaseGame;
import com.badlogic.gdx.manager.LayerManager;
import com.evvebex.lib.purchasehelper.PurchaseHelper;

/**
 * Android start: runs the game, and joins it to the purchase helper it creates for itself.
 */
public class AndroidLauncher extends AndroidApplication {
    // The shop names a paid product by its item's description (config/shop_config.txt): these are its skus.
    static final String[] SKUS = {"$0.99", "$1.99", "$4.99"};

    AndroidAdService adService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(new RunnerGame() {
            @Override
            public void onInit() {
                super.onInit();
                AdManager.setAdService(adService);
            }
        }, new AndroidApplicationConfiguration());
        // after initialize, so that Gdx.app takes the grants of the stored orders
        adService = createAdService();
    }

    /**
     * Creates the purchase helper (on the UI thread, since it builds a dialog) and the ad service
     * that hands the game's purchase requests to it.
     */
    AndroidAdService createAdService() {
        PurchaseHelper purchaseHelper = PurchaseHelper.create(() -> BaseGame.current.getUserData().getUuid(), "google", this, SKUS);
        // starts the Google connection, so that the first purchase finds the helper ready
        purchaseHelper.isReady();
        AndroidAdService adService = new AndroidAdService(purchaseHelper);
        // orders paid outside a purchase flow before this start reach the player as the shop's paid buy,
        // once the game is past its loading (which reads the save the grant adds to)
        purchaseHelper.setReadyChecker(() -> LayerManager.top() instanceof TitleScreen);
        purchaseHelper.deliverUnfulfilledOrders(adService::grant);
        return adService;
    }
}
