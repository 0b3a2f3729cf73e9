/*
 * Keeps a rolling set of treasure chests tied to future levels. Once level 5 is passed,
 * unlockLevel maps each chest config to the current level plus its offset, stores the map and
 * queues intro and chest popups. Reaching a mapped level queues an opening popup that grants the
 * chest's items and removes its entry. Two repeating checks drive the cycle: rewards expire 24
 * hours after unlocking and are cleared, and at 26 hours a new set is built from the current
 * level.
 */
package app.reward;

import actions.Actions;

import collection.ArrayList2;

import color.Colors;

import app.config.TreasureChestConfigs;

import core.AppContext;

import app.ui.RewardDialog;

import event.GameEvents;

import app.core.ActionManager;
import app.core.EffectAssets;
import app.core.GameApp;

import app.scene.GameLayer;

import app.progress.AdPlan;
import app.progress.InventoryItem;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import popup.PopUpAdapter;
import popup.PopUpHandler;
import popup.PopUpManager;

import save.LevelRewardData;
import save.RewardLevels;

import scene.Actor;
import scene.ActorGroup;
import scene.Stage;

import screen.MainScreen;

import signal.Signal;

import geometry2.SpineActor;

import text.Localization;

import tools.ActorUtils;
import tools.Tasks;

import treasurechest.ChestActor;
import treasurechest.ChestAnimations;
import treasurechest.TreasureIntroScreen;

import app.util.ServerClock;
import util.UiFactory;

// 关卡奖励管理器, 达成通关里程碑后的宝箱奖励生成、过期处理以及开宝箱操作
public class LevelRewardManager {
	
	/**
	 * Set when expired rewards are cleared, and cleared again by refreshExpiredUi after the chest
	 * display is refreshed.
	 */
	private static boolean needsUiReset;
	
	private final static Signal onExpired = new Signal();
	
	private final static Signal onUnlocked = new Signal();
	
	private final static long rewardInterval = TimeUnit.HOURS.toMillis(24);
	
	/**
	 * The reset falls two hours after the 24-hour deadline, so expired rewards stay cleared for
	 * that gap before reactivateRewards builds new ones.
	 */
	private final static long expireInterval = TimeUnit.HOURS.toMillis(26);

	private LevelRewardManager() {
	}

	// 初始化类加载
	public static void preload() {
	}

	// 初始化
	static {
		GameEvents.onGameLoaded.add(LevelRewardManager::claimMissedRewards);
		GameEvents.onLevelComplete.add(LevelRewardManager::onLevelReached);
		// These checks are added to the stage during class initialization, so GameApp.instance
		// must exist before preload runs.
		GameApp.instance.getStage().addAction(Tasks.repeat(LevelRewardManager::clearExpiredRewards,
																	  0.2f));
		GameApp.instance.getStage().addAction(Tasks.repeat(LevelRewardManager::reactivateRewards,
																	  0.2f));
		GameEvents.onHomeEntered.add(LevelRewardManager::scheduleRefresh);
	}
	
	// 激活里程碑后的奖励检测
	private static void claimMissedRewards() {
		if (!hasRewards()) return;
		
		AppContext.logger.log(LevelRewardManager.class.toString(), "奖励已激活, 尝试获取未得到的奖励");
		// Walks the saved reward levels and stops at the first one not yet passed. Each level met
		// before it, in the map's iteration order, gets a chest popup.
		for (Map.Entry<Integer, Integer> entry : LevelRewardData.getRewards().entrySet()) {
			
			
			Integer rewardIndex = entry.getKey();
			if (!LevelProgress.isPassed(rewardIndex)) return;
			
			// 若当前关卡未通关, 则不进行奖励检测
			AppContext.logger.log(LevelRewardManager.class.toString(), "检测到已通关但未领取奖励, 尝试获取未得到的奖励");
			scheduleChestPopup(rewardIndex);
		}
	}
	
	// 通牌里程碑后检测 
	private static void onLevelReached(GameLayer layer, GameEvents.LevelEventArgs args) {
		
		scheduleChestPopup(args.level);
		
	}
	
	// 功能已解锁且该关卡有宝箱时, 添加宝箱弹窗
	private static void scheduleChestPopup(int rewardIndex) {
		
		if (!isFeatureUnlocked()) return;

		TreasureChestConfigs c = LevelRewardData.getChestConfig(rewardIndex);
		
		if(c == null) return;
		
		GameEvents.popUps.addPopUp(3, () -> createTreasurePopup(c, rewardIndex));
		
	}
	
