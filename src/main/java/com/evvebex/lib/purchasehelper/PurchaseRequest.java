/*
 * Holds one purchase attempt's order id, listener and payload, all fixed at construction.
 */
package com.evvebex.lib.purchasehelper;

public class PurchaseRequest {
    public final String orderId;
    public final PurchaseListener listener;
    public final String payload;

    public PurchaseRequest(String orderId, PurchaseListener listener, String payload) {
        this.orderId = orderId;
        this.listener = listener;
        this.payload = payload;
    }

    public void handleCode(int i) {
    }
}
