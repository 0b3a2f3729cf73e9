package app.util;

import app.analytics.AdAnalytics;
import app.callback.ActorCallback;
import app.core.EffectCache;
import app.game.GameApi;
import app.reward.AdPolicy;
import app.task2.TaskType;

/**
 * Handles ad display, tracking, and timing logic.
 */
public class AdManager {
	// 记录是否跳过恢复广告
	public static boolean skipResumeAd = false;
	/**
	 * 由 markAdTime 记录的时间戳（毫秒）
	 */
	public static long lastAdTime = 0;

	public static boolean canShowAd() {
		return GameApi.isReady() || GameApi.isSupported();
	}

	public static boolean isInterstitialReady() {
		return GameApi.isReady();
	}

	public static boolean isRewardReady() {
		return GameApi.isSupported();
	}

	/**
	 * Called when an interstitial request completes.
	 *
	 * @param callback completion callback
	 * @param position ad position
	 * @param reward   flag forwarded to analytics
	 */
	private static void onAdShown(ActorCallback<Boolean> callback, String position, boolean reward) {
		TaskType.Watch_X_Ads.increment();
		if (callback != null) {
			callback.invoke(true);
		}
		AdAnalytics.logAdShown(position, reward, EffectCache.loaded);
	}

	/**
	 * Called when a rewarded ad completes.
	 *
	 * @param position ad position
	 * @param callback completion callback
	 * @param success  reward success flag
	 */
	private static void onRewardResult(String position, ActorCallback<Boolean> callback, Boolean success) {
		if (success) {
			TaskType.Watch_X_Ads.increment();
			GameApi.logWatchDone(position);
		}

		if (callback != null) {
			callback.invoke(success);
		}

		AdAnalytics.logRewardResult(position, true, success, EffectCache.loaded);
	}

	/**
	 * Marks whether resume ad should be skipped once.
	 *
	 * @param skip skip flag
	 */
	public static void setSkipResumeAd(boolean skip) {
		skipResumeAd = skip;
	}

	/**
	 * Records the current time as the last ad time.
	 * Used to control ad frequency.
	 */
	public static void markAdTime() {
		lastAdTime = System.currentTimeMillis();
	}

	public static void showAd(String position, ActorCallback<Boolean> callback, boolean notice) {
		if (GameApi.isSupported()) {
			showRewardedAd(position, callback);
		} else if (GameApi.isReady()) {
			showInterstitial(position, false, callback);
		} else if (notice) {
			NoAdsScreen.showNoAds();
		}

	}


	public static void showAdWithFallback(String position, boolean protect, ActorCallback<Boolean> callback) {
		if (canShowAd()) {
			if (isRewardReady()) {
				showRewardedAd(position, callback);
			} else {
				showInterstitial(position, protect, callback);
			}
		} else {
			NoAdsScreen.showNoAds();
		}
	}

	/**
	 * Shows an interstitial ad.
	 *
	 * @param position    ad position
	 * @param dismissible flag forwarded to analytics
	 * @param callback    completion callback
	 */
	public static void showInterstitial(String position, boolean dismissible,
										ActorCallback<Boolean> callback) {
		GameApi.requestData(position, () -> onAdShown(callback, position, dismissible));

	}

	/**
	 * 显示恢复广告
	 *
	 * 逻辑说明：
	 * 1. 检查是否跳过
	 * 2. 检查上次广告时间，防止过于频繁展示
	 * 3. 检查广告策略和用户状态
	 * 4. 如果一切满足，则展示插页广告
	 */
	public static void showResumeAd() {
		System.out.println("showResumeAd");
		// 如果被设置为跳过
		if (skipResumeAd) {
			System.out.println("");
			skipResumeAd = false;
			return;
		}

		// 检查距离上次广告的时间间隔
		if (System.currentTimeMillis() - lastAdTime < 60_000) {
			System.out.println("");
			return;
		}

		// 检查广告策略(6)，用户是否锁定，以及广告是否就绪
		if (AdPolicy.isAllowed(6) && !GameApi.isLocked()) {
			if (isInterstitialReady()) {
				// 使用插页广告显示恢复广告
				showInterstitial("Resume", false, AdManager::onResumeResult);
			} else {
				System.out.println("");
			}
		} else {
			System.out.println("Ad skip");
		}
	}
	private static void onResumeResult(Boolean success) {
	}



	public static void showRewardedAd(String position, ActorCallback<Boolean> callback) {
		showRewardedVideo(position, callback, true);
	}

	/**
	 * Shows a rewarded video if supported; falls back to no-ads notice.
	 *
	 * @param position  ad position
	 * @param callback  completion callback
	 * @param popupAlert whether to show no-ads notice
	 */
	public static void showRewardedVideo(String position, ActorCallback<Boolean> callback, boolean popupAlert) {
		if (GameApi.isSupported()) {
			GameApi.queryFlag(position, (success) -> {
				onRewardResult(position, callback, success);
			});
		} else if (popupAlert) {
			NoAdsScreen.showNoAds();
		}
	}
}
