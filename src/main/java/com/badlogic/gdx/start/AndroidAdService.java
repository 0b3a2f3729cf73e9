package com.badlogic.gdx.start;

import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.actor.ui.gameplay.ShopManager;
import com.badlogic.gdx.actor.ui.shop.ShopItem;
import com.badlogic.gdx.apis.BiCallback;
import com.badlogic.gdx.data.VipTier;
import com.badlogic.gdx.data.froms.TrackingEvent;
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

    /**
     * Grants an order the shop did not wait for (one the helper stored) as the shop grants its paid
     * buy: the rewards of the shop item whose description is the sku.
     */
    void grant(String orderId, String sku) {
        for (int price = 1; price <= 2; price++) {
            for (ShopItem item : ShopManager.getItemsOfType(price)) {
                if (sku.equals(item.getDescription())) {
                    RewardDialog.showDialogWithMode(TrackingEvent.of("ShopBuy", "ShopBuy" + item.getId()), item.getRewards(), 0, null, null, VipTier.None);
                }
            }
        }
    }
}
