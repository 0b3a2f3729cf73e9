/*
 * Builds the level selection screen and decides on each refresh which level, if any, to open next.
 * refresh assembles the background, a full-screen uiGroup holding the level map, the top-right
 * icons, a scene panel and a back button, and initLevelMap runs the first refreshLevelState.
 * enterLevel takes an input block under the tag "level unlock~~~". That block is released either
 * by levelUnlockListener after the life icon finishes, or at once when there are no lives and a
 * ChestLayer is shown. Closing that popup runs refreshLevelState again. levelUnlockListener adds a
 * life, records and saves the level count, and plays the map unlock animation, which may end by
 * opening a LevelStartDialog.
 */
package com.badlogic.gdx.actor.ui.menu;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actives.clock_in.DaySignManager;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.ChestLayer;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.actor.ui.common.LifeWidget;
import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.actor.ui.gameplay.HelpLayer;
import com.badlogic.gdx.actor.ui.gameplay.SettingLayer;
import com.badlogic.gdx.actor.ui.menu.top_right.DressUpIcon;
import com.badlogic.gdx.actor.ui.menu.top_right.LevelChallengeIcon;
import com.badlogic.gdx.actor.ui.menu.top_right.SignInIcon;
import com.badlogic.gdx.actor.ui.menu.top_right.TaskIcon;
import com.badlogic.gdx.actor.ui.title.TitleScreen;
import com.badlogic.gdx.ad.IconAdGroup;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.config.LevelConfig;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.data.froms.SceneName.SceneNames;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ConfigManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.LifeUtils;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.StateFlags;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.InputBlocker;
import com.badlogic.gdx.util.LifeIcon;
import com.badlogic.gdx.util.UiFactory;

public class LevelSelectScreen extends LayerStack {
    private final Group backgroundGroup = GameUiUtils.createEmptyGroup();

    private final Group transitionGroup = GameUiUtils.createEmptyGroup();

    private final Group sceneGroup = GameUiUtils.createEmptyGroup();

    private final Group uiGroup = GameUiUtils.createEmptyGroup();

    /**
     * Created in initLevelMap; every position, scroll and next-level query in this class goes
     * through it, so refreshLevelState cannot run before it exists.
     */
    private LevelMapPanel levelMap;

    /**
     * Created in initBackButton; levelUnlockListener calls showPlusButton on it when an unlock
     * completes.
     */
    private LifeWidget levelHud;

    /**
     * Sign-in icon kept so showUnlockEffect can call its onSignIn; null until initTopRight assigns
     * it.
     */
    private SignInIcon topRightMenu;
    /**
     * Creates a fresh SettingLayer on every tap, hands it to LayerManager.top() and shows it.
     */
    private static void openSettings(Actor ignoredButton) {
        SettingLayer layer = new SettingLayer();
        LayerManager.top().E1(layer);
        layer.show();
    }

    /**
     * Delegates to the inherited handleBack.
     */
    private void onBackClicked(Actor ignoredButton) {
        handleBack();
    }

