package com.badlogic.gdx.start;

import com.badlogic.gdx.apis.BiCallback;
import com.badlogic.gdx.manager.GameGlobals;
import com.evvebex.lib.purchasehelper.PurchaseHelper;
import com.evvebex.lib.purchasehelper.PurchaseListener;

/**
 * Ad service of the Android start: ads as the desktop stand-in; the game's purchases go to the
 * purchase helper, and a paid order comes back to the game's callback.
 */
public class AndroidAdService extends DesktopAdService {
    final PurchaseHelper purchaseHelper;

    AndroidAdService(PurchaseHelper purchaseHelper) {
        this.purchaseHelper = purchaseHelper;
    }

    @Override
    public void requestUserInfo(String context, BiCallback<String, String> callback) {
        // the shop asks with the product's description, which is its sku
        purchaseHelper.purchase(context, new PurchaseListener() {
            @Override
            public void onPurchaseFailed(int code, String msg) {
                GameGlobals.debugLog.log("Purchase", "failed " + context + ": " + code + " " + msg);
            }

            @Override
            public void onPurchased(String orderId, String sku) {
                callback.call(orderId, sku);
            }
        }, "shop");
    }
}
