/*
 * Store backend contract used by PurchaseHelper and by confirm handlers. The handlers call back
 * into it to consume a purchase, save one as pending when confirmation got no answer, or show the
 * user a message.
 */
package com.evvebex.lib.purchasehelper.platform;

import com.evvebex.lib.base.apis.PairCallback;
import com.evvebex.lib.purchasehelper.PurchaseHelper;
import com.evvebex.lib.purchasehelper.PurchaseListener;
import com.evvebex.lib.purchasehelper.sku.SkuGroup;

public interface PurchasePlatform {

    void savePendingPurchase(String purchaseToken, String payload, String sku);

    boolean isReady();

    void queryProducts(PurchaseHelper interAction, SkuGroup skuGroup);

    void consume(String token);

    void purchase(String productId, PurchaseListener listener, String payload);

    String getPlatformName();

    void showMessage(String text);

    void deliverUnfulfilledOrders(PairCallback<String, String> grant);

}
