/*
 * Builds and runs the popup shown when a level is failed. It holds a backdrop, a full-screen group
 * with a gift box and a skin icon, and a panel with the title, power-up badges, a Retry button
 * that restarts the level and a close button that leads to level selection. A gift panel grants
 * timed items, plus a new skin while none is chosen. It grants them either through a rewarded ad
 * or directly when DebugSettings.freeRewards is set, and both routes end in onGiftResult through
 * resultCallback. show() counts failures in GameState.combo and may request an ad before
 * finishLose. finishLose plays the fail music, shows the legacy and icon ads and notifies
 * showListener; onHide hides the legacy ads again.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.ui.common.PowerUpBadge;
import com.badlogic.gdx.actor.ui.common.WatchAdsPanel;
import com.badlogic.gdx.ad.IconAdGroup;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.manager.ConfigManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.manager.UnlockState;
import com.badlogic.gdx.preference.core.DeadlinePreferences;
import com.badlogic.gdx.preference.data.PlayerPreferences;
import com.badlogic.gdx.preference.data.TimeLimitItemPreferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.tinkingdata.Analytics;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.InputBlocker;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.util.MessagePopup;
import com.badlogic.gdx.util.AdManager;

import org.ryuu.util.ActionUtils;
import org.ryuu.util.AlignUtils;

/**
 * 角色失败时弹出的失败弹窗。
 * <p>处理重试逻辑和限时增益道具的领取。
 */
public class LevelFailDialog extends com.badlogic.gdx.layer.PopupLayer
{
	private final WatchAdsPanel giftPanel;
	/** 失败弹窗广告图标容器。 */
	private final Group adContainer;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image hangingBox;
	private final com.badlogic.gdx.scenes.scene2d.ui.Image skinIcon;
	/** 礼包广告结果回调。 */
	private final Callback<Boolean> resultCallback;
	
