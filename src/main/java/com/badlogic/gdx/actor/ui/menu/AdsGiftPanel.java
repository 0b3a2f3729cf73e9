/*
 * Shows a timed reward chest that the player claims either directly or after a rewarded video ad,
 * with gift settings read from AdsGiftManager. The constructor lays out the chest, a red-dot
 * badge, two claim buttons at the same spot and a countdown label. It then starts a one-second
 * IntervalAction that refreshes panel visibility, button states and the badge. Both buttons feed
 * the same onAdResult callback. That callback opens a RewardDialog, and only the dialog's open
 * callback starts the cooldown and rebuilds the chest tips.
 */
package com.badlogic.gdx.actor.ui.menu;

import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.config.RewardConfig;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.preference.data.AdsGiftManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.MessagePopup;
import com.badlogic.gdx.util.TipsFactory;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Align;

/**
 * 广告赠送面板
 * <p>
 * 玩家观看广告后可领取奖励宝箱。
 * 宝箱配置由 {@link AdsGiftManager} 提供。
 */
public class AdsGiftPanel extends Group {

    /** 宝箱图标 */
    private final Image chestImage;
    /** 倒计时文本 */
    private final OutlinedLabel timeLabel;
    /** 红点提示（冷却结束后显示） */
    private final Image badge;
    /** 直接领取按钮 */
    private ClickableButton claimButton;
    /** 看广告领取按钮 */
    private ClickableButton adsClaimButton;

    /**
     * Single result handler shared by both claim paths: the ad path hands it to
     * AdManager.showRewardAd, and the direct path invokes it with true. Field initializers run
     * before the constructor body, so it already exists when buttons are wired.
     */
    private final Callback<Boolean> onAdResult = result -> handleAdResult(result);

    public AdsGiftPanel() {
        // Runs before refreshChestIcon first reads AdsGiftManager.getCurrentGiftConfig().
        AdsGiftManager.checkLoginTime();

        // 背景框
        Actor background = GameUiUtils.loadImage("uinew/adsGift/zhu-daojishitaskdi.png");
        E1(background);
        r1(background.E0(), background.s0());

        // 宝箱图标
        chestImage = GameUiUtils.loadImage("uinew/adsGift/baoxiang-5.png");
        E1(chestImage);
        chestImage.n1(0.52f);
        chestImage.S0(-20, -22);

        // 红点提示（右上角）
        badge = GameUiUtils.createRedDot();
        E1(badge);
        // Badge placement uses the panel size set from the background just above, so it must come
        // after that sizing.
        badge.l1(E0() - 5, s0() - 5, Align.center);

        // Must follow the assignment of chestImage, because refreshChestIcon works on that field.
        refreshChestIcon();

        // 领取按钮
        buildClaimButtons();

        // 倒计时/文字标签
        timeLabel = UiFactory.createCenteredLabel(18);
        E1(timeLabel);
        timeLabel.R1("99:99");
        timeLabel.n1(0.85f);
        timeLabel.setFontColor(GameUiUtils.rgbColor(253, 243, 223));
        // Shares the +40 x offset with both buttons, sitting 18 above centre while the buttons sit
        // 10 below.
        timeLabel.l1(E0() / 2 + 40, s0() / 2 + 18, Align.center);

        // 每秒刷新
        e0(new IntervalAction(1.0f) {
            @Override
            public void onTick() {
                updateVisibility();  // 每秒检查并隐藏/显示
                refreshButtons();
                badge.v1(!AdsGiftManager.isCoolingDown());  // 冷却结束才显示红点
            }
        });

        // Applies visibility at once instead of waiting one second. refreshButtons is not called
        // here, so the label keeps "99:99" and the buttons keep their factory state until the
        // first tick.
        updateVisibility();
    }

    /**
     * 根据当前赠送配置刷新宝箱的提示监听。
     */
    private void refreshChestIcon() {
        RewardConfig config = AdsGiftManager.getCurrentGiftConfig();
        chestImage.j0();  // 移除旧的 hover listener，避免监听器堆积
        // 显示宝箱奖励 tips
        chestImage.g0(TipsFactory.createTipsListener(config.parseRewards()));
    }

