/*
 * Builds and runs the level-failed popup: a shadowed dialog with the level title, time-limited
 * item previews, a skin icon over a hanging box, Retry and Close buttons, and a gift panel.
 * activate is the entry point; it counts losses, may show an interstitial, and then finishLevel
 * records the loss, pauses the ad view callback when allowed, stops music and queues the game-over
 * sound. The gift panel routes through onGiftResult into onGiftConfirmed, which grants items and
 * may assign a trial skin. Retry rebuilds PendingQueues state before a new GameLayer is shown,
 * Close returns to LevelSelect, and onHidden resumes the ad view callback.
 */
package app.scene;

import app.action.CallAction;
import app.ads.AdState;
import app.analytics.Analytics;
import config.LevelConfig;
import app.core.ConfigManager;
import app.core.EffectCache;
import app.core.GameState;
import app.core.LifeManager;
import app.core.PendingQueues;
import app.core.PlayerSettings;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.core.SpineLoader;
import app.core.Totals;
import app.drawing.SpriteBuilder;
import app.function.ActorCallback;
import app.game.GameApi;
import app.input.TapListener;
import app.items.ItemId;
import app.label.ColorTarget;
import app.layout.LayoutHelper;
import app.layout.Tasks;
import app.levels.BuyLifeDialog;
import app.levels.LevelSelect;
import app.levels.LevelStartDialog;
import app.prefs.Inventory;
import app.progress.ItemType;
import app.reward.ScreenEventHandler;
import app.ui.PrepareItem;
import app.ui.StartPanel;
import app.ui2.IconAdBar;
import app.util.AdManager;
import app.util.ButtonFactory;
import app.util.InputBlocker;
import app.util.NoAdsScreen;
import app.util.SpriteFactory;
import app.util.UiHelper;
import game.actors.GameActor;
import game.data.PlayerData;
import game.flags.Flags;
import geometry2.SpineActor;

public class LevelLoseScreen extends GameActor {
    /**
     * Kept as a field because refreshSkinIcons and the gift callback use it after construction,
     * and skinIcon is positioned and later re-attached relative to it.
     */
    private final r2.d_2 hangingBox;
    /**
     * Starts with the unknown-skin image and is swapped for a skin icon in onGiftConfirmed when
     * the player is still on the default skin.
     */
    private final r2.d_2 skinIcon;
    /**
     * Gift panel; its tap handler chooses the grant path, and onGiftConfirmed switches its
     * skeleton animations.
     */
    private final StartPanel loseSpine = new StartPanel();
    /**
     * showLoseDialog adds this holder to the screen only when its z0() check returns null, then
     * adds ad bar icons to it.
     */
    private final p2.e_2 loseDialogHolder = new p2.e_2();
    /**
     * Bound once so the direct grant path and AdManager.showRewardedAd share one handler; a null
     * or false result changes nothing.
     */
    private final ActorCallback<Boolean> onGiftResult = LevelLoseScreen.this::onGiftConfirmed;

