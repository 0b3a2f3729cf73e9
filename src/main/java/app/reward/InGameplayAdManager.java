/*
 * Runs the daily rewarded-ad bonus. From level 4, each completed ad grants the next entry of the
 * AdRewardConfigs list until the list is used up for the day. The saved reward count indexes that
 * list and is reset when the day changes. The day change is detected at game load from the saved
 * last-active time and, while running, by a frequent check against lastDay. Before the home screen
 * shows, a bonus popup is queued at priority 6 at most once per day.
 */
package app.reward;

import collection.ArrayList2;

import config.AdRewardConfig;

import core.AppContext;

import app.ui.RewardDialog;

import event.GameEvents;

import app.core.GameApp;

import app.scene.BonusScreen;

import app.progress.AdPlan;
import app.progress.InventoryItem;

import java.util.Calendar;

import popup.PopUpEventArgs;
import popup.PopUpHandler;

import save.AdRewardData;

import signal.Callback;
import signal.Signal;

import text.Localization;

import tools.Tasks;

import app.util.AdManager;
import app.util.DateTimeUtils;
import app.util.ServerClock;

public class InGameplayAdManager {
	
	// 关卡页面看广告的奖励逻辑
	
	public final static Signal dayChangeEvent = new Signal();
	
	/**
	 * Time of the previous day-change check. It starts at class initialization and is not updated
	 * while the feature is locked below level 4.
	 */
	private static long lastDay;

	private InGameplayAdManager() {
	}
	
	public static void preload() {
	}

	static {
		lastDay = ServerClock.now();
		GameEvents.onGameLoaded.add(InGameplayAdManager::initDailyCheck);
		GameEvents.onBeforeHomeShown.add(InGameplayAdManager::scheduleAdPopup);
	}
	
	// 是否可用广告奖励机制
	public static boolean canShowAdReward() {
		// With three configs, counts 0 to 2 allow a reward, and a count of 3 ends rewards for the
		// day.
		return isAdRewardAvailable() && (AdRewardData.getRewardCount() < AdRewardConfigs.getConfigs().size());
	}
	
	// 当前关卡是否达到第四关
	private static boolean isAdRewardAvailable() {
		return LevelProgress.getCurrentLevel() >= 4;
	}
	
	// 记录当前时间
	private static void refreshAdCount() {
		if (!isAdRewardAvailable()) return;
		
		// Saved so that initDailyCheck can tell after a restart whether the day changed while the
		// game was closed.
		AdRewardData.setLastActiveTime(ServerClock.now());
	}
	
	// 检测天数变化, 变化时重置奖励获取记录
	private static void checkDayChanged() {
		if (!isAdRewardAvailable()) return;
		long now = ServerClock.now();
		// lastDay is updated before the early return, so each day change resets only once.
		boolean equals = DateTimeUtils.isSameDay(now, lastDay);
		lastDay = now;
		if (equals) return;
		AdRewardData.reset();
		AppContext.logger.log(InGameplayAdManager.class.toString(), "检测到天数变换, 重置奖励获取记录 (初始化后)");
	}
	
	// 初始化准备
	private static void initDailyCheck() {
        if (isAdRewardAvailable() && !DateTimeUtils.isSameDay(ServerClock.now(), AdRewardData.getLastActiveTime())) {
            AdRewardData.reset();
            AppContext.logger.log(InGameplayAdManager.class.toString(), "检测到天数变换, 重置奖励获取记录 (初始化时)");
        }
        // The activity timestamp refreshes with period 5, the day check with period 0.2.
        GameApp.instance.getStage().addAction(Tasks.repeat(InGameplayAdManager::refreshAdCount, 5));
        GameApp.instance.getStage().addAction(Tasks.repeat(InGameplayAdManager::checkDayChanged, 0.2f));
    }
	
	// 标记今日已弹窗
	private static void resetAdUsage() {
		AdRewardData.setPopupShownToday(true);
	}
	
	// 创造广告弹窗
    private static PopUpHandler createAdPopup() {
        BonusScreen ui = new BonusScreen();
        ui.show();
        ui.getOnDispose().add(InGameplayAdManager::resetAdUsage);
        return ui;
    }

    // 添加广告弹窗进入队列,有条件的
    private static void scheduleAdPopup() {
    	if (!canShowAdReward()) {
    		AppContext.logger.log(InGameplayAdManager.class.toString(), "添加 ad 奖励弹窗失败, ad 奖励不可用");
    		return;
    	}
    	if (AdRewardData.isPopupShownToday()) {
    		AppContext.logger.log(InGameplayAdManager.class.toString(), "添加 ad 奖励弹窗失败, 今日已弹窗");
    		return;
    	}
    	// A popup already queued at priority 6 means the bonus popup is waiting, so no second one
    	// is added.
    	for (PopUpEventArgs popUp : GameEvents.popUps.getPopUps()) {
    		AppContext.logger.log(InGameplayAdManager.class.toString(), "添加 ad 奖励弹窗失败, 已有弹窗添加");
    		if (popUp.getPriority() == 6) return;
    	}
    	AppContext.logger.log(InGameplayAdManager.class.toString(), "添加 ad 奖励弹窗失败");
    	GameEvents.popUps.addPopUp(6, InGameplayAdManager::createAdPopup);
    	
    }
    
    // 看完广告后的记录刷新
    private static void onAdWatched(Callback callback) {
    	// The count advances only after the reward dialog finishes, so the next showAdReward picks
    	// the next config.
    	int index = AdRewardData.getRewardCount()+1;
		AdRewardData.setRewardCount(index);
		callback.invoke();
    }
    
    // 完成广告观看后的奖励处理
	private static void onAdResult(Callback callback, AdRewardConfig rewardConfigs, Boolean isRewarded) {
		
		// An unrewarded ad still invokes the callback but leaves the count unchanged.
		if (!isRewarded) {
			callback.invoke();
			return;
		}
		
		RewardDialog.createAndShow(
				Localization.get("InGameplayAdReward", "InGameplayAdReward"+String.valueOf(rewardConfigs.getId())),
				new ArrayList2<>(rewardConfigs.getItemData().toArray(new InventoryItem[0])),
				0.0f,
				null,
				() -> onAdWatched(callback),
				AdPlan.None);
		
	}
	
	// 距离第二天的时间差 (ms)
	public static long getTimeUntilNextDay() {
		long currentMillis = ServerClock.now();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentMillis);
		// Adding one day and zeroing the time fields in the default time zone gives the next local
		// midnight: at 22:30:15.500 the result is 5,384,500 ms.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);

		long midnightMillis = calendar.getTimeInMillis();

		return midnightMillis - currentMillis;
	}
	
	// 展示广告奖励
	public static void showAdReward(Callback callback) {
		
		if (!canShowAdReward()) {
			AppContext.logger.error(InGameplayAdManager.class.toString(), "尝试观看 ad 获取奖励失败, 奖励已领取完, 无可用奖励");
			callback.invoke();
			return;
		}
		
		// The count works as the index of the next config; canShowAdReward has already ensured it
		// is below the list size.
		AdRewardConfig rewardConfigs = AdRewardConfigs.getConfigs().get(AdRewardData.getRewardCount());

		AppContext.logger.log(InGameplayAdManager.class.toString(), "尝试观看 ad 获取奖励, rewardConfigs = "+rewardConfigs.toString());

		AdManager.showRewardedAd("BuyLife", isRewarded -> {
			onAdResult(callback, rewardConfigs, isRewarded);
		});
	}
}
