// Stand-in for Google Play Billing's BillingClient (billing 4.x): only the members the purchase
// helper calls. No store is reached. It answers unpaid: a billing flow ends as cancelled by the
// user, unless a test's own call (setPurchase) has set a purchase for that sku. It records the
// purchases it made, so a local confirm stand-in can answer from that record.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
    }

    private static final Map<String, Purchase> paid = new HashMap<>();
    private static final Map<String, Purchase> purchases = Collections.synchronizedMap(new HashMap<>());
    private static final Set<String> consumed = Collections.synchronizedSet(new HashSet<>());
    private static int orders;

    /** Test hook: the next billing flow for this sku is paid, with the purchase returned. */
    public static synchronized Purchase setPurchase(String sku) {
        int n = ++orders;
        Purchase purchase = new Purchase("GPA.stand-in-" + n, "token-" + n, sku, Purchase.PurchaseState.PURCHASED);
        paid.put(sku, purchase);
        return purchase;
    }

    /** Whether this stand-in made a purchase of sku with this token. */
    public static boolean isPurchased(String token, String sku) {
        Purchase purchase = purchases.get(token);
        return purchase != null && purchase.getSkus().contains(sku);
    }

    public static boolean isConsumed(String token) {
        return consumed.contains(token);
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "stand-in");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        state = ConnectionState.CONNECTING;
        main.post(() -> {
            state = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(result(0));
        });
    }

    public int getConnectionState() {
        return state;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(0), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = paid.remove(sku);
        }
        if (purchase != null) {
            purchases.put(purchase.getPurchaseToken(), purchase);
            main.post(() -> listener.onPurchasesUpdated(result(0), Collections.singletonList(purchase)));
        } else {
            // unpaid: the user leaves the flow without paying
            main.post(() -> listener.onPurchasesUpdated(result(1), null));
        }
        return result(0);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        // the purchases it sold and did not consume; a type other than "inapp" is a developer error (5)
        List<Purchase> owned = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases.values()) {
                if ("inapp".equals(skuType) && !consumed.contains(purchase.getPurchaseToken())) {
                    owned.add(purchase);
                }
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result("inapp".equals(skuType) ? 0 : 5), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        // a token this stand-in never sold is not owned (8)
        int code = purchases.containsKey(token) && consumed.add(token) ? 0 : 8;
        main.post(() -> consumeListener.onConsumeResponse(result(code), token));
    }
}