    public LevelLoseScreen() {
        z1(false);
        locked = true;
        // Cleared here; onRetryClicked sets it again for each time-limited item it queues.
        PendingQueues.isPaused = false;

        r2.d_2 shadow = addShadow();
        I1(shadow);

        p2.e_2 contentLayer = new p2.e_2();
        I1(contentLayer);

        p2.e_2 dialogLayer = new p2.e_2();
        I1(dialogLayer);

        SpriteFactory.fillScreen(contentLayer);
        LayoutHelper.setAnchor(contentLayer, 1);

        // Fixed 500 by 580 backing; the dialog layer is centred on it, and later children use the
        // dialog layer's I0() and w0() values, so changing this size moves them too.
        r2.d_2 background = SpriteBuilder.solid(500.0F, 580.0F);
        LayoutHelper.centerIn(dialogLayer, background);
        dialogLayer.I1(background);

        SpriteFactory.attachWithOffset(dialogLayer, this, 0, -30);

        // 失败页面 头部动画和标题
        SpineActor losSpine = SpineLoader.loadSpine("spine/los.json");
        dialogLayer.I1(losSpine);
        losSpine.p1(dialogLayer.I0() / 2, dialogLayer.w0() - 200, 1);
        losSpine.setAnimation(0, false);
        SpriteFactory.startAnimation(losSpine);

        p2.b_2 losCaidai = SpriteFactory.loadSprite("uinew/lose-caidai.png");
        dialogLayer.I1(losCaidai);
        losCaidai.p1(dialogLayer.I0() / 2, dialogLayer.w0() - 65, 1);

        ColorTarget title = UiHelper.createFontLabelSized(42);
        dialogLayer.I1(title);
        title.setAlignment(1);
        // EffectCache.loaded is the level id used here and in onRetryClicked's LevelConfig lookup.
        title.setText("Level " + EffectCache.loaded + " Failed");
        title.z(SpriteFactory.color(233, 255, 251));
        title.p1(losCaidai.K0(1), losCaidai.M0(1) + 10, 1);

        PrepareItem.addTimeLimitItems(dialogLayer, 0, -65);

        // 猴子
        p2.b_2 losHouzi = SpriteFactory.loadSprite("uinew/lose-houzi.png");
        dialogLayer.I1(losHouzi);
        losHouzi.r1(0.85f);
        losHouzi.p1(-losHouzi.I0() / 2 + 5, -20, 4);

        // 皮肤图标
        hangingBox = SpriteFactory.loadSprite("uinew/common/hangingBox.png");
        contentLayer.I1(hangingBox);
        LayoutHelper.attachTo(hangingBox, contentLayer, 18);
        hangingBox.X0(-75, 0);

        skinIcon = SpriteFactory.loadSprite("uinew/syvinex/unknow.png");
        skinIcon.z(j1.b_2.g);
        contentLayer.I1(skinIcon);
        skinIcon.r1(1.45f);
        // Derived from hangingBox, so hangingBox must be placed first; e.g. with an I0() of 100
        // the point is J0() + 50 and L0() + 52.5.
        skinIcon.p1(hangingBox.J0() + hangingBox.I0() / 2, hangingBox.L0() + hangingBox.I0() * .525f, 1);

        p2.b_2 retryButton = ButtonFactory.makeTintedButton(236, 60, "Retry", 40, SpriteFactory.color(242, 236, 205));
        dialogLayer.I1(retryButton);
        retryButton.p1(dialogLayer.I0() / 2, 10, 1);
        retryButton.k0(new TapListener(LevelLoseScreen::onRetryClicked));
        p2.b_2 closeButton = SpriteFactory.loadSprite("uinew/ty-guanbi.png");
        dialogLayer.I1(closeButton);
        closeButton.p1(dialogLayer.I0() - 12, dialogLayer.w0() - 12, 1);
        closeButton.k0(new TapListener(LevelLoseScreen::onCloseClicked));

        dialogLayer.I1(loseSpine);
        loseSpine.skeleton.r1(1.2F);
        SpriteFactory.attachTo(loseSpine, dialogLayer);
        loseSpine.X0(0, -60);
        loseSpine.adsGroup.X0(0, 30);
        loseSpine.k0(new s2.d_2() {
            @Override
            public void l(p2.f_2 event, float x, float y) {
                // Three paths: when Flags.ready the gift is granted at once with true, otherwise a
                // rewarded ad is shown if GameApi.isSupported(), else the no-ads screen opens and
                // no reward follows.
                if (Flags.ready) {
                    SpriteFactory.startAnimation(loseSpine);
                    onGiftResult.call(true);
                } else if (GameApi.isSupported()) {
                    SpriteFactory.startAnimation(loseSpine);
                    AdManager.showRewardedAd("LevelStartDialog", onGiftResult);
                } else {
                    NoAdsScreen.showNoAds();
                }
            }
        });

        // Runs refreshSkinIcons through Tasks.call so the icon and box follow
        // PlayerData.isNotDefaultSkin().
        i0(q2.a_2.F(Tasks.call(() -> refreshSkinIcons()), q2.a_2.e(0.5f)));
    }

    /**
     * Pauses the ad view callback only when GameApi.canShowAd(); showLoseDialog runs either way,
     * and onHidden resumes without checking.
     */
    private void pauseBgmForLose() {
        if (GameApi.canShowAd()) {
            AdState.adViewCallback.pause();
            AdState.adViewCallback.pauseAll();
        }
        showLoseDialog();
    }

