// Stand-in for Google Play Billing's Purchase: only the members the purchase helper calls.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String orderId;
    private final String purchaseToken;
    private final String sku;
    private final int purchaseState;

    /**
     * Built from fields here; Play Billing builds a Purchase from its JSON and signature.
     */
    Purchase(String orderId, String purchaseToken, String sku, int purchaseState) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
