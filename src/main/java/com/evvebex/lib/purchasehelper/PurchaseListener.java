/*
 * Receives a purchase's outcome: a code and a message on failure, or the SKU and token on success.
 */
package com.evvebex.lib.purchasehelper;

public interface PurchaseListener {
    void onPurchaseFailed(int code, String msg);

    void onPurchased(String sku, String token);
}