    private void resumeBgm() {
        AdState.adViewCallback.resume();
        AdState.adViewCallback.resumeAll();
    }

    private static void playLoseSound() {
        SoundManager.queueSoundEffect("mfx/baoxiangjiesuo.mp3");
    }

    /**
     * Sets PendingQueues.isPlaying, queues playLoseSound after 0.30, blocks input under the tag
     * gift_playAnimation, then runs the reward halfway through skeleton animation 0; e.g. a
     * 2-second animation grants at 1 second.
     */
    private void onGiftConfirmed(Boolean result) {
        if (result != null && result) {
            PendingQueues.isPlaying = true;
            i0(q2.a_2.F(q2.a_2.e(0.30f), Tasks.call(() -> LevelLoseScreen.playLoseSound())));
            InputBlocker.blockTag("gift_playAnimation");
            loseSpine.skeleton.setAnimation(0, false);
            loseSpine.i0(q2.a_2.F(q2.a_2.e(loseSpine.skeleton.getAnimationDuration(0) * 0.5f), new p2.a_2() {
                @Override
                public boolean a(float delta) {
                    // Switches to looping animation 2, then grants 5 of each time-limited item.
                    loseSpine.skeleton.setAnimation(2, true);

                    ItemType.TimeLimitShield.grant(5);
                    ItemType.TimeLimitMagnet.grant(5);
                    ItemType.TimeLimitDoubleBanana.grant(5);

                    // Only a player on the default skin gets a trial skin: its id is stored in
                    // PendingQueues.level, builds the icon path, and the icon is re-attached to
                    // hangingBox with a new scale and offset.
                    if (!PlayerData.isNotDefaultSkin()) {
                        PendingQueues.level = PlayerData.pickOtherSkinId();
                        skinIcon.N1(ResourceManager.findDrawable("uinew/syvinex/skin_buf_icon_" + PendingQueues.level + ".png"));
                        skinIcon.z(j1.b_2.e);
                        skinIcon.r1(1.25f);
                        skinIcon.v1(skinIcon.s(), skinIcon.G());
                        LayoutHelper.attachTo(skinIcon, hangingBox, 4);
                        skinIcon.X0(-7.5f, 50);
                    }

                    // Must use the same tag string as blockTag above, or input stays blocked.
                    InputBlocker.unblockTag("gift_playAnimation");
                    GameApi.logWatchDone("LevelStartDialog");
                    return true;
                }
            }));
        }
    }

    /**
     * With no life, the buy-life dialog opens and nothing else changes. Otherwise the level config
     * sets the level type and show id, and each of magnet, double banana and shield not owned in
     * Inventory goes into both pendingItems and doneItems with isPaused set.
     */
    private static void onRetryClicked(p2.b_2 b) {
        if(!LifeManager.hasAnyLife()) {
            new BuyLifeDialog().show();
            return;
        }
        // The config is used without a null check, so EffectCache.loaded must match a configured
        // level.
        final LevelConfig levelConfig = ConfigManager.getConfig(LevelConfig.class, EffectCache.loaded);
        PlayerSettings.count = levelConfig.getLevelType();
        EffectCache.levelShowId = levelConfig.getLevelShowId();

        if(!Inventory.isOwned(ItemId.MAGNET)) {
            PendingQueues.pendingItems.add(ItemType.Magnet);
            PendingQueues.doneItems.add(ItemType.Magnet);
            PendingQueues.isPaused = true;
            o.f_2.a.log(LevelStartDialog.class.toString(), "限时磁铁 使用");
        }
        if(!Inventory.isOwned(ItemId.DOUBLE_BANANA)) {
            PendingQueues.pendingItems.add(ItemType.DoubleBanana);
            PendingQueues.doneItems.add(ItemType.DoubleBanana);
            PendingQueues.isPaused = true;
            o.f_2.a.log(LevelStartDialog.class.toString(), "限时双倍香蕉 使用");
        }
        if(!Inventory.isOwned(ItemId.SHIELD)) {
            PendingQueues.pendingItems.add(ItemType.Shield);
            PendingQueues.doneItems.add(ItemType.Shield);
            PendingQueues.isPaused = true;
            o.f_2.a.log(LevelStartDialog.class.toString(), "限时护盾 使用");
        }

        // PauseScreen.leaveToMenu and QuitLevelDialog.onQuitConfirmed read this flag when the
        // player leaves the level.
        PendingQueues.isDone = LifeManager.hasInfiniteLife();
        o.f_2.a.log(LevelLoseScreen.class.toString(), "设置状态量, 游戏开始时是否无限生命, MenuGameplayData.isInfinityLife : " + PendingQueues.isDone);

        ScreenEventHandler.onBeforeShow(new GameLayer());
    }

