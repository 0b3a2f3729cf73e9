/*
 * Builds the level-start popup that shows the level, a gift panel, a skin preview and a chest
 * countdown, then starts the level from its Start button. The constructor resets the shared
 * MenuGameplayData state and clamps the level, builds the layout, then queues the entry animations
 * and checks for a pending tutorial step. Tapping the gift panel grants the reward directly when
 * Flags.ready is set or a guide is showing; otherwise it goes through a rewarded ad, and both
 * paths end in onRewardResult. Start checks lives, writes the level and the default items into
 * shared game state, and hands a new GameLayer to ScreenEventHandler.onBeforeShow. create is the
 * entry point and returns null when there are no lives.
 */
package app.levels;

import app.action.CallAction;
import app.collections.ArrayList2;
import app.config.TreasureChestConfigs;
import app.context.AppContext;
import app.core.ConfigManager;
import app.core.EffectAssets;
import app.core.ItemStats;
import app.core.LevelSession;
import app.core.LifeManager;
import app.core.MenuGameplayData;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.events.CallbackList;
import app.functional.ActorCallback;
import app.game.GameApi;
import app.helpers.ActionHelper;
import app.helpers.LayoutHelper;
import app.helpers.TouchHelper;
import app.input.TapListener;
import app.inventory.ItemOwnership;
import app.panels.PanelFactory;
import app.progress.GuideStep;
import app.progress.ItemType;
import app.records.ChestRecords;
import app.records.ItemKey;
import app.records.RewardRecords;
import app.reward.ScreenEventHandler;
import app.scene.GameLayer;
import app.ui.HangingBox;
import app.ui.PrepareItem;
import app.ui.StartPanel;
import app.ui.TitledPopup;
import app.util.AdManager;
import app.util.ButtonFactory;
import app.util.Colors;
import app.util.DebugLog;
import app.util.GameUtils;
import app.util.InputBlocker;
import app.util.ItemRegistry;
import app.util.LabelFactory;
import app.util.NoAdsScreen;
import app.util.ServerClock;
import app.util.SpriteFactory;
import app.util.TimeFormatter;

import java.util.Set;

import treasurechest.TreasureMapScreen;

import game.actors.GameActor;
import game.data.PlayerData;
import game.flags.Flags;

import popup.PopUpHandler;

import stage.listeners.Listener;

import stage.Action;
import stage.Actor;
import stage.ActorGroup;
import stage.InputEvent;

import stage.actions.Actions;

import stage.text.Label;

import stage.widgets.Sprite;

import geometry2.SpineActor;

import config.LevelConfig;

import gfx.Color;

/**
 * 关卡开始弹窗
 * <p>
 * 展示关卡信息和宝箱，玩家看广告后获得各 5 个限时道具
 */
public class LevelStartDialog extends GameActor implements PopUpHandler {
	private final StartPanel startPanel;
	private final Sprite skinIcon;
	private final HangingBox hangingBox;
	private final int level;
	private final TitledPopup popup;
	private SpineActor helpSpine;
	private boolean guideShown;
	private Sprite guideMask;
	private GuideStep guideStep;

	/**
	 * Shared by the gift panel's direct grant and its ad path, so both routes run the same
	 * onRewardResult logic.
	 */
	private final ActorCallback<Boolean> rewardCallback;

	/** 回调列表 */
	private final CallbackList disposeCallbacks = new CallbackList();

