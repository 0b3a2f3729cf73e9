/*
 * Popup shown before a level starts. It resets UnlockState and shows a frame titled with the
 * level, a reward gift panel, a placeholder skin box and a Start button. Tapping the gift either
 * requests a rewarded ad or, in debug skip or help mode, grants it directly; grantGift then plays
 * the chest animation, sets three time-limited items to 5 and may pick a new skin. When an
 * unfinished LevelStart guide matches the level, a help overlay covers the frame and Start does
 * nothing until the gift has been granted. startGame copies the level's config into global state,
 * adds unexpired time-limited items and pushes GameLevelLayer.
 */
package com.badlogic.gdx.actor.ui.menu;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.actor.ui.common.PowerUpBadge;
import com.badlogic.gdx.actor.ui.common.WatchAdsPanel;
import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.config.LevelConfig;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.manager.UnlockState;
import com.badlogic.gdx.preference.core.DeadlinePreferences;
import com.badlogic.gdx.preference.data.PlayerPreferences;
import com.badlogic.gdx.preference.data.TimeLimitItemPreferences;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.setting.DebugSettings;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.DataRegistry;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.InputBlocker;
import com.badlogic.gdx.util.MessagePopup;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Array;

import org.ryuu.util.ActionUtils;
import org.ryuu.util.AlignUtils;

public class LevelStartDialog extends PopupLayer {
    /**
     * Clamped in the constructor to at most the size of the first level config group.
     */
    private final int level;

    private final WatchAdsPanel giftActor = new WatchAdsPanel();

    /**
     * Shared by the ad path and both direct-grant paths.
     */
    private final Callback<Boolean> giftResultListener = result -> {
        grantGift(result);
    };

    /**
     * helpSpine and dimOverlay are created only in showHelp; the gift click handler touches them
     * only when helpShown is true, which showHelp sets.
     */
    private SpineActor helpSpine;
    private Image dimOverlay;
    /**
     * Grey placeholder until grantGift swaps in the icon of a newly picked skin.
     */
    private final Image skinIcon;
    private final Image hangingBox;

    /**
     * Guide whose overlay is showing; its reset is called when the gift is granted in help mode.
     */
    private GuideStep helpCallback;

    private boolean helpShown;

    private final DialogFrame levelButton;