    /**
     * Reached after the previous map node's unlock animation in enterLevel. Opens the connector to
     * levelId, then queues creation of the life icon at that level's map position, with
     * levelUnlockListener as its completion callback.
     */
    private void startLevel(int levelId) {
        levelMap.unlockConnector(levelId);
        e0(Actions.F(
                Actions.e(0.3f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        LifeIcon.createLifeIcon(levelId, getLevelPosition(levelId), levelUnlockListener);
                    }
                }
        ));
    }

    /**
     * Runs when the ChestLayer opened for zero lives is hidden, so the map is evaluated again,
     * possibly now with a life available.
     */
    private void onUnlockPanelClosed(PopupLayer ignoredLayer) {
        refreshLevelState();
    }

    /**
     * Chooses between unlocking the level after the one just played, unlocking what the map
     * reports as next, or only scrolling the map and releasing the input block.
     */
    private void refreshLevelState() {
        AdManager.getAdService().update();

        // First branch: a level has been played (currentLevel > 0), StateFlags.enabled is on, and
        // the level after it has no recorded count yet.
        if (ConfigRegistry.currentLevel > 0 && StateFlags.enabled && !SaveDataManager.getSaveData().isLevelCounted(ConfigRegistry.currentLevel + 1)) {
            // Past the end of the first config group there is nothing to unlock. For example, with
            // 30 levels and currentLevel 30, 31 > 30, so the map scrolls to 29 and the method
            // returns early, skipping updateParticleVisibility.
            if (ConfigRegistry.currentLevel + 1 > ConfigRegistry.levelConfigs.get(0).size) {
                levelMap.scrollToLevel(ConfigRegistry.levelConfigs.get(0).size - 1);
                InputBlocker.unblockWithTag("level unlock~~~");
                showUnlockEffect();
                return;
            }
            enterLevel(ConfigRegistry.currentLevel + 1, true);
        } else {
            // Otherwise the map itself supplies the next level id.
            int nextLevelId = levelMap.getNextLevelId();
            if (levelMap.isAllLevelsCleared()) {
                // size + 1 marks the position after the last level. With 30 levels, nextLevelId 31
                // enters nothing and scrolls to 28; any other id is entered without the node
                // animation.
                if (nextLevelId != ConfigRegistry.levelConfigs.get(0).size + 1) {
                    enterLevel(nextLevelId, false);
                    DebugLog.log("需要解锁下一关 :" + nextLevelId);
                } else {
                    InputBlocker.unblockWithTag("level unlock~~~");
                    levelMap.scrollToLevel(nextLevelId - 3);
                    showUnlockEffect();
                }
            } else {
                // When isAllLevelsCleared is false, no level is entered; the map only scrolls to
                // nextLevelId - 2.
                InputBlocker.unblockWithTag("level unlock~~~");
                levelMap.scrollToLevel(nextLevelId - 2);
                showUnlockEffect();
            }
        }

        // Reached by every path except the early return for the end of the level list.
        levelMap.updateParticleVisibility();
    }

    /**
     * Called with the level id once the life icon created for it finishes. Adds a life, records
     * the level count if absent, saves, then plays the map unlock animation and releases the block
     * taken in enterLevel.
     */
    private final Callback<Integer> levelUnlockListener = new Callback<Integer>() {
        // Runs when the map's unlock animation reports back. Refreshes locks and particles, then
        // opens a LevelStartDialog unless StateFlags.enabled is off or the level is 2.
        private void refreshAfterUnlock(Integer unlockedLevel) {
            levelMap.refreshLocks();
            levelMap.updateParticleVisibility();

            int levelId = unlockedLevel;
            if (StateFlags.enabled && levelId != 2) {
                new LevelStartDialog(levelId).showAndRegister();
            }
        }

        @Override
        public void call(Integer unlockedLevel) {
            int levelId = unlockedLevel;

            LifeUtils.addLife();
            // The recorded count is what isLevelCounted checks in refreshLevelState's first
            // branch; saving straight after keeps it on disk.
            SaveDataManager.getSaveData().setLevelCountIfAbsent(levelId);
            SaveDataManager.saveToFile();

            levelHud.showPlusButton();
            levelMap.playUnlockAnimation(levelId, id -> refreshAfterUnlock(id));
            InputBlocker.unblockWithTag("level unlock~~~");
            showUnlockEffect();
        }
    };

    /**
     * Queues actions on sceneGroup and transitionGroup and resets GameState.selectedIndex to -1.
     */
    private void hideTransition() {
        sceneGroup.i0();
        sceneGroup.e0(Actions.F(Actions.h(0.2f), Actions.K(false)));
        transitionGroup.v1(true);
        transitionGroup.v().a = 0;
        transitionGroup.e0(Actions.g(0.2f));
        GameState.selectedIndex = -1;
    }

    /**
     * Does nothing while either group reports K0(). Otherwise it closes the scene panel through
     * hideTransition when sceneGroup reports O0(), or pushes a new TitleScreen. It returns false
     * in every case.
     */
    @Override
    protected boolean onBack() {
        if (!sceneGroup.K0() && !transitionGroup.K0()) {
            if (sceneGroup.O0()) {
                hideTransition();
            } else {
                LayerManager.pushLayer(new TitleScreen());
            }
        }
        return false;
    }

    /**
     * Order matters. uiGroup must be added and sized before initLevelMap reads its size, and
     * initLevelMap, which runs refreshLevelState, comes before initTopRight, so topRightMenu is
     * still null during that first check.
     */
    @Override
    public void refresh() {
        initBackground();
        E1(uiGroup);
        GameUiUtils.fillScreen(uiGroup);
        initLevelMap();
        initTopRight();
        initScenePanel();
        initBackButton();

        // Runs after initTopRight, so a load started here does not affect that method's
        // isLegacyReady check in this refresh.
        AdManager.loadLegacyAds();

        // First-launch path: when GuideFirstLevel1 is unfinished and level 1 is not unlocked, it
        // resets the guide and starts level 1 directly. It sets the same globals
        // LevelStartDialog.startGame sets.
        GuideStep step = GuideStep.GuideFirstLevel1;
        if (!step.isDone() && !ConfigEntries.isUnlocked(1)) {
            step.reset();
            ConfigRegistry.currentLevel = 1;
            LevelConfig config = ConfigManager.getConfig(LevelConfig.class, 1);
            GameState.level = config.getHomeId();
            ConfigRegistry.unlockedCount = config.getMainGroupId();
            LayerManager.push(new GameLevelLayer());
        }

        System.out.println(ConfigRegistry.levelConfigs);
    }

    private Vector2 getLevelPosition(int levelId) {
        return levelMap.getLevelPosition(levelId);
    }

    /**
     * Blocks input under "level unlock~~~" and, on every path, scrolls the map to levelId - 1.
     * With lives left it either plays the previous node's unlock animation and then startLevel, or
     * queues the life icon directly. With no lives it releases the block and opens a ChestLayer.
     */
    private void enterLevel(int levelId, boolean showSelectorAnimation) {
        InputBlocker.blockWithTag("level unlock~~~");

        if (LifeUtils.getLifeCount() > 0) {
            if (showSelectorAnimation) {
                LevelSelectScreen self = this;
                // Node index is levelId - 1; entering level 5 animates node 4 before startLevel(5)
                // runs.
                levelMap.findNode(levelId - 1).playUnlock(() -> self.startLevel(levelId));
            } else {
                e0(Actions.F(
                        Actions.e(1),
                        new CallAction() {
                            @Override
                            public void invoke() {
                                LifeIcon.createLifeIcon(levelId, getLevelPosition(levelId), levelUnlockListener);
                            }
                        }
                ));
            }
        } else {
            // no lives left: show the popup and re-check the map once it closes
            InputBlocker.unblockWithTag("level unlock~~~");
            // The popup is attached to the top layer, not to this screen; its hide listener brings
            // control back through onUnlockPanelClosed.
            PopupLayer layer = new ChestLayer();
            LayerManager.top().E1(layer);
            layer.show();
            LevelSelectScreen screen = this;
            layer.setHideListener(l -> {
                screen.onUnlockPanelClosed(l);
            });
        }

        // Also runs on the zero-lives path, so the map scrolls to the level while the chest popup
        // is open.
        levelMap.scrollToLevel(levelId - 1);
    }

    /**
     * Builds the MORE GAME panel sized from its icon image and adds up to three actors from
     * IconAdGroup("Home"). They get x values of half the panel width minus 90, plus 0 and plus 90;
     * any slot that returns null is skipped.
     */
    private void addAdButtons() {
        Group panel = GameUiUtils.createEmptyGroup();
        uiGroup.E1(panel);
        Actor icon = GameUiUtils.loadImage("uinew/recommendIcon/zhu-icon-guanggao.png");
        panel.r1(icon.E0(), icon.s0());
        panel.E1(icon);
        OutlinedLabel label = UiFactory.createCenteredLabel(16);
        panel.E1(label);
        label.l1(panel.E0() / 2, panel.s0() - 15f, 1);
        label.setText("MORE GAME");

        panel.k1(20f, 20f);

        IconAdGroup adGroup1 = new IconAdGroup("Home");
        Actor actor;
        if ((actor = adGroup1.getLeftGroup()) != null) {
            panel.E1(actor);
            actor.i1(1);
            actor.n1(0.7f);
            actor.l1(panel.E0() / 2 - 90, panel.s0() / 2 + -10, 1);
        }
        if ((actor = adGroup1.getCenterGroup()) != null) {
            panel.E1(actor);
            actor.i1(1);
            actor.n1(0.7f);
            actor.l1(panel.E0() / 2, panel.s0() / 2 + -10, 1);
        }
        if ((actor = adGroup1.getRightGroup()) != null) {
            panel.E1(actor);
            actor.i1(1);
            actor.n1(0.7f);
            actor.l1(panel.E0() / 2 + 90, panel.s0() / 2 + -10, 1);
        }

    }

    /**
     * Loads the map background image and stretches it with fillScreen.
     */
    private void initBackground() {
        E1(backgroundGroup);

        Image bg = GameUiUtils.loadImage("xpic/zhu-guankaxuanze-bg.jpg");
        backgroundGroup.E1(bg);
        GameUiUtils.fillScreen(bg);
    }

    /**
     * Fills sceneGroup with the scene title, the jungle image placed relative to the title, and a
     * help button. The HelpLayer is created on the first tap and reused afterwards.
     */
    private void initScenePanel() {

        GameUiUtils.fillScreen(sceneGroup);
        E1(sceneGroup);
        Actor title = GameUiUtils.loadImage("uinew/changjing-biaoti.png");
        sceneGroup.E1(title);
        title.l1(E0() / 2, s0() / 2 + 0, 1);

        Actor state = GameUiUtils.loadImage("uinew/jungle.png");
        sceneGroup.E1(state);
        state.l1(title.F0() + title.E0() / 2, title.H0() + title.s0() / 2 + 10f, 1);

        Actor help = GameUiUtils.loadImage("uinew/shuoming.png");
        sceneGroup.E1(help);
        help.g0(new ActorHighlightListener(new Callback<Actor>() {
            HelpLayer helpLayer;

            @Override
            public void call(Actor actor) {
                if (helpLayer == null) {
                    helpLayer = new HelpLayer();
                    LevelSelectScreen.this.E1(helpLayer);
                }
                helpLayer.show();
            }
        }));

        sceneGroup.v1(false);
    }

    /**
     * Adds the settings button and a SpacedRowGroup (350 by 100, spacing 20) holding the sign-in,
     * challenge, dress-up and task icons, keeping the sign-in icon in topRightMenu. It then adds
     * the ads gift panel and the MORE GAME panel.
     */
    private void initTopRight() {
        Actor settings = GameUiUtils.loadImage("uinew/zhu-shezhi.png");
        uiGroup.E1(settings);
        settings.k1(E0() - settings.E0() - 20, s0() - settings.s0() - 20);
        settings.g0(new ActorHighlightListener(a -> {
            openSettings(a);
        }));

        SpacedRowGroup leftIcons = new SpacedRowGroup(350, 100, 20f);
        uiGroup.E1(leftIcons);
        leftIcons.k1(E0() - leftIcons.E0() - 100, s0() - leftIcons.s0() - 8);

        leftIcons.addItem(topRightMenu = new SignInIcon());
        leftIcons.addItem(new LevelChallengeIcon());
        leftIcons.addItem(new DressUpIcon());
        leftIcons.addItem(new TaskIcon());

        Actor adsGift = new AdsGiftPanel();
        uiGroup.E1(adsGift);
        adsGift.l1(uiGroup.E0() - 20, 25, 20);


        if (AdManager.isLegacyReady()) {
            addAdButtons();
        }
    }

    /**
     * Besides the back button, creates the currency shop button and the LifeWidget that
     * levelUnlockListener later uses.
     */
    private void initBackButton() {
        Actor backButton = GameUiUtils.loadImage("uinew/fanhui.png");
        uiGroup.E1(backButton);
        backButton.k1(25, 10);
        LevelSelectScreen screen = this;
        backButton.g0(new ActorHighlightListener(a -> {
            screen.onBackClicked(a);
        }));

        CurrencyShopButton currencyButton = new CurrencyShopButton(false, SceneNames.mainMenu);
        uiGroup.E1(currencyButton);
        currencyButton.positionAtTopLeft();

        levelHud = new LifeWidget();
        uiGroup.E1(levelHud);
        levelHud.reposition();
        levelHud.S0(levelHud.E0() + 20, 0);
    }

    /**
     * The map is sized from uiGroup, so uiGroup must already fill the screen; the first
     * refreshLevelState runs here.
     */
    private void initLevelMap() {
        levelMap = new LevelMapPanel(uiGroup.E0(), uiGroup.s0());
        uiGroup.E1(levelMap);
        refreshLevelState();
    }

    /**
     * Queues a check that opens the daily sign-in when topRightMenu exists, DaySignManager allows
     * signing today and StateFlags.enabled is off. The null check matters because this can be
     * queued from initLevelMap before initTopRight assigns the icon.
     */
    private void showUnlockEffect() {
        e0(Actions.F(
                Actions.e(0.3f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        if (topRightMenu != null && DaySignManager.canSignToday() && !StateFlags.enabled) {
                            topRightMenu.onSignIn.call();
                        }
                    }
                }
        ));

    }

    @Override
    public void onDispose() {

    }


}