	private LevelStartDialog(int targetLevel) {
		startPanel = new StartPanel();
		skinIcon = SpriteFactory.loadSprite("uinew/syvinex/unknow.png");
		hangingBox = new HangingBox();
		rewardCallback = o -> onRewardResult(o);
		// Resets the shared per-run state: level to 1, pending items emptied, isPlaying and
		// isDirty false. Any earlier dialog's choices are therefore dropped here.
		MenuGameplayData.level = 1;
		MenuGameplayData.pendingItems.clear();
		guideShown = false;
		MenuGameplayData.isPlaying = false;
		MenuGameplayData.isDirty = false;
		// Clamps to the config count, so with 50 configs a request for 60 (or 50) becomes 50; the
		// clamped value is what the title shows, since targetLevel is reassigned first.
		if (targetLevel >= ItemStats.configsByLevel.get(0).size) {
			targetLevel = ItemStats.configsByLevel.get(0).size;
		}
		level = targetLevel;
		Sprite tmp = addShadow();
		ActorGroup tmp_group = SpriteFactory.createGroup();
		SpriteFactory.addToStage(tmp_group);
		addChild(tmp_group);
		popup = new TitledPopup(528, 574, "Level  " + targetLevel, this, PanelFactory.createPanel(528, 574));
		tmp_group.addChild(popup);
		SpriteFactory.placeOn(popup, tmp, 0, -20);
		PrepareItem.addTimeLimitItems(popup, 0, 0);
		popup.addChild(startPanel);
		SpriteFactory.addTo(startPanel, popup);
		startPanel.setOffset(0, -20);
		startPanel.addListener(new Listener() {

			@Override
			public void clicked(InputEvent inputEvent, float v, float v1) {
				// In the Flags.ready branch guideShown is left true; Start still works afterwards
				// because onRewardResult(true) sets isPlaying.
				if (Flags.ready) {
					SpriteFactory.bringToFront(startPanel);
					rewardCallback.call(true);
					if (guideShown) {
						helpSpine.setVisible(false);
						guideMask.setVisible(false);
						if (guideStep != null) {
							guideStep.markDone();
						}

					}
				} else if (guideShown) {
					guideShown = false;
					SpriteFactory.bringToFront(startPanel);
					rewardCallback.call(true);
					helpSpine.setVisible(false);
					guideMask.setVisible(false);
					if (guideStep != null) {
						guideStep.markDone();
					}
				} else {
					// The normal path: a rewarded ad where supported, otherwise the no-ads screen
					// with no reward.
					if (GameApi.isSupported()) {
						SpriteFactory.bringToFront(startPanel);
						AdManager.showRewardedAd("LevelStartDialog", rewardCallback);
					} else {
						NoAdsScreen.showNoAds();
					}
				}
			}
		});
		tmp_group.addChild(hangingBox);
		LayoutHelper.anchorTo(hangingBox, tmp_group, 18, -75, 0);
		skinIcon.setColor(Color.highlight);
		tmp_group.addChild(skinIcon);
		skinIcon.setScale(1.45F);
		LayoutHelper.anchorTo(skinIcon, hangingBox, 4, 0, hangingBox.getHeight() * 0.2F);
		Actor start_btn = ButtonFactory.makeDefaultButton(280, 68, "Start");
		popup.addChild(start_btn);
		SpriteFactory.addTo(start_btn, popup);
		start_btn.setOffset(0, -popup.getHeight() / 2 + 10);
		ChestPreview chest = new ChestPreview();
		tmp_group.addChild(chest);
		LayoutHelper.alignEdges(chest, 2, hangingBox, 4);
		start_btn.addListener(new TapListener(this::onStartClicked));
		// Sets the skin icon and hanging box visibility from the player's current skin as part of
		// a parallel action alongside a 0.5 s delay.
		addAction(Actions.parallel(ActionHelper.runAction(this::refreshSkinVisibility), Actions.delay(0.5f)));

		// Must run after the startPanel scale animation is queued, because checkGuideStep may
		// reach showGuideHelp, which brings startPanel to the front.
		setupAnimations();
		popup.closeCallback = this::close;
	}

	/**
	 * Shows help for the first not-done LevelStart guide step whose level equals this dialog's
	 * level. For steps at levels 3 (done) and 3 (not done) with level 3, the second is shown; with
	 * no match, nothing happens.
	 */
	private void checkGuideStep() {
		ArrayList2<GuideStep> tmp = ItemRegistry.getByKey(GuideStep.GuideScene.LevelStart);
		if (tmp.size > 0) {
			int tmp_index = 0;
			while (true) {
				if (tmp_index < tmp.size) {
					if (level == tmp.get(tmp_index).getLevel()) {
						if (tmp.get(tmp_index).isDone()) {
							tmp_index++;
							continue;
						}
						showGuideHelp(tmp.get(tmp_index));
						break;
					} else {
						tmp_index++;
						continue;
					}
				}
				break;
			}
		}
	}