	// 领取后关闭弹窗, 移除奖励记录并刷新宝箱
	private static void onChestOpened(PopUpAdapter popUp, int rewardIndex) {
		// Fires the popup's dispose signal, then removes this level's entry so it is not offered
		// again, and redraws the chests.
		popUp.getOnDispose().invoke();
		LevelRewardData.removeReward(rewardIndex);
		ChestAnimations.refreshChests();
	}

	// 创建开宝箱动画弹窗
	private static PopUpAdapter createTreasurePopup(TreasureChestConfigs c, int rewardIndex) {

		PopUpAdapter popUp = new PopUpAdapter();

		Stage stage = GameApp.instance.getStage();
		ActorGroup group = new ActorGroup();
		stage.addActor(group);
		// The group covers the whole stage. It holds a black overlay at alpha 128 of 255, about
		// half opaque, plus the 200 by 200 chest animation.
		group.setSize(stage.getWidth(), stage.getHeight());

		Actor background = UiFactory.createOverlay();
		group.addActor(background);
		background.setColor(Colors.fromRgba(0, 0,0,128));
		
		SpineActor boxSpine = EffectAssets.loadEffectInstance(
												  "spine/guankabaoxiang.json");
		group.addActor(boxSpine);
		
		boxSpine.setBounds(0, 0, 200, 200);
		
		ActorUtils.align(boxSpine, 1);
		boxSpine.setSkin(c.getChestId());
		boxSpine.playAnimation(1, false);
		// The chest opens halfway through animation 1, so an animation duration of 2 gives a delay
		// of 1 before openChest runs.
		group.addAction(
			Actions.sequence(Actions.delay(
					boxSpine.getAnimationDuration(1) * 0.5f),
					Tasks.run(() -> openChest(c, popUp, rewardIndex, group))
					));
		
		return popUp;
	}

	// 获得宝箱奖励
	private static void openChest(TreasureChestConfigs c, PopUpAdapter popUp, int rewardIndex, ActorGroup group) {


		RewardDialog.createAndShow(
				Localization.get("TreasureChest", "TreasureChest"+String.valueOf(c.getId())),
				new ArrayList2<>(c.getItemData().toArray(new InventoryItem[0])),
				0,
				null,
				() -> onChestOpened(popUp, rewardIndex),
				AdPlan.None);
		
		// The animation layer is removed as soon as the dialog is shown; the popup stays open
		// until the dialog completes.
		group.remove();
	}

	// 是否可重置宝箱
	private static boolean canActivateReward() {
		// Needs a known server time, a reached reset time and the feature unlocked.
		return ServerClock.hasServerTime() && ServerClock.now() >= LevelRewardData.getNextResetTime() && isFeatureUnlocked();
	}

	// 到达重置时间后重新激活奖励
	private static void reactivateRewards() {
		
		if (!canActivateReward()) return;
		AppContext.logger.log(LevelRewardManager.class.toString(), "可重置, 重新激活奖励");
		
		
		unlockLevel(LevelProgress.getCurrentLevel());
	}

	// 奖励过期后刷新 ui
	private static void refreshExpiredUi() {
		if (!needsUiReset) return;
		ChestAnimations.refreshChests();
		AppContext.logger.log(LevelRewardManager.class.toString(), "已过期, 重置 ui");
		needsUiReset = false;
	}

	// 刷新宝箱显示, 并定时检测过期后的 ui 重置
	private static void scheduleRefresh() {
		ChestAnimations.refreshChests();
		MainScreen.getInstance().addAction(Tasks.repeat(LevelRewardManager::refreshExpiredUi, 0.2f));
	}
	
	// 过关弹窗
	private static PopUpHandler createLevelPopup(int currentCheckpointId) {
		
		MainScreen.getInstance().getLevelMap().focusLevel(currentCheckpointId);

		for (ChestActor i : MainScreen.getInstance().getLevelMap().getChests()) {
			i.setVisible(false);
		}

		TreasureIntroScreen ui = new TreasureIntroScreen();
		// Expects RewardLevels to hold at least three levels; unlockLevel fills them in config
		// order.
		ui.getFirstLevelLabel().setText("Level "+RewardLevels.get(0));
		ui.getSecondLevelLabel().setText("Level "+RewardLevels.get(1));
		ui.getThirdLevelLabel().setText("Level "+RewardLevels.get(2));

		return ui;
	}
	
	// 宝箱弹窗
	private static PopUpHandler createRewardPopup(int currentCheckpointId) {
		return ChestAnimations.buildTreasureView(currentCheckpointId);
	}
	
