/*
 * Carries one purchase's token, payload, SKU and consumable flag from confirmation back to the
 * Google platform. On true it hands itself to handleVerifyResult; on false it logs a warning and
 * reports failure with the stored code and message. It runs on whichever thread the confirm
 * handler calls it from, such as the UrlConfirmHandler worker thread.
 */
package com.evvebex.lib.purchasehelper.platform.google;

import com.evvebex.lib.base.apis.Callback;
import com.evvebex.lib.base.log.Logger;

public class GooglePurchaseCallback implements Callback<Boolean> {

    public final GooglePurchasePlatform purchaseClient;
    public final String token;
    public final String payload;
    public final String sku;
    public final boolean consumable;
    /**
     * Unless something sets these fields first, failOnUiThread receives 0 and "Unset".
     */
    public int responseCode = 0;
    public String errorMessage = "Unset";

    public GooglePurchaseCallback(GooglePurchasePlatform purchaseClient, String token, String payload, String sku, boolean consumable) {
        this.purchaseClient = purchaseClient;
        this.token = token;
        this.payload = payload;
        this.sku = sku;
        this.consumable = consumable;
    }

    @Override
    public void accept(Boolean success) {
        if (success) {
            purchaseClient.handleVerifyResult(this);
        } else {
            Logger.warning(this, "购买流程失败");
            purchaseClient.failOnUiThread(sku, responseCode, errorMessage);
        }
    }
}