	private static void playChestUnlockSound() {
		SoundManager.queueSoundEffect("mfx/baoxiangjiesuo.mp3");
	}

	/**
	 * Null or false results are ignored. On success the opening animation runs once, and at half
	 * its duration the panel loops animation 2 and grants 5 each of the time-limited shield,
	 * magnet and double banana. Input tagged "gift_playAnimation" stays blocked until that step
	 * runs.
	 */
	private void onRewardResult(Boolean o) {
		if ((o != null) && o) {
			MenuGameplayData.isPlaying = true;
			addAction(Actions.sequence(Actions.delay(0.3f), ActionHelper.runAction(LevelStartDialog::playChestUnlockSound)));
			InputBlocker.blockTag("gift_playAnimation");
			startPanel.skeleton.setAnimation(0, false);
			startPanel.addAction(Actions.sequence(Actions.delay(startPanel.skeleton.getAnimationDuration(0) * 0.5f), new Action() {

				@Override
				public boolean act(float v) {
					startPanel.skeleton.setAnimation(2, true);
					ItemType.TimeLimitShield.grant(5);
					ItemType.TimeLimitMagnet.grant(5);
					ItemType.TimeLimitDoubleBanana.grant(5);
					// Only players on the default skin get a trial skin: its id is stored in
					// MenuGameplayData.level and the icon is swapped to that skin's image.
					if (!PlayerData.isNotDefaultSkin()) {
						MenuGameplayData.level = PlayerData.pickOtherSkinId();
						skinIcon.setDrawable(ResourceManager.findDrawable("uinew/syvinex/skin_buf_icon_" + MenuGameplayData.level + ".png"));
						skinIcon.setColor(Color.light);
						skinIcon.setScale(1.25F);
						skinIcon.setPosition(skinIcon.getRegionWidth(), skinIcon.getRegionHeight());
						LayoutHelper.alignEdges(skinIcon, 4, hangingBox, 4);
						skinIcon.setOffset(-7.5F, 50);
					}
					InputBlocker.unblockTag("gift_playAnimation");
					GameApi.logWatchDone("LevelStartDialog");
					return true;
				}
			}));
		}
	}

	private void onStartClicked(Actor f) {
		// While a guide is showing, Start is ignored until the gift has been granted and isPlaying
		// is set.
		if (guideShown && !MenuGameplayData.isPlaying) {
			return;
		}
		if (!LifeManager.hasAnyLife()) {
			new BuyLifeDialog().spawn();
		} else {
			DebugLog.log("开始游戏 :");
			// The chained assignment sets ItemStats.currentLevel and the local id to the same
			// clamped level used for the config lookup.
			int tmp_level_id = ItemStats.currentLevel = level;
			LevelConfig c = ConfigManager.getConfig(LevelConfig.class, tmp_level_id);
			LevelSession.levelType = c.getLevelType();
			ItemStats.levelShowId = c.getLevelShowId();
			// Each of magnet, double banana and shield that the player does not own is queued in
			// both pendingItems and doneItems, and isDirty is set.
			if (!ItemOwnership.has(ItemKey.MAGNET)) {
				MenuGameplayData.pendingItems.add(ItemType.Magnet);
				MenuGameplayData.doneItems.add(ItemType.Magnet);
				MenuGameplayData.isDirty = true;
				AppContext.logger.log(LevelStartDialog.class.toString(), "限时磁铁 使用");
			}

			if (!ItemOwnership.has(ItemKey.DOUBLE_BANANA)) {
				MenuGameplayData.pendingItems.add(ItemType.DoubleBanana);
				MenuGameplayData.doneItems.add(ItemType.DoubleBanana);
				MenuGameplayData.isDirty = true;
				AppContext.logger.log(LevelStartDialog.class.toString(), "限时双倍香蕉 使用");
			}

			if (!ItemOwnership.has(ItemKey.SHIELD)) {
				MenuGameplayData.pendingItems.add(ItemType.Shield);
				MenuGameplayData.doneItems.add(ItemType.Shield);
				MenuGameplayData.isDirty = true;
				AppContext.logger.log(LevelStartDialog.class.toString(), "限时护盾 使用");
			}
			// A snapshot of infinite-life status taken at start, not updated if the life state
			// changes later.
			MenuGameplayData.isInfinityLife = LifeManager.hasInfiniteLife();
			AppContext.logger.log(LevelStartDialog.class.toString(), "设置状态量, 游戏开始时是否无限生命, MenuGameplayData.isInfinityLife : " + MenuGameplayData.isInfinityLife);
			ScreenEventHandler.onBeforeShow(new GameLayer());
		}
	}