	// 根据当前关卡生成新的宝箱奖励数据
	private static void unlockLevel(int currentCheckpointId) {
		List<TreasureChestConfigs> chestConfigs = TreasureChestTable.getConfigs();
		// The last config's offset sets the furthest chest level. Offsets 3, 6 and 10 at current
		// level 20 give chests at 23, 26 and 30, and if 30 exceeds the maximum level nothing
		// changes.
		int lastRewardId = chestConfigs.get(chestConfigs.size()-1).getLevelIndex() + currentCheckpointId;
		
        if (lastRewardId > LevelProgress.getMaxLevel()) {
        	AppContext.logger.log(LevelRewardManager.class.toString(), "解锁关卡过高, 无法生成更多宝箱, 当前关卡id = "+currentCheckpointId+", 生成的下一最后奖励关卡id = "+lastRewardId);
        	return;
        }
		
        AppContext.logger.log(LevelRewardManager.class.toString(), "已通过解锁关卡, 更新关卡宝箱数据");
        
        LevelRewardData.clear();
        RewardLevels.clear();
        
        AppContext.logger.log(LevelRewardManager.class.toString(), "更新关卡宝箱数据,  current level = "+currentCheckpointId);
        
        for (TreasureChestConfigs c : TreasureChestTable.getConfigs()) {
        	
        	int id = c.getId();
            int rewardIndex = c.getLevelIndex() + currentCheckpointId;
            
            AppContext.logger.log(LevelRewardManager.class.toString(), "更新关卡宝箱数据,  reward level = "+rewardIndex);
            
            LevelRewardData.putReward(rewardIndex, id);
            RewardLevels.add(rewardIndex);
		}
		
		onUnlocked.invoke();
		
		PopUpManager manager = GameEvents.popUps;
		manager.addPopUp(3, () -> createLevelPopup(currentCheckpointId));
        manager.addPopUp(4, () -> createRewardPopup(currentCheckpointId));
        
        // If the main screen is already current, the queue starts at once; otherwise the queued
        // popups wait.
        if (ActionManager.getCurrentAction() instanceof MainScreen) {
        	AppContext.logger.log(GameEvents.class.toString(), "主界面弹窗事件触发");
            manager.showNext();
        }

		// Deadline 24 hours and next reset 26 hours from now, that is 86,400,000 and 93,600,000 ms
		// after the unlock.
		LevelRewardData.setRewardDeadline(ServerClock.now() + rewardInterval);
        LevelRewardData.setNextResetTime(ServerClock.now() + expireInterval);
	}
	
	// 获取奖励解锁状态信号
	public static Signal getOnUnlocked() {
		return onUnlocked;
	}
	
	// 获取奖励过期信号
	public static Signal getOnExpired() {
		return onExpired;
	}
	
	// 检测宝箱是否上锁
	public static boolean isFeatureUnlocked() {
		return LevelProgress.isPassed(5);
	}
	
	// 检测宝箱是否过期
	private static boolean isExpired() {
		// Counts as expired when the deadline has passed or no server time is known, but never
		// while the deadline is 0 or the feature is locked.
		return (!ServerClock.hasServerTime() ||
				ServerClock.now() > LevelRewardData.getRewardDeadline())
			   && LevelRewardData.getRewardDeadline() != 0L
			   && isFeatureUnlocked();
	}
	
	// 检测是否有未领取奖励
	public static boolean hasRewards() {
		return LevelRewardData.getRewards().size() > 0;
	}
	
	//获取下一个过关奖励
	public static TreasureChestConfigs findRewardLevel() {
		// Prefers the first saved level, in the set's iteration order, that is at or above the
		// current level, and falls back to the highest saved level. With no saved levels it looks
		// up level 0.
		int highestLevel = 0;
		
		Set<Integer> levels = LevelRewardData.getRewards().keySet();
		for (Integer level : levels) {
			highestLevel = Math.max(level, highestLevel);
		}
		
		for (Integer level : levels) {
			if (level >= LevelProgress.getCurrentLevel()) {
				highestLevel = level;
				break;
			}
		}
		
		return LevelRewardData.getChestConfig(highestLevel);
	}

	// 宝箱过期清除
	private static void clearExpiredRewards() {
		
		if(!isExpired()) return;
		
		onExpired.invoke();

		// The reset time is read before clearing and written back after, so reactivateRewards
		// keeps its schedule.
		long nextChangeTime = LevelRewardData.getNextResetTime();
		LevelRewardData.clear();
		AppContext.logger.log(LevelRewardManager.class.toString(), "已过期, 清除奖励数据");
		LevelRewardData.setNextResetTime(nextChangeTime);
		// The home screen's repeating check picks this up and refreshes the chests.
		needsUiReset = true;
	}


}