    /**
     * Resets the shared UnlockState first, because startGame later adds to unlockedItems and sets
     * tutorialDone, and grantGift sets firstRun.
     */
    public LevelStartDialog(int levelId) {
        UnlockState.currentStage = 1;
        UnlockState.unlockedItems.clear();
        helpShown = false;
        UnlockState.firstRun = false;
        UnlockState.tutorialDone = false;
        // With 30 levels, ids 30 and 31 both become 30, while id 12 stays 12.
        this.level = levelId >= ConfigRegistry.levelConfigs.get(0).size ? ConfigRegistry.levelConfigs.get(0).size : levelId;

        // The backdrop is the anchor the dialog frame is centred on, offset by -20 vertically.
        Image anchor = createBackdrop();

        final Group useScene = GameUiUtils.createEmptyGroup();
        GameUiUtils.fillScreen(useScene);
        E1(useScene);
        Image background = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png", 528, 574, 55, 55, 55, 55);
        levelButton = new DialogFrame(528, 574, "Level  " + level, this, background);

        useScene.E1(levelButton);
        GameUiUtils.centerOnActorWithOffset(levelButton, anchor, 0, -20);


        PowerUpBadge.addBadges(levelButton, 0, 0);


        levelButton.E1(giftActor);
        GameUiUtils.centerOn(giftActor, levelButton);
        giftActor.S0(0, -20);
        giftActor.g0(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Debug skip: grants without an ad and, if the help overlay is up, hides it and
                // resets the guide.
                if (DebugSettings.skipRewardAds) {
                    GameUiUtils.setDisabled(giftActor);
                    giftResultListener.call(true);
                    if (helpShown) {
                        helpSpine.v1(false);
                        dimOverlay.v1(false);
                        if (helpCallback != null) {
                            helpCallback.reset();
                        }
                    }
                    return;
                }

                // In help mode the gift is also granted without an ad; this sets firstRun, which
                // startGame requires while help is shown.
                if (helpShown) {
                    GameUiUtils.setDisabled(giftActor);
                    giftResultListener.call(true);
                    helpSpine.v1(false);
                    dimOverlay.v1(false);
                    if (helpCallback != null) {
                        helpCallback.reset();
                    }
                    return;
                }

                // Normal path: disables the gift before requesting the ad. Without network only a
                // message is shown and the gift stays enabled.
                if (com.badlogic.gdx.api.AdManager.isNetworkOk()) {
                    GameUiUtils.setDisabled(giftActor);
                    AdManager.showRewardAd("LevelStartDialog", giftResultListener);
                } else {
                    MessagePopup.showNoAdsMessage();
                }
            }
        });

        hangingBox = GameUiUtils.loadImage("uinew/common/hangingBox.png");
        useScene.E1(hangingBox);
        AlignUtils.alignTo(hangingBox, 18, useScene, 18);
        hangingBox.S0(-75, 0);

        skinIcon = GameUiUtils.loadImage("uinew/syvinex/unknow.png");
        skinIcon.C(Color.GRAY);
        useScene.E1(skinIcon);
        skinIcon.n1(1.45f);

        skinIcon.l1(hangingBox.F0() + hangingBox.E0() / 2, hangingBox.H0() + hangingBox.E0() * 0.525f, 1);

        Actor startButton = ButtonFactory.createDefaultButton(280, 68, "Start");
        levelButton.E1(startButton);
        GameUiUtils.centerOn(startButton, levelButton);
        startButton.S0(0, -levelButton.s0() / 2 + 10);
        startButton.g0(new ActorHighlightListener(action -> {
            startGame(action);
        }));

        // updateSkinVisibility runs as a queued action rather than immediately.
        e0(Actions.F(
                ActionUtils.run(() -> {
                    updateSkinVisibility();
                }),
                Actions.e(0.5f)
        ));

        playEntrance();
    }

    /**
     * The placeholder and its box stay visible only while PlayerPreferences reports no chosen
     * skin.
     */
    private void updateSkinVisibility() {
        skinIcon.v1(!PlayerPreferences.hasChosenSkin());
        hangingBox.v1(!PlayerPreferences.hasChosenSkin());
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    /**
     * Queues the entrance actions on the gift panel and the frame, then checks for a help guide,
     * so the overlay is added while those actions are still pending.
     */
    private void playEntrance() {
        giftActor.U1(true);
        giftActor.i1(1);
        giftActor.n1(0.0f);
        giftActor.e0(Actions.G(
                Actions.e(0.18f),
                Actions.C(1.2f, 1.2f, 0.3f),
                Actions.C(1.0f, 1.0f, 0.2f)
        ));

        levelButton.U1(true);
        levelButton.i1(1);
        levelButton.e0(Actions.G(
                Actions.C(1.1f, 1.1f, 0.2f),
                Actions.C(1.0f, 1.0f, 0.12f),
                new CallAction() {
                    @Override
                    public void invoke() {

                    }
                }
        ));

        checkHelpGuide();
    }

    /**
     * Adds a black full-screen image and the looping help spine on top of the frame, marks
     * helpShown and keeps the guide so it can be reset when the gift is granted.
     */
    private void showHelp(GuideStep guide) {
        dimOverlay = GameUiUtils.createFullScreenImage();
        levelButton.E1(dimOverlay);
        dimOverlay.C(MiscUtils.colorFromRgb(0, 0, 0));
        dimOverlay.v().a = 0.75f;
        dimOverlay.l1(levelButton.E0() / 2, levelButton.s0() / 2, 1);

        giftActor.D1();
        helpShown = true;
        helpCallback = guide;
        helpSpine = EffectManager.loadSpineSkeleton("spine/help.json");
        levelButton.E1(helpSpine);
        helpSpine.setAnimating(true);
        helpSpine.n1(0.9f);
        helpSpine.l1(levelButton.E0() / 2, levelButton.s0() / 2, 1);
        helpSpine.setAnimation(0, true);
        GameUiUtils.setDisabled(helpSpine);
        giftActor.C.v1(false);
    }

    // shows the help overlay for the first unfinished guide of this level
    private void checkHelpGuide() {


        // Only guides of the LevelStart scene are checked. The first one whose level matches and
        // is not done is shown and the loop stops; an empty group shows nothing.
        Array<GuideStep> guides = DataRegistry.getGroup(GuideStep.GuideScene.LevelStart);

        if (guides.size > 0) {
            for (int i = 0; i < guides.size; i++) {
                if (level == guides.get(i).getLevel()) {
                if(!guides.get(i).isDone())  {
                    showHelp(guides.get(i));
                    return;
                }
                }
            }
        }

    }

    private static void playChestSound() {
        SoundManager.queueSound("mfx/baoxiangjiesuo.mp3");
    }

    /**
     * Null or false leaves the dialog unchanged. On success it sets firstRun, which unlocks Start
     * in help mode, queues the chest sound, blocks input under "gift_playAnimation" and plays gift
     * animation 0.
     */
    private void grantGift(Boolean success) {
        if (success != null) {
            if (success) {
                UnlockState.firstRun = true;
                e0(
                        Actions.F(
                                Actions.e(0.3f),
                                ActionUtils.run(LevelStartDialog::playChestSound)
                        )
                );
                InputBlocker.blockWithTag("gift_playAnimation");

                giftActor.B.setAnimation(0, false);
                // The custom action is queued after a step built from half of animation 0's
                // duration. It switches to looping animation 2, sets each time-limited item to 5
                // and releases the input block; returning true finishes the action, so it runs
                // once.
                giftActor.e0(Actions.F(
                        Actions.e(giftActor.B.getAnimationDuration(0) * 0.5f),
                        new Action() {
                            @Override
                            public boolean act(float v) {
                                giftActor.B.setAnimation(2, true);
                                ItemType.TimeLimitShield.setAmount(5);
                                ItemType.TimeLimitMagnet.setAmount(5);
                                ItemType.TimeLimitDoubleBanana.setAmount(5);

                                // Only without a chosen skin: a new skin id goes into
                                // UnlockState.currentStage and its icon replaces the grey
                                // placeholder. For example, id 3 loads skin_buf_icon_3.png.
                                if (!PlayerPreferences.hasChosenSkin()) {
                                    UnlockState.currentStage = PlayerPreferences.pickNewSkinId();

                                    skinIcon.J1(ResourceManager.getCachedDrawable("uinew/syvinex/skin_buf_icon_" + UnlockState.currentStage + ".png"));
                                    skinIcon.C(Color.WHITE);
                                    skinIcon.n1(1.25f);
                                    skinIcon.r1(skinIcon.q(), skinIcon.E());
                                    AlignUtils.alignTo(skinIcon, 4, hangingBox, 4);
                                    skinIcon.S0(-7.5f, 50);
                                }

                                InputBlocker.unblockWithTag("gift_playAnimation");
                                com.badlogic.gdx.api.AdManager.logWatchDone("LevelStartDialog");
                                return true;
                            }
                        }
                ));
            }
        }
    }

    /**
     * While help is shown, Start is ignored until grantGift has set firstRun. Otherwise it
     * publishes the level, plus its config's home id and main group id, to ConfigRegistry and
     * GameState.
     */
    private void startGame(Actor button) {


        if (helpShown) {
            if (!UnlockState.firstRun) return;
        }

        DebugLog.log("开始游戏 :");
        ConfigRegistry.currentLevel = level;
        LevelConfig config = ConfigManager.getConfig(LevelConfig.class, level);
        GameState.level = config.getHomeId();
        ConfigRegistry.unlockedCount = config.getMainGroupId();

        // Each time-limited item whose deadline has not expired is added to unlockedItems and sets
        // tutorialDone. The three checks are independent, so any combination can apply.
        if (!DeadlinePreferences.isExpired(TimeLimitItemPreferences.magnetTime)) {
            UnlockState.unlockedItems.add(ItemType.Magnet);
            UnlockState.tutorialDone = true;
            DebugLog.log("限时磁铁 使用");
        }

        if (!DeadlinePreferences.isExpired(TimeLimitItemPreferences.doubleBananaTime)) {
            UnlockState.unlockedItems.add(ItemType.DoubleBanana);
            UnlockState.tutorialDone = true;
            DebugLog.log("限时双倍香蕉 使用");
        }

        if (!DeadlinePreferences.isExpired(TimeLimitItemPreferences.shieldTime)) {
            UnlockState.unlockedItems.add(ItemType.Shield);
            UnlockState.tutorialDone = true;
            DebugLog.log("限时护盾 使用");
        }
        LayerManager.push(new GameLevelLayer());
    }


}