	private void refreshSkinVisibility() {
		skinIcon.setVisible(!PlayerData.isNotDefaultSkin());
		hangingBox.setVisible(!PlayerData.isNotDefaultSkin());
	}

	/**
	 * startPanel starts at scale 0, waits 0.18 s, grows to 1.2 over 0.3 s and settles to 1 over
	 * 0.2 s; the popup overshoots to 1.1 and returns over 0.12 s. The final empty CallAction does
	 * nothing.
	 */
	private void setupAnimations() {
		startPanel.setTouchable(true);
		startPanel.setLayer(1);
		startPanel.setScale(0);
		startPanel.addAction(Actions.sequence(Actions.delay(0.18F), Actions.scaleTo(1.2F, 1.2F, 0.3F), Actions.scaleTo(1,
				1, 0.2F)));
		popup.setTouchable(true);
		popup.setLayer(1);
		popup.addAction(Actions.sequence(Actions.scaleTo(1.1F, 1.1F, 0.2F), Actions.scaleTo(1, 1, 0.12F), new CallAction() {

			@Override
			public void run() {
			}
		}));
		checkGuideStep();
	}

	/**
	 * Stacking ends as mask below startPanel below the help animation, so the gift panel stays
	 * visible and tappable above the 75%-black overlay. The panel's ads group is hidden because
	 * the guided grant needs no ad.
	 */
	private void showGuideHelp(GuideStep step) {
		guideMask = SpriteFactory.createBlankSprite();
		popup.addChild(guideMask);
		guideMask.setColor(GameUtils.colorFromRgb(0, 0, 0));
		guideMask.getColor().alpha = 0.75F;
		guideMask.setPositionAligned(popup.getWidth() / 2, popup.getHeight() / 2, 1);
		SpriteFactory.bringToFront(startPanel);
		guideShown = true;
		guideStep = step;
		helpSpine = EffectAssets.loadEffectInstance("spine/help.json");
		popup.addChild(helpSpine);
		helpSpine.setTouchable(true);
		helpSpine.setScale(0.9F);
		helpSpine.setPositionAligned(popup.getWidth() / 2, popup.getHeight() / 2, 1);
		helpSpine.setAnimation(0, true);
		SpriteFactory.bringToFront(helpSpine);
		startPanel.adsGroup.setVisible(false);
	}

	/**
	 * 如果生命 > 0，创建并展示关卡开始弹窗； 否则弹出购买生命弹窗
	 */
	public static LevelStartDialog create(int levelIndex) {
		if (!LifeManager.hasAnyLife()) {
			new BuyLifeDialog().spawn();
			return null;
		}
		LevelStartDialog startDialog = new LevelStartDialog(levelIndex);
		startDialog.spawn();
		return startDialog;
	}

	@Override
	public boolean close() {
		dispose();
		return super.close();
	}

	@Override
	public void dispose() {
		disposeCallbacks.invoke();
		super.dispose();
	}

	@Override
	protected void onShow() { }

	@Override
	protected void onHide() { }

	@Override
	public void activate() {
		super.activate();
	}

	@Override
	public CallbackList getOnDispose() {
		return disposeCallbacks;
	}

	/**
	 * Chest badge whose countdown refreshes itself every 0.2 s and which hides itself whenever the
	 * level-chest map is empty.
	 */
	private class ChestPreview extends HangingBox {