    private void buildClaimButtons() {
        // 看广告领取按钮
        adsClaimButton = ClickableButton.ButtonFactory.createPlainButton(95, 31, "Claim");
        E1(adsClaimButton);
        Actor adsIcon = GameUiUtils.loadImage("uinew/ty-ads-icon.png");
        adsClaimButton.E1(adsIcon);
        adsIcon.n1(0.30f);
        adsIcon.l1(28, adsClaimButton.s0() / 2, Align.center);
        adsClaimButton.label.O1(0.3f);
        adsClaimButton.label.S0(20, -2);
        adsClaimButton.l1(E0() / 2 + 40, s0() / 2 - 10, Align.center);
        adsClaimButton.clickListener = w -> onAdsClaimClicked(w);

        // 直接领取按钮
        claimButton = ClickableButton.ButtonFactory.createGreenButton(95, 31, "Claim");
        E1(claimButton);
        claimButton.label.O1(0.45f);
        claimButton.l1(E0() / 2 + 40, s0() / 2 - 10, Align.center);
        claimButton.clickListener = w -> onClaimClicked(w);
    }

    /** 看广告领取：有广告时播放，否则提示无广告 */
    private void onAdsClaimClicked(ClickableButton w) {
        if (AdManager.hasVideoAd()) {
            AdManager.showRewardAd("lineAds", onAdResult);
        } else {
            MessagePopup.showNoAdsMessage();
        }
    }

    /** 直接领取：视同看完广告，直接给奖励 */
    private void onClaimClicked(ClickableButton w) {
        // Direct claim goes through the same dialog and cooldown path as a finished ad.
        onAdResult.call(true);
    }

    /** 弹窗开宝箱成功后的回调：开始冷却 + 刷新提示 */
    private void onChestOpened(RewardConfig config) {
        // The cooldown is keyed by the config captured when the dialog opened, not by whatever
        // config is current now.
        AdsGiftManager.startCooldown(config.id);
        refreshChestIcon();
    }

    private void handleAdResult(Boolean result) {
        // A null or false result is ignored; the null check comes first so the Boolean is never
        // unboxed when null.
        if (result != null && result) {
            // Read once and captured by the lambda, so onChestOpened receives this exact config
            // even if the current one changes meanwhile.
            RewardConfig config = AdsGiftManager.getCurrentGiftConfig();
            RewardDialog.showDialog(
                TrackingEvent.of("AdsGift", "AdsGift"),
                config.parseRewards(),
                0,
                () -> onChestOpened(config),
                () -> {});
        }
    }

    private void updateVisibility() {
        // The panel shows only when the manager allows it and the network check in
        // com.badlogic.gdx.api.AdManager passes; this is a different class from the util AdManager
        // used for ads.
        boolean visible = AdsGiftManager.shouldShowAdsGift()
            && com.badlogic.gdx.api.AdManager.isNetworkOk();
        v1(visible);
    }

    private void refreshButtons() {
        RewardConfig config = AdsGiftManager.getCurrentGiftConfig();
        // 先全部隐藏
        adsClaimButton.v1(false);
        claimButton.v1(false);
        // 根据配置显示对应按钮
        claimButton.v1(config.weight == 0);   // 直接领奖
        adsClaimButton.v1(!claimButton.O0());  // 否则看广告领奖
        // Both buttons are re-enabled on every tick and disabled again only inside the cooldown
        // branch, so the state follows the cooldown each second.
        GameUiUtils.setEnabled(adsClaimButton);
        GameUiUtils.setEnabled(claimButton);

        if (AdsGiftManager.isCoolingDown()) {
            // 冷却中：显示倒计时，禁用点击
            timeLabel.O1(0.35f);
            long remaining = AdsGiftManager.getRemainingCooldown();
            timeLabel.R1(GameUiUtils.formatDuration(remaining));
            GameUiUtils.setDisabled(adsClaimButton);
            GameUiUtils.setDisabled(claimButton);
        } else {
            // 非冷却中：显示操作提示
            timeLabel.O1(0.23F);
            // Only weights 0 and 1 have prompt text; any other weight leaves whatever text the
            // label last held, such as the last countdown.
            if (config.weight == 0) {
                timeLabel.R1("Claim your rewards");
            } else if (config.weight == 1) {
                timeLabel.R1("Watch ads to open");
            }
        }
    }
}
