/*
 * Runs the Google Play side of the purchase helper: it starts a purchase, verifies and consumes
 * each purchased order, and hands the goods to the waiting request or to a stored backlog.
 * purchase() opens the billing flow and records one currentPurchase. Billing updates arrive at
 * onPurchasesUpdated, which sends each purchased order to verifyOrder, where the ConfirmType picks
 * how the order is checked before completeOrder grants it. completeOrder skips any orderId already
 * recorded as paid, then either notifies the current request's listener on the Gdx thread or
 * stores the order for deliverUnfulfilledOrders. Consume tokens, orders to recheck and the last
 * bought sku are kept in SharedPreferences-backed stores so that pending work survives a restart.
 */
package com.evvebex.lib.purchasehelper.platform.google;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.evvebex.lib.base.apis.Callback;
import com.evvebex.lib.base.apis.PairCallback;
import com.evvebex.lib.base.log.Logger;
import com.evvebex.lib.purchasehelper.PurchaseHelper;
import com.evvebex.lib.purchasehelper.PurchaseListener;
import com.evvebex.lib.purchasehelper.PurchaseRequest;
import com.evvebex.lib.purchasehelper.confirm.ConfirmHandler;
import com.evvebex.lib.purchasehelper.confirm.ConfirmType;
import com.evvebex.lib.purchasehelper.loading.HoldingDialog;
import com.evvebex.lib.purchasehelper.platform.PurchasePlatform;
import com.evvebex.lib.purchasehelper.sku.SkuGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GooglePurchasePlatform implements PurchasePlatform {
    public final GoogleBillingClient billing;
    public final ConfirmType confirmMode;
    /**
     * Keyed by sku and filled by cacheSkuDetails; purchase() refuses any sku that is not in this
     * map.
     */
    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Preferences paidOrders; //订单列表 处理过的订单orderId = true 如果未在此list中 表示没有处理过。
    // token = orderId//在对应平台验证后的订单
    Preferences pendingConfirms;

    Preferences unfulfilledOrders;//未发货完成的 orderId = sku商品列表 等待打开游戏时 重新发货

    /**
     * Maps orderId to "sku;token", written by savePendingPurchase and cleared by consume.
     */
    Preferences recheckOrders;

    /**
     * Holds one key, "LBSKU", with the sku of the last launched purchase, so that cacheSkuDetails
     * can look for an interrupted purchase after a restart.
     */
    Preferences lbSkuStore;

    HoldingDialog loadingDialog;
    /**
     * At most one request is active; it is set only after a billing flow launches successfully and
     * is nulled when the purchase completes or fails.
     */
    PurchaseRequest currentPurchase;
    private ConfirmHandler confirmHandler;

    /**
     * Each store uses its own private preferences file, so clearing one store leaves the order
     * records of the others untouched.
     */
    public GooglePurchasePlatform(Activity activity, ConfirmType confirmType) {
        this.billing = new GoogleBillingClient(activity, this);
        this.confirmMode = confirmType;
        paidOrders = new AndroidPreferences(activity.getSharedPreferences("IPYORD", Context.MODE_PRIVATE));
        pendingConfirms = new AndroidPreferences(activity.getSharedPreferences("IPYCSMTK", Context.MODE_PRIVATE));
        unfulfilledOrders = new AndroidPreferences(activity.getSharedPreferences("IPYUNOID", Context.MODE_PRIVATE));
        recheckOrders = new AndroidPreferences(activity.getSharedPreferences("IPYRECOD", Context.MODE_PRIVATE));
        lbSkuStore = new AndroidPreferences(activity.getSharedPreferences("IPYLBKSKU", Context.MODE_PRIVATE));
        loadingDialog = new HoldingDialog(activity, "Processing...");
    }

    /**
     * The token is written before consuming, so if Google cannot be reached the entry stays behind
     * for retryPendingConfirms; the contains check keeps the first orderId stored for a token.
     */
    private void addPendingAndConfirm(String token, String orderId, String sku, Callback<Boolean> callback) {
        if (!pendingConfirms.contains(token)) {
            pendingConfirms.putString(token, orderId).flush();
        }
        consumePurchase(token, callback);
    }

    /**
     * With NoneConfirm the order is granted before Google consumes it, while GoogleConfirm grants
     * nothing here and relies on the consume callback. URLConfirm with no handler set falls
     * through to the error branch.
     */
    private void verifyOrder(String token, String orderId, String sku) {
        Logger.warning(this, "获取订单sku[", sku, "]更新:token[", token, "], orderId[", orderId, "] 验证订单有效性..");
        ConfirmType mode = confirmMode;
        if (mode == ConfirmType.NoneConfirm) {
            Logger.warning(this, "没有配置验证类型,默认有效..");
            completeOrder(orderId, sku);
            addPendingAndConfirm(token, orderId, sku, null);
        } else if (mode == ConfirmType.GoogleConfirm) {
            Logger.warning(this, "向Google确认完成来进行验证..");
            addPendingAndConfirm(token, orderId, sku, new GooglePurchaseCallback(this, token, orderId, sku, false));
        } else if (mode == ConfirmType.URLConfirm && confirmHandler != null) {
            // Orders that arrive without an active request, such as restored purchases, are
            // reported with the source "delive".
            String from = currentPurchase != null ? currentPurchase.payload : "delive";
            Logger.warning(this, "自定义服务端验证处理..from[", from, "]");
            // The callback is built with consumable true, because in this mode the purchase is not
            // yet consumed; the GoogleConfirm callback uses false since consumption has already
            // run.
            confirmHandler.confirm(this, token, orderId, sku, new GooglePurchaseCallback(this, token, orderId, sku, true), from);
        } else {
            Logger.error(this, "没有正确配置验证方式 type[", mode, "]");
            if (isCurrentPurchase(sku)) {
                failPurchase(-1, "No valid confirm!", "Error!No valid confirm!");
            }
        }
    }


    /**
     * currentPurchase must be non-null here; every caller in this class checks it first, directly
     * or through isCurrentPurchase.
     */
    private void failPurchase(int code, String message, String toastTip) {
        currentPurchase.listener.onPurchaseFailed(code, message);
        currentPurchase = null;
        showResult(toastTip, true);
    }

    void failOnUiThread(String sku, int code, String message) {
        // Hops to the UI thread so that currentPurchase is read and cleared on the same thread
        // that purchase() sets it.
        billing.activity.runOnUiThread(() -> failIfCurrent(sku, code, message));
    }

    /**
     * Returns "" for a null purchase, a null or empty sku list, or a null first entry, so callers
     * can test length instead of null.
     */
    private String firstSku(Purchase purchase) {
        if (purchase == null || purchase.getSkus() == null || purchase.getSkus().size() <= 0) {
            return "";
        }
        String sku = purchase.getSkus().get(0);
        return sku == null ? "" : sku;
    }

    private void consumePurchase(String purchaseToken, Callback<Boolean> callback) {
        Logger.warning(this, "向 Google 进行消费确认 token[", purchaseToken, "]>>");
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // Every failure calls the callback with false, but only connection-type codes keep the
        // token for a later retry.
        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billing.isResultOk(billingResult)) {
                    Logger.warning(this, "向Google确认交易完成！");
                    pendingConfirms.remove(purchaseToken);
                    pendingConfirms.flush();
                    if (callback != null) {
                        callback.accept(true);
                    }
                } else {
                    Logger.warning(this, "向Google确认交易完成出错!", BillingResponses.describeResult(billingResult));
                    switch (billingResult.getResponseCode()) {
                        // service timeout, service disconnected, service unavailable
                        case -3:
                        // Codes -1, 2 and -3 leave the token in pendingConfirms, so
                        // retryPendingConfirms sends it again later.
                        case -1:
                        case 2:
                            Logger.warning(this, "Google连接失败,保留确认交易.");
                            break;
                        // billing unavailable, item unavailable
                        case 3:
                        case 4:
                            Logger.warning(this, "订单或者物品不存在,移出等待确认列表");
                            pendingConfirms.remove(purchaseToken);
                            pendingConfirms.flush();
                            break;
                        // Any other code also drops the token, so such a purchase is never retried
                        // from this store.
                        default:
                            Logger.warning(this, "移出交易确认");
                            pendingConfirms.remove(purchaseToken);
                            pendingConfirms.flush();
                            break;
                    }
                    if (callback != null) {
                        callback.accept(false);
                    }
                }
            }
        };
        billing.consumePurchase(consumeParams, onConsumeListener);
    }

    private boolean isCurrentPurchase(String sku) {
        // Matches when the active request's orderId field equals the given sku; results for any
        // other sku are treated as background orders.
        return currentPurchase != null && currentPurchase.orderId.equals(sku);
    }

    /**
     * Once this key is gone, cacheSkuDetails stops asking for an interrupted purchase.
     */
    public void clearLbSkus() {
        lbSkuStore.remove("LBSKU");
        lbSkuStore.flush();
    }

    /**
     * 完成订单可以发货
     */
    void completeOrder(String orderId, String sku) {
        // paidOrders is checked and written before anything is granted, so a replayed update for
        // the same orderId goes to the else branch and is never granted twice.
        if (!paidOrders.contains(orderId)) {
            paidOrders.putBoolean(orderId, true).flush();
            PairCallback<String, String> buyCallback = billing.purchaseHelper.getResultCallback();
            if (buyCallback != null) {
                buyCallback.accept(orderId, sku);
            }
            if (isCurrentPurchase(sku)) {
                currentPurchase.handleCode(4);
                // The listener is captured now because currentPurchase is nulled below before the
                // posted runnable runs on the Gdx thread.
                PurchaseListener purchaseListener = currentPurchase.listener;
                Gdx.app.postRunnable(() -> notifyPurchased(purchaseListener, orderId, sku));
                Logger.warning(this, "订单完成,触发购买回调.");
                showResult("Purchase success!", true);
                currentPurchase = null;
            } else {
                // Background orders are kept as orderId to sku, so deliverUnfulfilledOrders can
                // grant them on a later launch.
                unfulfilledOrders.putString(orderId, sku).flush();
                Logger.warning(this, "订单完成,并非当前购买流程,购买回调不存在,存入未发放列表");
                showMessage("Purchase success!Reopen game to get it!");
            }
        } else {
            Logger.warning(this, "订单完成!已处理过的订单,跳过发放.");
            if (isCurrentPurchase(sku)) {
                // A repeated orderId on the active request fails it with code 7 instead of
                // granting again.
                failPurchase(7, "USED_ORDERID", "Repeat Order!");
            }
        }
    }

    /**
     * Delivers each order stored as not yet delivered once, on the GL thread, on the first frame the
     * helper's ready checker passes; an order is removed as it is handed to grant.
     */
    @Override
    public void deliverUnfulfilledOrders(PairCallback<String, String> grant) {
        for (Map.Entry<String, ?> order : unfulfilledOrders.get().entrySet()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Until the helper's check passes, the runnable posts itself again, so it
                    // waits one frame at a time.
                    if (!billing.purchaseHelper.isPendingCheck()) {
                        Gdx.app.postRunnable(this);
                        return;
                    }
                    unfulfilledOrders.remove(order.getKey());
                    unfulfilledOrders.flush();
                    // The value is cast to String because completeOrder stores each entry with
                    // putString.
                    grant.accept(order.getKey(), (String) order.getValue());
                }
            });
        }
    }

    public void retryPendingConfirms() {
        // Each stored token is consumed again with no callback; the consume response removes it
        // unless the failure is a connection-type one.
        Set<String> orderSet = pendingConfirms.get().keySet();
        if (!orderSet.isEmpty()) {
            for (String token : orderSet) {
                consumePurchase(token, null);
            }
        }
    }

    public void setConfirmHandler(ConfirmHandler handler) {
        confirmHandler = handler;
    }

    public void handleVerifyResult(GooglePurchaseCallback callback) {
        String token = callback.token;
        // The callback's payload field carries the orderId here.
        String orderId = callback.payload;
        String sku = callback.sku;
        boolean consume = callback.consumable;
        // For a URLConfirm result, consume is true, so onOrderVerified completes the order and
        // then consumes the token; for a GoogleConfirm result the token was consumed already.
        billing.activity.runOnUiThread(() -> onOrderVerified(orderId, sku, consume, token));
    }

    public void showResult(String message, boolean hideLoading) {
        // hideLoading also closes the processing dialog; purchase() passes false on the paths
        // where the dialog was never shown.
        billing.activity.runOnUiThread(() -> finishLoading(hideLoading, message));
    }

    public void onPurchaseError(BillingResult billingResult) {
        if (currentPurchase != null) {
            // The toast shows the readable name of the billing code, while the listener receives
            // the raw code and debug message.
            failPurchase(billingResult.getResponseCode(), billingResult.getDebugMessage(),
                    "Failed! " + BillingResponses.codeName(billingResult.getResponseCode()));
        }
    }

    @Override
    public void consume(String s) {
        // The key removed is the orderId that savePendingPurchase stored.
        recheckOrders.remove(s);
        recheckOrders.flush();
        Logger.warning(this, "完成订单检测:", s);
    }

    @Override
    public String getPlatformName() {
        // Returns the billing client's status message, not a fixed platform name.
        return billing.getStatusMessage();
    }

    @Override
    public void showMessage(String message) {
        billing.activity.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void queryProducts(PurchaseHelper manager, SkuGroup skuConfig) {
        billing.initialize(manager, skuConfig);
    }

    @Override
    public void purchase(final String sku, final PurchaseListener listener, final String payload) {
        // All checks and the launch run on the UI thread, which keeps reads and writes of
        // currentPurchase on one thread.
        billing.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SkuDetails skuDetail = GooglePurchasePlatform.this.skuDetails.get(sku);
                if (skuDetail == null) {
                    Logger.error(this, "没有 sku[", sku, "] 商品!");
                    showResult("No this product!", false);
                    // A missing sku detail, for example before cacheSkuDetails has run, fails with
                    // code 8 without touching currentPurchase.
                    listener.onPurchaseFailed(8, "ITEM_NOT_OWNED");
                    return;
                }
                if (currentPurchase != null) {
                    Logger.error(this, "存在购买中的流程处理!不应当再次触发购买流程!");
                    showResult("Wait for last purchase done!", false);
                    // A second purchase while one is active is refused with code 3, and the active
                    // request is left running.
                    listener.onPurchaseFailed(3, "LAST_PURCHASE_NOT_END");
                    return;
                }
                BillingResult responseCode = billing.launchBillingFlow(skuDetail);
                if (billing.isResultOk(responseCode)) {
                    Logger.warning(this, "购买流程已触发,等待订单回调");
                    currentPurchase = new PurchaseRequest(sku, listener, payload);
                    // The sku is persisted right after a successful launch, so a purchase cut off
                    // by a restart can be queried again from cacheSkuDetails.
                    lbSkuStore.putString("LBSKU", sku).flush();
                    currentPurchase.handleCode(1);
                    loadingDialog.show();
                } else {
                    Logger.error(this, "购买流程出错!返回:", BillingResponses.describeResult(responseCode));
                    showResult("Purchase Error! [" + BillingResponses.codeName(responseCode.getResponseCode()) + "]", false);
                    listener.onPurchaseFailed(responseCode.getResponseCode(), responseCode.getDebugMessage());
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return billing.isReady();
    }

    @Override
    public void savePendingPurchase(String token, String orderId, String sku) {
        // With sku "gem10" and token "t1", the value stored under the orderId is "gem10;t1".
        recheckOrders.putString(orderId, sku + ";" + token).flush();
        Logger.warning(this, "订单验证服务无相应，存入重试验证列表");
    }

    void cacheSkuDetails(List<SkuDetails> detailsList) {
        for (SkuDetails detail : detailsList) {
            // A later detail with the same sku replaces the earlier one.
            skuDetails.put(detail.getSku(), detail);
        }
        Logger.warning(this, "同步商品信息完成.数量:", skuDetails.size());
        String lastBuying = lbSkuStore.getString("LBSKU", "");
        // An empty string means no purchase was launched since the last clearLbSkus.
        if (lastBuying.length() > 0) {
            billing.queryInterruptedPurchase(lastBuying);
        }
    }

    public void onEmptyUpdate() {
        if (currentPurchase != null) {
            // An empty update while a request is active ends that request as failed with code -1.
            failPurchase(-1, "EmptyPurchaseUpdate", "PurchasesUpdate Faild! Purchases list isNull or Empty!");
        }
    }

    public void onPurchasesUpdated(List<Purchase> purchaseList) {
        Logger.warning(this, "订单确认 数量[", purchaseList.size(), "]");
        for (Purchase purchase : purchaseList) {
            String orderId = purchase.getOrderId();
            String sku = firstSku(purchase);
            Logger.warning(this, "订单确认> sku[", purchase.getSkus(), "] ");
            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.PURCHASED:
                    // Purchases with no sku are skipped, since the sku is needed both to match the
                    // active request and to grant the item.
                    if (sku.length() < 1) {
                        Logger.warning(this, "订单[", orderId, "] 没有商品SKU!忽略处理.");
                    } else {
                        if (isCurrentPurchase(sku)) {
                            currentPurchase.handleCode(2);
                        }
                        this.verifyOrder(purchase.getPurchaseToken(), orderId, sku);
                    }
                    break;
                // Pending purchases are only logged; currentPurchase stays set, so a new purchase
                // is refused until a later update or failure ends it.
                case Purchase.PurchaseState.PENDING:
                    Logger.warning(this, "订单[", purchase.getOrderId()
                            , "]SKU[", purchase.getSkus()
                            , "] 非支付完成状态! status[", purchase.getPurchaseState()
                            , "] 等待完成.."
                    );
                    break;
                default:
                    Logger.warning(this, "订单[", purchase.getOrderId()
                            , "]SKU[", purchase.getSkus(), "] 未标识状态! status[", purchase.getPurchaseState()
                            , "] 默认认为失败."
                    );
                    // Any other state fails only the matching active request; a background order
                    // in that state is ignored.
                    if (isCurrentPurchase(sku)) {
                        failPurchase(-1, "UNSPECIFIED_STATE", "Failed! Unspecified state");
                    } else {
                        Logger.warning(this, "并非当前购买流程,不进行其它处理.");
                    }
                    break;
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(billing.activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * hide is false for failures that happen before the dialog is shown, so only the toast
     * appears.
     */
    private void finishLoading(boolean hide, String message) {
        if (hide) {
            loadingDialog.dismiss();
        }
        showToast(message);
    }

    /**
     * completeOrder runs before the consume, so the order is granted even if the consume later
     * fails and is retried.
     */
    private void onOrderVerified(String orderId, String sku, boolean consume, String token) {
        completeOrder(orderId, sku);
        if (consume) {
            addPendingAndConfirm(token, orderId, sku, null);
        }
    }

    private void failIfCurrent(String sku, int code, String message) {
        if (isCurrentPurchase(sku)) {
            // Only a failure for the active sku reaches the listener; failures for background
            // orders are dropped.
            failPurchase(code, message, "Failed! Confirm invalid!");
        }
    }

    /**
     * Static, so it runs on the captured listener alone and never reads currentPurchase, which is
     * already null by then.
     */
    private static void notifyPurchased(final PurchaseListener listener, final String orderId, final String sku) {
        listener.onPurchased(orderId, sku);
    }

}