		/**
		 * Reloads the chest for levelID into the holder, which is the dialog level, not the chest
		 * level picked in the constructor. A negative difference between ChestRecords.currentTime
		 * and the server clock shows "finished"; otherwise it is formatted as a duration.
		 */
		private void updateCountdown(TreasureChestConfigs[] chestConfigHolder, int levelID, Label countdownLabel) {
			chestConfigHolder[0] = ChestRecords.getChest(levelID);
			long delta = ChestRecords.currentTime() - ServerClock.now();
			countdownLabel.setText(delta < 0 ? "finished" : TimeFormatter.formatDuration(delta));
			setVisible(ChestRecords.levelChests().size() > 0);
		}

		/**
		 * Opens the treasure map with reward counts 0, 1 and 2 as strings plus the chest count; an
		 * empty reward list only logs a warning.
		 */
		private static void onChestClicked() {
			if (RewardRecords.entries().size() > 0) {
				TreasureMapScreen.create(String.valueOf(RewardRecords.getCount(0)), String.valueOf(RewardRecords.getCount(1)), String.valueOf(RewardRecords.getCount(2)), ChestRecords.levelChests().size());
			} else {
				AppContext.logger.warn(LevelStartDialog.class.toString(), "非正常的关卡宝箱面板显示请求，奖励关卡记录表为空");
			}

		}

		private ChestPreview() {
			// Starts from the largest chest level key (0 if there are none), then takes the first
			// key in the set's iteration order that is at least the dialog level. With ascending
			// keys {5, 10, 15}, level 7 picks 10 and level 20 keeps 15.
			int chestLevel = 0;
			Set<Integer> levelIDS = ChestRecords.levelChests().keySet();
			for (Integer integer : levelIDS) {
				chestLevel = Math.max(integer, chestLevel);
			}

			// 取第一个不低于当前关卡的宝箱关卡，没有则用最大的
			for (int integer : levelIDS) {
				if (integer >= level) {
					chestLevel = integer;
					break;
				}
			}

			// A one-element array so the repeating countdown lambda can replace the chest config
			// it holds.
			TreasureChestConfigs[] holder = {ChestRecords.getChest(chestLevel)};
			// Falls back to chest image 1 when no chest config exists for the chosen level.
			Sprite chest_icon = SpriteFactory.loadSprite(holder[0] == null ? "uinew/levelChest/1.png" :
					"uinew/levelChest/" + holder[0].getChestId() + ".png");
			getInnerContainer().addChild(chest_icon);
			LayoutHelper.fitSize(chest_icon, 100);
			LayoutHelper.placeInside(chest_icon, 4, 0, getHeight() * 0.225F);
			Actor time_panel = SpriteFactory.loadSprite("uinew/preparation/countDownLabel.png");
			addChild(time_panel);
			LayoutHelper.alignTo(time_panel, 4);
			Label time_title = LabelFactory.createColoredLabel("Time:", Colors.colorWarm);
			addChild(time_title);
			time_title.setWrap(true);
			time_title.setPosition(time_panel.getWidth() * 0.4F, time_panel.getHeight() * 0.75F);
			LayoutHelper.placeBeside(time_title, time_panel, 8);
			time_title.setAlignment(16);
			Label time_count = LabelFactory.createColoredLabel("12:12:12", Colors.colorPrimary);
			addChild(time_count);
			time_count.setWrap(true);
			time_count.setPosition(time_panel.getWidth() * 0.6F, time_panel.getHeight() * 0.75F);
			LayoutHelper.placeBeside(time_count, time_panel, 16);
			time_count.setAlignment(1);
			int currentLevel = level;
			scheduleCountdown(holder, currentLevel, time_count);
			TouchHelper.onTap(chest_icon, ChestPreview::onChestClicked);
		}

		/**
		 * Self-rescheduling every 0.2 s, like the next-life timer, with no stored handle to stop
		 * it.
		 */
		private void scheduleCountdown(TreasureChestConfigs[] holder, int levelID, Label label) {
			addAction(ActionHelper.delayedRun(() -> {
				updateCountdown(holder, levelID, label);
				scheduleCountdown(holder, levelID, label);
			}, 0.2F));
		}
	}
}
