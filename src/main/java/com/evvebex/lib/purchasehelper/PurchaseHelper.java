/*
 * Front object for in-app purchases that delegates store work to a PurchasePlatform. The create
 * factory builds a Google platform that confirms purchases through a URL handler, stores the
 * activity and starts the product query for the given SKUs before returning. purchase checks the
 * platform's readiness first and, when it is not ready, shows a message instead of starting a
 * purchase. The ready checker and result callback are only stored and handed out here, while the
 * activity is used only for the network check.
 */
package com.evvebex.lib.purchasehelper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvebex.lib.base.apis.PairCallback;
import com.evvebex.lib.base.apis.Supplier;
import com.evvebex.lib.purchasehelper.confirm.ConfirmType;
import com.evvebex.lib.purchasehelper.impl.UrlConfirmHandler;
import com.evvebex.lib.purchasehelper.platform.PurchasePlatform;
import com.evvebex.lib.purchasehelper.platform.google.GooglePurchasePlatform;
import com.evvebex.lib.purchasehelper.sku.SkuGroup;
import com.evvebex.lib.purchasehelper.sku.SkuList;

public class PurchaseHelper {

    private Supplier<Boolean> readyChecker;
    private PairCallback<String, String> resultCallback;
    private final PurchasePlatform platform;
    private Activity activity;

    public PurchaseHelper(PurchasePlatform platform) {
        this.platform = platform;
    }

    public static PurchaseHelper create(Supplier<String> uuidSupplier, String platformName, Activity activity, String... skus) {
        // URLConfirm pairs with the UrlConfirmHandler set on the next line, which sends each
        // purchase token to the confirm server together with the supplied uuid and platform name.
        GooglePurchasePlatform purchasePlatform = new GooglePurchasePlatform(activity, ConfirmType.URLConfirm);
        purchasePlatform.setConfirmHandler(new UrlConfirmHandler(uuidSupplier,platformName));
        PurchaseHelper helper = new PurchaseHelper(purchasePlatform);
        helper.activity = activity;
        // The query starts before the helper is returned, and the helper itself is passed to the
        // platform.
        helper.queryProducts(new SkuList(skus));
        return helper;
    }

    public boolean isReady() {
        return platform.isReady();
    }

    public PairCallback<String, String> getResultCallback() {
        return resultCallback;
    }

    public void queryProducts(SkuGroup sku) {
        platform.queryProducts(this, sku);
    }

    /**
     * False when no checker is set; otherwise it returns the checker's answer, asked again on
     * every call.
     */
    public boolean isPendingCheck() {
        return readyChecker != null && readyChecker.call();
    }

    /**
     * Returns whether the request reached the platform; false means the user was shown the
     * not-ready message and no purchase started.
     */
    public boolean purchase(String sku, PurchaseListener listener, String payload) {
        if (isReady()) {
            platform.purchase(sku, listener, payload);
            return true;
        } else {
            String pn = platform.getPlatformName();
            // The message names the platform, so the user can see which store is not ready.
            platform.showMessage("Purchase not Ready!\n["+pn+"]! Please try later.");
            return false;
        }

    }

    /**
     * Uses the activity field, which only create assigns.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null info, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public void setReadyChecker(Supplier<Boolean> readyChecker) {
        this.readyChecker = readyChecker;
    }

    /**
     * Hands the orders paid outside a purchase flow (before this start) to grant, once, when the ready checker passes.
     */
    public void deliverUnfulfilledOrders(PairCallback<String, String> grant) {
        platform.deliverUnfulfilledOrders(grant);
    }

    public void setResultCallback(PairCallback<String, String> resultCallback) {
        this.resultCallback = resultCallback;
    }
}