	public LevelFailDialog()
	{
		super();
		adContainer = new Group();
		giftPanel = new WatchAdsPanel();
		// Kept as a field so the debug shortcut and the rewarded ad deliver their result to the
		// same handler.
		resultCallback = c -> onGiftResult(c);
		
		v1(false);
		locked = true;
		// Starts cleared on every new dialog; onRetryClicked sets it again only when at least one
		// timed buff is still running.
		UnlockState.tutorialDone = false;
		
		E1(createBackdrop());
		
		Group han = new Group();
		E1(han);
		
		Group panel = new Group();
		E1(panel);
		
		/* 绳子 */
		GameUiUtils.fillScreen(han);
		AlignUtils.alignTo(han, 1, this, 1);

        /*背景*/
		com.badlogic.gdx.scenes.scene2d.Actor diban = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png", 500, 580, 55, 55, 55, 55);
		panel.r1(diban.E0(), diban.s0());
		panel.E1(diban);
		GameUiUtils.centerOnActorWithOffset(panel, this, 0, -30);

        /*虚幻人物*/
		com.badlogic.gdx.spine.utils.SpineActor spineGirl = EffectManager.loadSpineSkeleton("spine/los.json");
		panel.E1(spineGirl);
		spineGirl.l1(panel.E0() / 2f, panel.s0() - 200f, 1);
		spineGirl.setAnimation(0, false);
		GameUiUtils.setDisabled(spineGirl);

        /*彩带*/
		com.badlogic.gdx.scenes.scene2d.Actor caidai = GameUiUtils.loadImage("uinew/lose-caidai.png");
		panel.E1(caidai);
		caidai.l1(panel.E0() / 2f, panel.s0() - 65, 1);

		/* 标题 */
		com.badlogic.gdx.actor.ui.OutlinedLabel title = UiFactory.createLabel(42);
		panel.E1(title);
		title.M1(1);
        title.R1("Level " + ConfigRegistry.currentLevel + " Failed");
		title.C(GameUiUtils.rgbColor(233, 255, 251));
		title.l1(caidai.G0(1), caidai.I0(1) + 10, 1);
		
		PowerUpBadge.addBadges(panel, 0, -65);
		com.badlogic.gdx.scenes.scene2d.Actor podium = GameUiUtils.loadImage("uinew/lose-houzi.png");
		panel.E1(podium);
		podium.n1(0.85f);
		podium.l1(-(podium.E0() / 2) + 5, -20, 4);

        /*礼包按钮*/
		hangingBox = GameUiUtils.loadImage("uinew/common/hangingBox.png");
		han.E1(hangingBox);
		AlignUtils.alignTo(hangingBox, 18, han, 18);
		hangingBox.S0(-75, 0);
		
		// Skin
		skinIcon = GameUiUtils.loadImage("uinew/syvinex/unknow.png");
		skinIcon.C(com.badlogic.gdx.graphics.Color.GRAY);
		han.E1(skinIcon);
		skinIcon.n1(1.45f);
		skinIcon.l1(hangingBox.F0() + (hangingBox.E0() / 2f), hangingBox.H0() + (hangingBox.E0() * 0.525f), 1);

        /*按钮*/
		com.badlogic.gdx.scenes.scene2d.Actor retry = ButtonFactory.createButton(236, 60, "Retry", 40, GameUiUtils.rgbColor(242, 236, 205));
		panel.E1(retry);
		retry.l1(panel.E0() / 2, 10, 1);
		retry.g0(new com.badlogic.gdx.listener.ActorHighlightListener(c -> onRetryClicked(c)));

		com.badlogic.gdx.scenes.scene2d.Actor closeButton = GameUiUtils.loadImage("uinew/ty-guanbi.png");
		panel.E1(closeButton);

		closeButton.l1(panel.E0() - 12, panel.s0() - 12, 1);
		closeButton.g0(new com.badlogic.gdx.listener.ActorHighlightListener(c -> onCloseClicked(c)));
		
		// 礼包能力面板
		panel.E1(giftPanel);
		giftPanel.B.n1(1.2f);
		GameUiUtils.centerOn(giftPanel, panel);
		giftPanel.S0(0, -60);
		giftPanel.C.S0(0, 30);
		giftPanel.g0(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Both reward routes call setDisabled on giftPanel first. When no rewarded ad is
				// ready, the panel is left unchanged and only the no-ads message appears, so the
				// player can tap again.
				if (com.badlogic.gdx.setting.DebugSettings.freeRewards)
				{
					GameUiUtils.setDisabled(giftPanel);
					resultCallback.call(true);
					return;
				}
				if(com.badlogic.gdx.api.AdManager.isRewardReady())
				{
					GameUiUtils.setDisabled(giftPanel);
					// The result arrives later through resultCallback, so the reward is granted in
					// onGiftResult rather than here.
					AdManager.showRewardAd("LevelStartDialog", resultCallback);
				}
				else
				{
					MessagePopup.showNoAdsMessage();
				}
			}
		});
		// updateHangingBoxVisibility runs through an action queued on the dialog together with a
		// 0.5f step, not directly in the constructor.
		e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(ActionUtils.run(() -> updateHangingBoxVisibility()),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.5f)));
	}
	
	/** 重来之道。 */
	private static void onRetryClicked(com.badlogic.gdx.scenes.scene2d.Actor b)
	{
		/* 重置关卡 */
        com.badlogic.gdx.config.LevelConfig levelConfig = ConfigManager.getConfig(com.badlogic.gdx.config.LevelConfig.class, ConfigRegistry.currentLevel);
		// Looks up the LevelConfig of ConfigRegistry.currentLevel, copying its home id into
		// GameState.level and its main group id into ConfigRegistry.unlockedCount. This and the
		// buff checks below all happen before the new GameLevelLayer is created.
		GameState.level = levelConfig.getHomeId();
		ConfigRegistry.unlockedCount = levelConfig.getMainGroupId();
		// Check active gift buffs and restore them.
        if (!DeadlinePreferences.isExpired(TimeLimitItemPreferences.magnetTime))
		{
			UnlockState.unlockedItems.add(ItemType.Magnet);
			UnlockState.tutorialDone = true;
            DebugLog.log("限时磁铁 使用");
		}
        if (!DeadlinePreferences.isExpired(TimeLimitItemPreferences.doubleBananaTime))
		{
			UnlockState.unlockedItems.add(ItemType.DoubleBanana);
			UnlockState.tutorialDone = true;
            DebugLog.log("限时双倍香蕉 使用");
		}
        if (!DeadlinePreferences.isExpired(TimeLimitItemPreferences.shieldTime))
		{
            UnlockState.unlockedItems.add(ItemType.Shield);
			UnlockState.tutorialDone = true;
            DebugLog.log("限时护盾 使用");
		}
		// A fresh GameLevelLayer is pushed on each retry.
		LayerManager.push(new GameLevelLayer());
	}

	/** 关闭回城。 */
	private static void onCloseClicked(com.badlogic.gdx.scenes.scene2d.Actor b)
	{
		// Pushes a new LevelSelectScreen instead of returning to the level.
		LayerManager.push(new com.badlogic.gdx.actor.ui.menu.LevelSelectScreen());
	}

	/** Refresh hanging box visibility after the dialog is created. */
	private void updateHangingBoxVisibility()
	{
        // Both actors follow the same test, so the gift box and the skin icon are shown together,
        // and only while PlayerPreferences reports no chosen skin.
        skinIcon.v1(!PlayerPreferences.hasChosenSkin());
        hangingBox.v1(!PlayerPreferences.hasChosenSkin());
	}
	
	/** 显示失败对话框广告。 */
	private void showLoseAd()
	{

		// The null check attaches and positions the container only on the first call, so later
		// calls reuse it; h0() runs on every call before the icons are rebuilt.
		if (adContainer.v0() == null)
		{
			E1(adContainer);
            adContainer.k1(20, s0() / 2f);
		}
		adContainer.h0();
		
		if (com.badlogic.gdx.api.AdManager.isLegacyLoaded())
		{
			// A new IconAdGroup is built on each call. Each of its three groups is placed only
			// when non-null, at y offsets 0, 140 and -140, all with the alignment value 8.
			IconAdGroup icons = new IconAdGroup("LoseDialog");
			com.badlogic.gdx.scenes.scene2d.Actor icon;
			if ((icon = icons.getLeftGroup()) != null)
			{
				adContainer.E1(icon);
				icon.l1(0, 0, 8);
			}
			if ((icon = icons.getCenterGroup()) != null)
			{
				adContainer.E1(icon);
				icon.l1(0, 140, 8);
			}
			if ((icon = icons.getRightGroup()) != null)
			{
				adContainer.E1(icon);
				icon.l1(0, -140, 8);
			}
		}
	}
	private void finishLose()
	{
		// Order: the ads are started before WinAdGate.recordLose and the showListener callback,
		// and the game music is stopped before the fail sound is queued.
		v1(true);
		showFullscreenAd();
		WinAdGate.recordLose();
		if (showListener != null)
			showListener.call(this);
		
		// Stop game music, play fail music.
		SoundManager.stopMusic();
		SoundManager.queueSound("mfx/gameover.mp3");
	}
	/** 失败场景展示广告。 */
	private void showFullscreenAd()
	{
		// Show forced ads.
		if (com.badlogic.gdx.api.AdManager.isEnabled())
		{
			com.badlogic.gdx.oldad.LegacyAds.instance.show();
			com.badlogic.gdx.oldad.LegacyAds.instance.showExtra();
		}

		this.showLoseAd();
	}
	
	private void hideAds()
	{
		// Called from onHide, pairing with the two show calls in showFullscreenAd.
		com.badlogic.gdx.oldad.LegacyAds.instance.hide();
		com.badlogic.gdx.oldad.LegacyAds.instance.hideExtra();
	}
	
	/** Play the sound while receiving gift.*/
	private static void playChestSound()
	{
		SoundManager.queueSound("mfx/baoxiangjiesuo.mp3");
	}
	
	/** 广告回调 */
	private void onGiftResult(Boolean result)
	{
		// Only an explicit true grants anything; on null or false the method does nothing.
		if(result != null && result) {
			UnlockState.firstRun = true;
			
			e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.3f),
                    ActionUtils.run(() -> playChestSound())));

			// Input stays blocked under this tag until the inner action below runs, and the
			// unblock must use the same tag string.
			InputBlocker.blockWithTag("gift_playAnimation");
			
			giftPanel.B.setAnimation(0, false);
			// The reward step waits half the duration of animation 0 on giftPanel.B, for example
			// 0.6 for an animation of 1.2, then switches to animation 2 in a loop.
			giftPanel.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.e(giftPanel.B.getAnimationDuration(0) * 0.5f),
					new com.badlogic.gdx.scenes.scene2d.Action() {

						// Returning true tells scene2d that the action is finished, so this reward
						// block runs once.
						@Override
						public boolean act(float delta)
						{
							/*皮肤奖励*/
							giftPanel.B.setAnimation(2, true);

							// Each of the three timed items receives the amount 5.
							ItemType.TimeLimitShield.setAmount(5);
							ItemType.TimeLimitMagnet.setAmount(5);
							ItemType.TimeLimitDoubleBanana.setAmount(5);

							// A skin is picked only when none is chosen yet. Its id is stored in
							// UnlockState.currentStage and builds the icon path; for example, id 3
							// gives "uinew/syvinex/skin_buf_icon_3.png".
							if (!PlayerPreferences.hasChosenSkin())
							{
                                UnlockState.currentStage = PlayerPreferences.pickNewSkinId();
                                skinIcon.J1(ResourceManager.getCachedDrawable("uinew/syvinex/skin_buf_icon_"+UnlockState.currentStage+".png"));
                                skinIcon.C(com.badlogic.gdx.graphics.Color.WHITE);
                                skinIcon.n1(1.25f);
                                skinIcon.r1(skinIcon.q(), skinIcon.E());
                                AlignUtils.alignTo(skinIcon, 4, hangingBox, 4);
                                skinIcon.S0(-7.5f, 50);
							}

							InputBlocker.unblockWithTag("gift_playAnimation");
							// Logged under the same "LevelStartDialog" placement name that was
							// used when the ad was requested.
							com.badlogic.gdx.api.AdManager.logWatchDone("LevelStartDialog");

							return true;
						}

					})
			);
		}
	}
	
	@Override
	protected void onShow()
	{
	}
	
	@Override
	protected void onHide()
	{
		hideAds();
	}
	
	@Override
	public boolean handleBack()
	{
		return false;
	}

    @Override
    public void show()
    {
        // Incremented on every show, before the ad test. With GameGlobals.maxLevel of 3, the ad
        // path is considered on the 3rd, 6th and 9th call.
        GameState.combo++;

        if (AdManager.hasBannerAd() && GameState.combo % GameGlobals.maxLevel == 0)
        {
            // On this route the ad is requested and finishLose is deferred into an action built
            // with 0.2f; onLoseDialogResult ignores the ad result.
            AdManager.showAdAndNotify("LoseDialog", false, LevelFailDialog::onLoseDialogResult);

            e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.f(0.2f, new com.badlogic.gdx.action.CallAction() {
                @Override
                public void invoke()
                {
                    finishLose();
                }
            }));
        }
        else
        {
            // Reaching this point on a multiple of maxLevel means no banner ad was available,
            // which is reported to Analytics before finishing immediately.
            if (GameState.combo % GameGlobals.maxLevel == 0) {
                Analytics.trackPlayAdFail("lose", "FullScreenAds");
            }
            finishLose();
        }


    }

    private static void onLoseDialogResult(Boolean b)
    {
        // 不做具体处理
    }
}