    private static void onCloseClicked(p2.b_2 b) {
        ScreenEventHandler.onBeforeShow(new LevelSelect());
    }

    /**
     * Both take the negation of isNotDefaultSkin, so icon and box always share one state.
     */
    private void refreshSkinIcons() {
        skinIcon.z1(!PlayerData.isNotDefaultSkin());
        hangingBox.z1(!PlayerData.isNotDefaultSkin());
    }

    /**
     * Only VIP players get the icon bar; each of up to three icons is added only when IconAdBar
     * returns it, at offsets 0, 140 and -140 with p1 alignment 8.
     */
    private void showLoseDialog() {
        if (loseDialogHolder.z0() == null) {
            I1(loseDialogHolder);
            loseDialogHolder.o1(20, w0() / 2);
        }
        loseDialogHolder.l0();
        if(GameApi.isVip()) {
            IconAdBar iaBar = new IconAdBar("LoseDialog");
            p2.b_2 icon1 = iaBar.getFirstIcon();
            if (icon1 != null) {
                loseDialogHolder.I1(icon1);
                icon1.p1(0, 0, 8);
            }

            p2.b_2 icon2 = iaBar.getSecondIcon();
            if (icon2 != null) {
                loseDialogHolder.I1(icon2);
                icon2.p1(0, 140, 8);
            }
            p2.b_2 icon3 = iaBar.getThirdIcon();
            if (icon3 != null) {
                loseDialogHolder.I1(icon3);
                icon3.p1(0, -140, 8);
            }
        }

    }

    /**
     * Calls pauseBgmForLose, counts the loss in WinRecord, notifies activePool when set, then
     * stops music before queuing the game-over effect.
     */
    private void finishLevel() {
        z1(true);
        pauseBgmForLose();
        WinRecord.addLevelLose();
        if (activePool != null) {
            activePool.call(this);
        }
        SoundManager.stopMusic();

        // 播放失败音效
        SoundManager.queueSoundEffect("mfx/gameover.mp3");
    }

    /**
     * Undoes pauseBgmForLose; resume is called even when canShowAd was false and nothing was
     * paused.
     */
    @Override
    protected void onHidden() {
        resumeBgm();
    }

    /**
     * secondCounter grows on every loss, and an interstitial is due when it is a multiple of
     * GameState.levelEnd; e.g. with levelEnd 3 the third and sixth losses qualify. If the ad is
     * ready, finishLevel follows a 0.2 action; if it is due but not ready, Analytics logs it
     * instead.
     */
    @Override
    public void activate() {

        Totals.secondCounter += 1;
        if (AdManager.isInterstitialReady() && Totals.secondCounter % GameState.levelEnd == 0) {
            AdManager.showInterstitial("LoseDialog", false, LevelLoseScreen::onAdFinished);
            i0(q2.a_2.f(0.2f, new CallAction() {
                @Override
                public void run() {
                    finishLevel();
                }
            }));
        } else {
            if (Totals.secondCounter % GameState.levelEnd == 0)
                Analytics.logEvent("lose", "FullScreenAds");
            finishLevel();
        }
    }

    /**
     * Needs no handling; activate has already scheduled finishLevel.
     */
    private static void onAdFinished(Boolean v) {
    }

    /**
     * Refuses every release request by returning false.
     */
    @Override
    public boolean tryRelease() {
        return false;
    }

    @Override
    protected void onShown() {

    }
}
