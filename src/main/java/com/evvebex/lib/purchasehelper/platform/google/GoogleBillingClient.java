/*
 * Wraps the Play Billing client and tracks a readiness chain of three steps: the connection, SKU
 * group initialization, then syncing SKU details. initialize must run first, since it builds the
 * client and supplies the SKU group and helper that later calls use. A successful connection
 * starts SKU initialization, whose success callback queries SKU details, whose success marks the
 * details loaded and caches them through GooglePurchasePlatform. isReady checks the chain and
 * restarts the first missing step, and getStatusMessage turns the same flags into text. Purchase
 * updates are copied and forwarded to the platform on the UI thread.
 */
package com.evvebex.lib.purchasehelper.platform.google;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.evvebex.lib.base.apis.Callback;
import com.evvebex.lib.base.log.Logger;
import com.evvebex.lib.purchasehelper.PurchaseHelper;
import com.evvebex.lib.purchasehelper.sku.SkuGroup;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingClient {
	public final Activity activity;
	private com.android.billingclient.api.BillingClient billingClient;
	/**
	 * Set true only by a successful setup callback and cleared whenever a new connection attempt
	 * starts.
	 */
	private boolean connected;
	// 建立google连接
	private boolean linking;
	private boolean skuInitialized;
	private boolean skuInitializing;
	// 同步商品列表
	private boolean skuDetailsLoaded;
	/**
	 * True while a details query is in flight; it guards isReady from issuing a second query.
	 */
	private boolean skuSyncing;
	//外部回调
	public final GooglePurchasePlatform purchaseCallback;
	private SkuGroup skuManager;
	private boolean noNetwork;
	public PurchaseHelper purchaseHelper;

	/**
	 * While true, a service disconnect immediately starts a new connection attempt.
	 */
	private boolean autoReconnect = true;

	public GoogleBillingClient(Activity activity, GooglePurchasePlatform purchaseCallback) {
		this.activity = activity;
		this.purchaseCallback = purchaseCallback;
	}

	/**
	 * Flags are set before the thread starts so getStatusMessage reports linking at once. If
	 * startConnection throws, the exception is only printed and linking stays true.
	 */
	private void startConnection() {
		connected = false;
		linking = true;
		new Thread() {
			@Override
			public void run() {
				try {
					GoogleBillingClient.this.billingClient.startConnection(GoogleBillingClient.this.connectionListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * noNetwork is reset on every call, so the status message reflects only the latest check. Only
	 * the first missing step in the chain is retried per call, so a caller polling this method
	 * drives the setup forward one step at a time.
	 */
	public boolean isReady() {
		final boolean ret = connected && skuInitialized && skuDetailsLoaded;
		noNetwork = false;
		if (!ret) {
			if (!connected) {
				if (!purchaseHelper.isNetworkAvailable()) {
					noNetwork = true;
					Logger.warning(this, "支付未就绪,网络检测失败,无网络!");
				} else {
					int ready = billingClient.getConnectionState();
					// 1: connection state "connecting"
					if (ready != 1) {
						Logger.warning(this, "支付未就绪,未与Google连接,重新建立与Google的连接...");
						startConnection();
					} else {
						Logger.warning(this, "支付未就绪,正在与Google进行连接...");
					}
				}
			} else if (!skuInitialized) {
				// Re-initializes only when the group is not already initializing, so repeated
				// polls don't stack init calls.
				if (!skuManager.isInitializing()) {
					Logger.warning(this, "支付未就绪,SKU未初始化,重新初始化");
					skuManager.init();
				} else {
					Logger.warning(this, "支付未就绪,SKU正在初始化");
				}
			} else if (!skuSyncing) {
				Logger.warning(this, "支付未就绪,SKU商品列表未同步,重新进行同步");
				querySkuDetails();
			} else {
				Logger.warning(this, "支付未就绪,SKU商品列表正在同步中");
			}
		}
		return ret;
	}

	public void consumePurchase(ConsumeParams consumeParams, ConsumeResponseListener listener) {
		billingClient.consumeAsync(consumeParams, listener);
	}

	/**
	 * Must be called before any other method, because billingClient and skuManager are null until
	 * then.
	 */
	public void initialize(PurchaseHelper purchaseHelper, SkuGroup skuManager) {
		this.skuManager = skuManager;
		this.purchaseHelper = purchaseHelper;
		billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
	}

	/**
	 * A response code of 0 is the billing library's OK code.
	 */
	public boolean isResultOk(BillingResult result) {
		return result.getResponseCode() == 0;
	}

	/**
	 * Queries owned in-app purchases. The sku argument is used only in log messages.
	 */
	public void queryInterruptedPurchase(String sku) {
		billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
				// Runs before the result is checked, so the list is cleared even when the query
				// fails.
				purchaseCallback.clearLbSkus();
				if (isResultOk(billingResult)) {
					if (purchases == null || purchases.isEmpty()) {
						Logger.warning(this, "查询上次中断的SKU[", sku, "] 订单更新回调，返回purchases为空！");
						return;
					}
					// Copying lets the UI-thread task work on its own list rather than the one the
					// billing callback passed in.
					final List<Purchase> copy = new ArrayList<Purchase>(purchases);
					Logger.warning(this, "查询上次中断的SKU[", sku, "] 订单更新 x", purchases.size());
					activity.runOnUiThread(() -> notifyUpdated(copy));
				} else {
					Logger.warning(this, "查询上次中断的SKU[", sku, "] 返回失败");
					Logger.warning(this, "code[", billingResult.getResponseCode(), "] msg[", billingResult.getDebugMessage(), "]");
				}
			}

			private void notifyUpdated(List<Purchase> copy) {
				purchaseCallback.onPurchasesUpdated(copy);
			}
		});
	}

	/**
	 * 初始化SKU商品数据
	 */
	public void initSkuData() {
		// The listener is registered before init starts so that its completion is not missed. On
		// failure skuInitialized stays false, so the next isReady call re-initializes.
		skuManager.setInitListener(new Callback<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) {
				skuInitializing = false;
				if (aBoolean) {
					Logger.warning(this, "SKU初始化完成");
					skuInitialized = true;
					querySkuDetails();
				} else {
					Logger.verbose(this, "SKU初始化失败");
				}
			}
		});
		skuInitializing = true;
		skuManager.init();
		Logger.warning(this, "初始化SKU数据...");
	}

	/**
	 * 从Google同步商品信息
	 */
	public void querySkuDetails() {
		List<String> skuList = new ArrayList<>();
		String[] skuIds = skuManager.getSkuIds();
		for (int i = 0; i < skuIds.length; ++i) {
			skuList.add(skuIds[i]);
		}
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType("inapp");
		// Set before the async call and cleared in the callback whatever the result. On failure
		// skuDetailsLoaded stays false, so isReady will query again.
		skuSyncing = true;
		billingClient.querySkuDetailsAsync(params.build(), new com.android.billingclient.api.SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
				// Process the result.
				if (isResultOk(result)) {
					skuDetailsLoaded = true;
					purchaseCallback.cacheSkuDetails(skuDetailsList);
				} else {
					Logger.verbose(this, "同步商品信息失败!", BillingResponses.describeResult(result));
				}
				skuSyncing = false;
			}
		});
	}

	/**
	 * Returns only the immediate launch result; the purchase outcome arrives later through
	 * purchasesUpdatedListener.
	 */
	public BillingResult launchBillingFlow(SkuDetails selectSku) {
		BillingFlowParams purchaseParams =
			BillingFlowParams.newBuilder()
				.setSkuDetails(selectSku)
				.build();
		return billingClient.launchBillingFlow(activity, purchaseParams);
	}

	/**
	 * Checks follow the chain order, and the first unmet step decides the text. For example, if
	 * connected is true, skuInitialized is false and skuInitializing is false, the result is
	 * "Faild SKU set".
	 */
	public String getStatusMessage() {
		if (noNetwork) {
			return "No network!";
		}
		if (!connected) {
			if (linking) {
				return "Linking to Google";
			} else {
				return "Faild link Google";
			}
		}
		if (!skuInitialized) {
			if (skuInitializing) {
				return "SKU Setting";
			} else {
				return "Faild SKU set";
			}
		}
		if (!skuDetailsLoaded) {
			if (skuSyncing) {
				return "SKU syncing";
			} else {
				return "Faild get item infos";
			}
		}
		return "OK";
	}

	///////// callback
	private BillingClientStateListener connectionListener = new BillingClientStateListener() {
		// connection
		@Override
		public void onBillingSetupFinished(BillingResult result) {
			// Cleared on both outcomes, so a failed setup shows up as a failed link rather than as
			// still linking.
			linking = false;
			if (isResultOk(result)) {
				// The billing client is ready. You can query purchases here.
				Logger.warning(this, "与Google的连接建立完成");
				connected = true;
				// After a reconnect, SKU setup is skipped if it already finished once.
				if (!skuInitialized) initSkuData();
				purchaseCallback.retryPendingConfirms(); // 重试一次Confirm未完成的
			} else {
				Logger.verbose(this, "与Google的连接建立失败!", BillingResponses.describeResult(result));
			}
		}

		@Override
		public void onBillingServiceDisconnected() {
			if (autoReconnect) {
				Logger.verbose(this, "与Google的连接中断,尝试重新建立连接...");
				startConnection();
			}
		}
	};


	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		private void notifyEmpty() {
			purchaseCallback.onEmptyUpdate();
		}


		private void notifyUpdated(List<Purchase> purchases) {
			purchaseCallback.onPurchasesUpdated(purchases);
		}

		private void notifyError(BillingResult result) {
			purchaseCallback.onPurchaseError(result);
		}

		// purchase result callback
		@Override
		public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
			// An OK result with no purchases, an OK result with purchases, and an error each map
			// to a separate platform callback, all posted to the UI thread.
			if (isResultOk(result)) {
				if (purchases == null || purchases.isEmpty()) {
					Logger.warning(this, "订单更新回调，返回purchases为空！");
					activity.runOnUiThread(() -> notifyEmpty());
					return;
				}
				final List<Purchase> copy = new ArrayList<Purchase>(purchases);
				Logger.warning(this, "订单更新 x", purchases.size());
				activity.runOnUiThread(() -> notifyUpdated(copy));
			} else {
				Logger.warning(this, "订单更新 返回失败！ ", BillingResponses.describeResult(result));
				activity.runOnUiThread(() -> notifyError(result));
			}
		}
	};

}
