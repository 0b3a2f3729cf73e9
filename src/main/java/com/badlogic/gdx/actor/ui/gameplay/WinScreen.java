/*
 * Builds and runs the popup shown after a level is won. The constructor assembles the backdrop,
 * dialog, glow, ribbon and currency widgets, and show() decides what runs before the win sequence.
 * show() records the win in WinAdGate and may hand off to a rate dialog whose close handler
 * resumes the flow; it may also show a full-screen ad and delay briefly, and then calls
 * completeLevelWin. completeLevelWin either jumps straight to the reward dialog on early levels or
 * plays a staged animation, which picks one of two turntable boxes via WinAdGate and builds the
 * matching claim buttons. Returning to the menu saves data and hides ads.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.box.BananaTurntableBox;
import com.badlogic.gdx.actor.ui.common.box.MonkeyTurntableBox;
import com.badlogic.gdx.actor.ui.common.box.TurntableBox;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.actor.ui.common.KingPropBadge;
import com.badlogic.gdx.actor.ui.common.IconLabelButton;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.froms.SceneName;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.AchievementManager;
import com.badlogic.gdx.actor.ui.menu.LevelSelectScreen;
import com.badlogic.gdx.ad.IconAdGroup;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.extendcls.DriverGroup;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.oldad.LegacyAds;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.tinkingdata.Analytics;
import com.badlogic.gdx.task.TaskType;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class WinScreen extends PopupLayer {
    /**
     * Holds the icon ads; it is created here and populated by showBannerAds.
     */
    private final Group adGroup = new Group();
    /**
     * The level's reward, built once at construction from GameState.leftSlots. It is the base
     * count shown on the plain claim buttons and is passed to both turntable boxes and to the
     * reward dialog.
     */
    private final OwnedItem levelResult;
    private final Group dialogGroup;
    private final Group glowGroup;
    private final Group sweepGroup;
    /**
     * Only one of winBox or loseBox is created per showing; playWinAnimation chooses between them
     * using WinAdGate.
     */
    private MonkeyTurntableBox winBox;
    private BananaTurntableBox loseBox;

    public WinScreen() {
        locked = true;
        // 通关次数+1
        GameState.pendingId++;
        v1(false);
        // 获取关卡奖励
        levelResult = new OwnedItem(1, GameState.leftSlots.value());
        // 背景遮罩
        Image frame = createBackdrop();
        E1(frame);

        // 结果弹窗
        dialogGroup = GameUiUtils.createEmptyGroup();
        E1(dialogGroup);
        dialogGroup.U1(true);

        glowGroup = GameUiUtils.createEmptyGroup();
        E1(glowGroup);
        glowGroup.r1(E0(), s0());
        GameUiUtils.setDisabled(glowGroup);
        glowGroup.U1(true);
        glowGroup.i1(Align.center);
        glowGroup.p1(-1);

        Actor glow = GameUiUtils.loadImage("uinew/win-zhuanguang.png");
        dialogGroup.E1(glow);
        // 弹窗背景
        Actor board = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png", 440, 517, 55, 55, 55, 55);
        dialogGroup.r1(board.E0(), board.s0());
        dialogGroup.E1(board);
        GameUiUtils.centerOn(dialogGroup, frame);
        dialogGroup.i1(Align.center);

        GameUiUtils.centerOn(glow, board);
        glow.S0(0, 130);
        glow.i1(Align.center);
        // A repeat count of -1 keeps the glow's action repeating for as long as the actor lives.
        glow.e0(Actions.repeat(-1, Actions.v(360, 2.5f)));

        sweepGroup = GameUiUtils.createEmptyGroup();
        dialogGroup.E1(sweepGroup);
        Actor caidai = GameUiUtils.loadImage("uinew/win-caidai.png");
        sweepGroup.r1(caidai.E0(), caidai.s0());
        sweepGroup.E1(caidai);
        sweepGroup.U1(true);
        sweepGroup.i1(Align.center);
        sweepGroup.l1(dialogGroup.E0() / 2f, dialogGroup.s0() / 2f + 185, Align.center);
        Image sweep = GameUiUtils.loadImage("uinew/win_sweep.png");
        sweepGroup.E1(sweep);
        GameUiUtils.centerOnActor(sweep, caidai);
        SpineActor spineSkeleton = EffectManager.loadSpineSkeleton("spine/Win_sweep_mk.json");
        sweepGroup.E1(spineSkeleton);
        spineSkeleton.setAnimation(0, true);
        GameUiUtils.setDisabled(spineSkeleton);
        GameUiUtils.centerOnActor(spineSkeleton, sweep);

        // 猴子跳跳
        SpineActor monkey = EffectManager.loadSpineSkeleton("spine/houzi_dx.json");
        dialogGroup.E1(monkey);
        monkey.setFlipX(true);
        monkey.n1(0.75f);
        monkey.l1(-60, 60, Align.center);
        monkey.setAnimation(0, true);
        GameUiUtils.setDisabled(monkey);

        // 在关卡胜利对话框显示金币图标
        CurrencyShopButton currencyShopButton = new CurrencyShopButton(false, SceneName.SceneNames.levelWin);
        E1(currencyShopButton);
        currencyShopButton.positionAtTopLeft();
        currencyShopButton.lock();

        KingPropBadge kingPropBadge = new KingPropBadge();
        E1(kingPropBadge);
        kingPropBadge.l1(currencyShopButton.G0(Align.right) + 10, currencyShopButton.I0(Align.center), Align.left);
    }

    /**
     * Creates a reward button with a nine-patch background, a count label, an icon and an optional ad badge.
     *
     * @param width
     *        The background width.
     * @param height
     *        The background height.
     * @param background
     *        The background image path.
     * @param icon
     *        The icon image path.
     * @param text
     *        Not used.
     * @param showAdBadge
     *        Whether to add the ad badge in the top-left corner.
     *
     * @return The created {@link IconLabelButton}.
     */
    public static IconLabelButton createRewardButton(float width, float height, String background, String icon, String text, boolean showAdBadge) {
        // Create Ad button
        IconLabelButton iconLabelButton = new IconLabelButton();
        // ad button bg
        Actor imgBg = GameUiUtils.createNinePatchImage(background, width, height, 35, 35, 0, 0);
        iconLabelButton.r1(imgBg.E0(), imgBg.s0());
        iconLabelButton.E1(imgBg);
        // ad button text
        iconLabelButton.E1(iconLabelButton.label = LabelFactory.createLabelAt("", MiscUtils.colorFromRgb(253, 236, 88), 175, 65));
        iconLabelButton.label.setShadow(0, -1, MiscUtils.colorFromRgb(0, 0, 0));
        iconLabelButton.label.l1(85, imgBg.I0(Align.center) + 2, Align.center);
        // 奖励图标
        iconLabelButton.E1(iconLabelButton.icon = GameUiUtils.loadImage(icon));
        GameUiUtils.scaleToHeight(iconLabelButton.icon, 65);
        iconLabelButton.icon.l1(55, iconLabelButton.s0() / 2f, Align.center);
        // ad icon
        if (showAdBadge) {
            Actor loaded = GameUiUtils.loadImage("uinew/adsReward/gg-jiaobiao.png");
            iconLabelButton.E1(loaded);
            loaded.l1(-3, iconLabelButton.s0() + 6, Align.topLeft);
        }

        // Clicks go through invokeCallback, which reads button.listener only when the click
        // happens. A listener assigned after this method returns, as buildClaimPanel does, is
        // therefore still used; if none is set, a click does nothing.
        iconLabelButton.g0(new ActorHighlightListener(actor -> invokeCallback(iconLabelButton, actor)));
        return iconLabelButton;
    }

    /**
     * Used on early levels, where the animation is skipped; it goes straight to the reward dialog.
     */
    private void proceedToReward() {
        showRewardDialog();
    }

    /**
     * Legacy full-screen ads need both the API flag and level eligibility. The icon ads are
     * attempted in every case, and showBannerAds applies its own loaded check.
     */
    private void afterWinAds() {
        if (com.badlogic.gdx.api.AdManager.isEnabled() && isAdEligible()) {
            LegacyAds.instance.show();
            LegacyAds.instance.showExtra();
        }
        showBannerAds();
    }

    /**
     * Returns true when the rate dialog takes over, which tells show() to stop; completeLevelWin
     * then runs from the dialog's hide listener. Example: an unrated player on currentLevel 6 with
     * pendingId 10 gives 10 % 5 == 0, so the dialog appears; pendingId 11 skips it.
     */
    private boolean tryInterstitial() {
        boolean rated = SaveDataManager.getSaveData().isRated;
        if (!rated && ConfigRegistry.currentLevel > 5 && GameState.pendingId % 5 == 0) {
            PopupLayer rateDialog = new RateDialog();
            LayerManager.top().E1(rateDialog);
            rateDialog.show();
            rateDialog.setHideListener(layer -> onInterstitialClosed(layer));
            return true;
        }
        return false;
    }

    private void bindBoxActions(TurntableBox box) {
        // The box decides which callback runs: handleBack, or onRewardContinue, which adds banana
        // progress and goes to the menu.
        box.watchAdToSpin(() -> handleBack(), () -> onRewardContinue());
    }

    /**
     * Banana task progress and handleBack both run before the dialog opens. The dialog receives
     * noOp and goToMenu as its two callbacks, so it is one route back to the menu.
     */
    private void showRewardDialog() {
        // 奖励弹窗
        Array rewards = new Array<>();
        TaskType.Get_X_Bananas.addProgress(GameState.leftSlots.value());
        handleBack();

        rewards.a(levelResult);
        RewardDialog.showDialog(TrackingEvent.of("Levelwin", "win"), rewards, 0f, () -> noOp(), () -> goToMenu());
    }

    private void hideAds() {
        LegacyAds.instance.hide();
        LegacyAds.instance.hideExtra();
    }

    /**
     * Builds one of two layouts. When GameGlobals.startLevel is 1, it adds a large Free button and
     * a Claim button that becomes enabled only after a delayed action. Otherwise it adds two
     * reward buttons side by side: the ad-badged one shows the box's amount and the plain one
     * shows the base count.
     */
    private void buildClaimPanel(TurntableBox box) {
        if (GameGlobals.startLevel == 1) {
            ClickableButton freebutton = ClickableButton.ButtonFactory.createScaledGreenButton(320, 70, "Free");
            dialogGroup.E1(freebutton);
            freebutton.l1(dialogGroup.E0() / 2f, 10, Align.center);
            freebutton.label.O1(0.65f);
            freebutton.label.S0(-26, -2);
            Actor rewardIcon;
            // A banana reward uses a dedicated icon scaled to 60 high; any other type draws its
            // own image at 30 by 30 with a smaller offset.
            if (levelResult.getType() == ItemType.Banana) {
                rewardIcon = GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
                freebutton.E1(rewardIcon);
                GameUiUtils.scaleToHeight(rewardIcon, 60);
                rewardIcon.l1(freebutton.E0() / 2f + 42, freebutton.s0() / 2, Align.center);
            } else {
                rewardIcon = levelResult.getType().createImageAt(30, 30);
                freebutton.E1(rewardIcon);
                rewardIcon.l1(freebutton.E0() / 2f + 16, freebutton.s0() / 2, Align.center);
            }
            // 奖励文本
            OutlinedLabel whiteLabel = UiFactory.createCenteredLabel(28);
            freebutton.E1(whiteLabel);
            whiteLabel.R1("x" + levelResult.getCount());
            whiteLabel.M1(Align.left);
            GameUiUtils.centerOnActorWithOffset(whiteLabel, rewardIcon, 28, -2);
            whiteLabel.setFontColor(MiscUtils.colorFromRgb(255, 234, 79));

            // Returning false keeps this action running, so the text is rewritten every frame with
            // the box's current reward amount and follows any change the turntable makes.
            whiteLabel.e0(new Action() {
                @Override
                public boolean act(float v) {
                    whiteLabel.R1("x" + box.getRewardAmount());
                    return false;
                }
            });

            Actor adsIcon = GameUiUtils.loadImage("uinew/ty-ads-icon.png");
            freebutton.E1(adsIcon);
            adsIcon.n1(0.6f);
            adsIcon.l1(60, freebutton.s0() / 2f, Align.center);
            // Tapping Free only wires up the box's watch-ad callbacks; the reward itself arrives
            // through those callbacks.
            freebutton.clickListener = clickableButton -> onFreeClaim(box, clickableButton);
            ClickableButton claimButton = ClickableButton.ButtonFactory.createSimpleButton(160, 40, "Claim");
            claimButton.v().a = 0;
            dialogGroup.E1(claimButton);
            claimButton.l1(dialogGroup.E0() / 2f, -60, Align.center);
            claimButton.label.O1(0.6f);
            claimButton.label.setFontColor(MiscUtils.colorFromRgb(237, 237, 157));
            // Claim bypasses the box and opens the reward dialog with the base reward.
            claimButton.clickListener = button -> onPaidClaim(button);

            // The button starts disabled and is enabled only by the CallAction at the end of the
            // chained action, so it cannot be tapped the moment it appears.
            GameUiUtils.setDisabled(claimButton);
            claimButton.e0(Actions.F(Actions.f(1, Actions.c(1, 0.5f)), new CallAction() {
                @Override
                public void invoke() {
                    GameUiUtils.setEnabled(claimButton);
                }
            }));
        } else {
            String iconPath = levelResult.getType().getImagePath();
            String bg;
            // Banana rewards use the dedicated banana icon; any other type reuses its own image
            // path.
            if (levelResult.getType() == ItemType.Banana) {
                bg = "uinew/ty-xiangjiao-icon.png";
            } else {
                bg = iconPath;
            }
            // claim button with ad
            IconLabelButton btnFreeDaily = createRewardButton(255, 70, "uinew/ty-anniu-lv.png", bg, "", true);
            dialogGroup.E1(btnFreeDaily);
            btnFreeDaily.n1(0.75f);
            btnFreeDaily.l1(dialogGroup.E0() / 2f + 135, dialogGroup.s0() / 2f - 235, Align.center);
            btnFreeDaily.label.M1(Align.left);
            btnFreeDaily.label.l1(btnFreeDaily.E0() / 2f + 50, btnFreeDaily.s0() / 2, Align.center);
            btnFreeDaily.label.e0(new Action() {
                @Override
                public boolean act(float v) {
                    btnFreeDaily.label.R1("x" + box.getRewardAmount());
                    return false;
                }
            });
            // The listener is assigned after creation, which works because invokeCallback reads it
            // only at click time.
            btnFreeDaily.listener = iconLabelButton -> onAdRewardClaim(box, iconLabelButton);
            // claim button without ad
            IconLabelButton btnClose = createRewardButton(255, 70, "uinew/ty-anniu-lan.png", bg, "", false);
            dialogGroup.E1(btnClose);
            btnClose.n1(0.75f);
            btnClose.l1(dialogGroup.E0() / 2f - 65, dialogGroup.s0() / 2f - 235, Align.center);
            btnClose.label.M1(Align.left);
            btnClose.label.l1(btnClose.E0() / 2f + 50, btnClose.s0() / 2, Align.center);
            // Unlike the ad button's label, this one shows levelResult's count, which is the
            // reward without the turntable.
            btnClose.label.e0(new Action() {
                @Override
                public boolean act(float v) {
                    btnClose.label.R1("x" + levelResult.getCount());
                    return false;
                }
            });
            // No listener field is set on this button, so its own highlight listener opens the
            // reward dialog directly.
            btnClose.g0(new ActorHighlightListener(actor -> onRewardAdFinished(actor)));
        }
    }

    /**
     * Each call makes a fresh particle actor, and its finish callback passes that same instance to
     * stopParticles.
     */
    private DriverGroup createParticleEffect() {
        DriverGroup particle = EffectManager.createParticleActor("particles/win_lizi");
        particle.k1(0, 0);

        particle.reset();
        particle.onFinish = actor -> stopParticles(particle, actor);
        GameUiUtils.setDisabled(particle);

        return particle;
    }

    /**
     * True once currentLevel reaches GameGlobals.maxCount; e.g. with maxCount 3, levels 1 and 2
     * are ineligible and level 3 is eligible.
     */
    private Boolean isAdEligible() {
        return ConfigRegistry.currentLevel >= GameGlobals.maxCount;
    }

    private boolean shouldShowAd() {
        // Each call can change persisted state in WinAdGate (daily reset, the trigger flag,
        // counter resets); here it is called once per animation, when the box is chosen.
        return WinAdGate.shouldTriggerWinAd();
    }

    private void onInterstitialClosed(PopupLayer layer) {
        // Resumes the normal flow after the rate dialog. The banner and eligibility check matches
        // show(), but here the ad is requested after completeLevelWin instead of before it.
        completeLevelWin();
        if (AdManager.hasBannerAd() == true && isAdEligible()) {
            AdManager.showAdAndNotify("WinDialog", false, result -> onAdResult(result));
        }
    }

    /**
     * Records banana progress itself, because this path reaches the menu without going through
     * showRewardDialog.
     */
    private void onRewardContinue() {
        TaskType.Get_X_Bananas.addProgress(GameState.leftSlots.value());
        goToMenu();
    }

    private void onFreeClaim(TurntableBox box, ClickableButton clickableButton) {
        bindBoxActions(box);
    }

    private void onPaidClaim(ClickableButton button) {
        showRewardDialog();
    }

    private void onAdRewardClaim(TurntableBox box, IconLabelButton iconLabelButton) {
        bindBoxActions(box);
    }

    private void onRewardAdFinished(Actor widget) {
        showRewardDialog();
    }

    /**
     * Each icon-ad slot is optional; a null group returned by IconAdGroup is skipped, so anywhere
     * from zero to three ads are added.
     */
    private void showBannerAds() {
        if (adGroup.v0() == null) {
            E1(adGroup);
            adGroup.k1(20, s0() / 2);
        }
        adGroup.h0();
        if (com.badlogic.gdx.api.AdManager.isLegacyLoaded()) {
            // icon ads
            IconAdGroup iconAdGroup = new IconAdGroup("WinDialog");
            Actor leftIconAd = iconAdGroup.getLeftGroup();
            if (leftIconAd != null) {
                adGroup.E1(leftIconAd);
                leftIconAd.l1(0, 0, Align.left);
            }
            // center ad
            Actor centerIconAd = iconAdGroup.getCenterGroup();
            if (centerIconAd != null) {
                adGroup.E1(centerIconAd);
                centerIconAd.l1(0, 140, Align.left);
            }
            // right ad
            Actor rightIconAd = iconAdGroup.getRightGroup();
            if (rightIconAd != null) {
                adGroup.E1(rightIconAd);
                rightIconAd.l1(0, -140, Align.left);
            }
        }
    }

    private void playWinAnimation() {
        sweepGroup.v1(false);

        // Two independent particle effects are made: one on this layer and one inside glowGroup.
        DriverGroup particle2 = createParticleEffect();
        E1(particle2);
        // 烟花
        DriverGroup particle = createParticleEffect();
        glowGroup.E1(particle);
        // 从中间放大到大
        dialogGroup.v1(false);
        SoundManager.playSound("mfx/yanhuacaidai.mp3");
        // The stages run as nested CallActions, each started when the previous action finishes:
        // first the dialog stage, then the ribbon stage, then the win skeleton, the level text and
        // the turntable box.
        e0(Actions.F(Actions.e(0.5f), new CallAction() {
            @Override
            public void invoke() {
                dialogGroup.v1(true);
                dialogGroup.n1(0.4f);

                dialogGroup.e0(Actions.F(Actions.C(1f, 1, 0.2f), new CallAction() {
                    @Override
                    public void invoke() {
                        sweepGroup.v1(true);
                        sweepGroup.S0(-300, 0);
                        sweepGroup.e0(Actions.F(Actions.l(300, 0, 0.3f, Interpolation.swingOut), new CallAction() {
                            @Override
                            public void invoke() {
                                SpineActor winskeleton = EffectManager.loadSpineSkeleton("spine/win.json");
                                dialogGroup.E1(winskeleton);
                                winskeleton.l1(dialogGroup.E0() / 2f, dialogGroup.s0() / 2f + 60, Align.center);
                                SoundManager.playSound("mfx/huangguan.mp3");
                                winskeleton.setAnimation(0, false);
                                winskeleton.A1(sweepGroup.J0());

                                // 关卡文本
                                OutlinedLabel label = UiFactory.createCenteredLabel(32);
                                dialogGroup.E1(label);
                                label.l1(dialogGroup.E0() / 2f, dialogGroup.s0() - 145, Align.center);
                                label.e0(Actions.b(0));
                                label.e0(Actions.g(0.5f));
                                label.setFontColor(MiscUtils.colorFromRgb(250, 250, 183));
                                label.R1("Level " + ConfigRegistry.currentLevel);
                                // The box choice comes from WinAdGate. The Monkey box path records
                                // a day trigger, which counts toward WinAdGate's cap of five per
                                // day.
                                if (shouldShowAd()) {
                                    WinAdGate.recordDayTrigger();
                                    winBox = new MonkeyTurntableBox(levelResult);

                                    dialogGroup.E1(winBox);
                                    winBox.U1(true);
                                    winBox.i1(Align.center);
                                    winBox.l1(dialogGroup.E0() / 2f, dialogGroup.s0() / 2f - 50, Align.center);
                                    buildClaimPanel(winBox);
                                } else {
                                    // Otherwise the Banana box is built, which also starts from
                                    // the base levelResult.
                                    loseBox = new BananaTurntableBox(levelResult);

                                    dialogGroup.E1(loseBox);
                                    loseBox.U1(true);
                                    loseBox.i1(Align.center);
                                    loseBox.n1(0.75f);
                                    loseBox.l1(dialogGroup.E0() / 2f, dialogGroup.s0() / 2f - 30, Align.center);
                                    buildClaimPanel(loseBox);
                                }
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Levels 2 and below skip the animation, ads, show listener and progress tracking and go
     * straight to the reward dialog; e.g. level 2 stops after proceedToReward, while level 3 runs
     * every step below.
     */
    private void completeLevelWin() {
        v1(true);
        if (ConfigRegistry.currentLevel <= 2) {
            // play sound
            SoundManager.stopMusic();
            SoundManager.playSound("mfx/high_score.mp3");
            dialogGroup.v1(false);
            proceedToReward();
            return;
        }

        // 添加胜利动画
        playWinAnimation();
        afterWinAds();
        // play sound
        SoundManager.stopMusic();
        SoundManager.playSound("mfx/high_score.mp3");
        // notify show listener
        if (showListener != null) {
            showListener.call(this);
        }

        // 击败穴居人
        int num = (int) ConfigRegistry.typeBonuses[TriggerType.CavemanKill.ordinal()];
        if (num > 0) {
            // 记录任务进度
            TaskType.Kill_X_Enemy.addProgress(num);
        }
        // 记录香蕉信息
        AchievementManager.addBananas(GameState.leftSlots.value());
        // 提交关卡到排行榜
        if (com.badlogic.gdx.api.AdManager.isRewardReady()) {
            com.badlogic.gdx.api.AdManager.reportProgress("YOUR_LEADERBOARD_ID", ConfigRegistry.currentLevel);
        }
    }

    /**
     * Runs in this order: save first, then hide ads, then push the level select screen.
     */
    protected void goToMenu() {
        // 保存收益
        SaveDataManager.saveToFile();
        // hide ads
        hideAds();
        LayerManager.push(new LevelSelectScreen());
    }

    @Override
    protected void onHide() {
        // Ads are also hidden here, so any path that hides this popup removes them.
        hideAds();
    }

    @Override
    public void show() {
        // The win is counted before any branching, so WinAdGate sees it even when the rate dialog
        // takes over.
        WinAdGate.recordWin();
        if (tryInterstitial()) {
            return;
        }

        // The ad result is discarded; completeLevelWin runs after the delay whatever the ad does.
        if (AdManager.hasBannerAd() == true && isAdEligible()) {
            AdManager.showAdAndNotify("WinDialog", false, result -> ignoreAdResult(result));
            // 延迟 0.2 秒再执行 completeLevelWin()
            e0(Actions.f(0.2f, new CallAction() {
                @Override
                public void invoke() {
                    completeLevelWin();
                }
            }));
        } else {
            // When the level is eligible but no banner ad is available, the failed attempt is
            // tracked before continuing.
            if (isAdEligible()) {
                Analytics.trackPlayAdFail("win", "FullScreenAds");
            }
            completeLevelWin();
        }
    }

    private static void onAdResult(Boolean result) {
    }

    private static void noOp() {
    }

    private static void ignoreAdResult(Boolean result) {
    }

    @Override
    protected void onShow() {
    }

    /**
     * Reads the button's listener when the click happens; a null listener means the click has no
     * effect.
     */
    private static void invokeCallback(IconLabelButton button, Actor clicked) {
        Callback<IconLabelButton> callback = button.listener;
        if (callback != null) {
            callback.call(button);
        }
    }

    /**
     * Only the first particle argument is used; the finished actor passed in is ignored.
     */
    private static void stopParticles(DriverGroup particle, DriverGroup finished) {
        particle.W0();
    }
}
