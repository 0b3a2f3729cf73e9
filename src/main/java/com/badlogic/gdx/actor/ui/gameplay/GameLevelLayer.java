/*
 * Runs one playable level. refresh builds the group tree and calls buildLevel for the tiled map
 * and Box2D world, then buildHud for the HUD, dialogs and power-up slots. After that, act steps
 * physics and updateScene each frame unless inputLocked is set. updateScene handles falls,
 * checkpoints taken from the tile route, and the clamped camera with parallax. When the player's
 * setOnFinish callback fires, flightCallback either spends a type-2 skin charge or opens
 * ReviveDialog, whose success callback respawns the player at the last checkpoint behind a
 * four-step countdown; touching the finish flag rates the level in completeLevel. State is shared
 * through static GameState, UnlockState and ConfigRegistry fields and through inputLocked,
 * guideActive and touchHeld, which the guide classes in this package also write.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.actives.dress_up.SkinBuffer;
import com.badlogic.gdx.actor.gameplay.PhysicActor;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.actor.common.TiledMapPhysicsGroup;
import com.badlogic.gdx.actor.common.responsive.ResponsiveActor;
import com.badlogic.gdx.actor.gameplay.enemy.BirdEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.BoarEnemy;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.actor.ui.common.PropBuyDialog;
import com.badlogic.gdx.actor.ui.common.PropSlot;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.apis.BiCallback;
import com.badlogic.gdx.config.LevelConfig;
import com.badlogic.gdx.cus.CustomTiledMapLoader;
import com.badlogic.gdx.data.DefaultContactListener;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.SaveSchema;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.tile.TileMapLoader;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.data.froms.SceneName;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.life_cycle.LifeCycle;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ConfigManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.manager.StateFlags;
import com.badlogic.gdx.manager.UnlockState;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.oldad.OldAdManager;
import com.badlogic.gdx.oldad.AdTracker;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.preference.core.BooleanPreference;
import com.badlogic.gdx.preference.data.PlayerPreferences;
import com.badlogic.gdx.preference.data.GameProgressPreferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.setting.DebugSettings;
import com.badlogic.gdx.task.TaskType;
import com.badlogic.gdx.tinkingdata.Analytics;
import com.badlogic.gdx.util.StringCodec;
import com.badlogic.gdx.util.DataRegistry;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.util.physics.PhysicsConstants;
import com.badlogic.gdx.util.physics.PhysicsUnits;

import java.util.ArrayList;
import java.util.Date;

/**
 * 游戏关卡图层
 */
public class GameLevelLayer extends LayerStack implements SaveSchema {
    /**
     * Set in refresh, so it holds the most recently refreshed layer.
     */
    public static GameLevelLayer instance;
    /**
     * Power-ups waiting for the next resumeGame call, which applies every entry in order and then
     * clears the list. retryCallback adds a Shield here and buildLevel empties it for a new level.
     * Being static, it outlives any one layer.
     */
    public static ArrayList<ItemType> pendingPowerUps = new ArrayList<>();
    /**
     * While true, tryStartFlight and releaseFlight ignore touches. startCountdown,
     * onFinishFlagReached and offerRevive set it. It is cleared when the countdown finishes and in
     * onReviveAccepted.
     */
    private boolean countdownActive;

    /**
     * The CpuSpriteBatch handed to TiledMapPhysicsGroup; it is held only so dispose can release
     * it.
     */
    private com.badlogic.gdx.graphics.g2d.Batch frameBuffer;

    private com.badlogic.gdx.maps.tiled.TiledMap tiledMap;
    /**
     * Built from tiledMap by createTileRoute. It supplies the revive zones updateScene walks, the
     * map width behind the final maxCameraX, and spawnAll for the level's actors.
     */
    private TileMapLoader tileRoute;
    private TiledMapPhysicsGroup levelActor;
    /**
     * Camera clamp bounds, set in buildLevel. updateScene clamps the horizontal target between
     * minCameraX and maxCameraX.
     */
    private float minCameraX;
    private float maxCameraX;
    private float minCameraY;
    private float maxCameraY;

    /**
     * Taken from levelActor.E0() in buildLevel and passed, together with player.F0(), to the
     * progress bar and the revive dialog.
     */
    private float levelWidth;
    private PauseDialog pauseMenu;
    private WinScreenStart resultMenu;
    private ReviveDialog reviveDialog;
    /**
     * Two background strips of three images each; updateParallax moves skyLayerA at one eighth and
     * skyLayerB at one quarter of the camera travel.
     */
    private Group skyLayerA;
    private Group skyLayerB;
    /**
     * Respawn point read by respawnPlayer. It starts at the player's creation values and moves to
     * each revive zone the player passes.
     */
    private float playerX;
    private float playerY;
    /**
     * Created per level in buildLevel with contactFilter and contactListener attached. It is owned
     * here and released in dispose.
     */
    private World physicsWorld;
    private com.badlogic.gdx.physics.box2d.Box2DDebugRenderer debugBodies;
    /**
     * Camera in physics units that mirrors GameState.renderer through PhysicsUnits.toWorldUnits.
     * Its combined matrix is used only by draw when physics drawing is on.
     */
    private com.badlogic.gdx.graphics.OrthographicCamera debugRenderer;
    Player player;
    /**
     * When true, act skips the physics step, super.act and updateScene, and only passes the frame
     * time to uiRootGroup.d0 and to d0 of each popup in layers. Overlays on uiRootGroup, such as
     * the countdown and the guides, keep running.
     */
    boolean inputLocked;
    /**
     * 手指是否按在屏幕上（用于长按保持）
     */
    boolean touchHeld;

    /**
     * 长按计时器（-1=未计时，>=0=累计按压时间）
     */
    private float touchTimer;

    /**
     * 最近一次触摸的屏幕坐标
     */
    private float touchStartX;
    /**
     * Together with touchStartX, this is the reference point for the drag threshold. It moves to
     * the current point after each triggered releaseFlight, so every further 80-unit drag triggers
     * again.
     */
    private float touchStartY;
    /**
     * Created in buildHud for DoubleBanana, Shield and Magnet, in that order. The same array is
     * handed to ResultLayer and returned by getPowerUpButtons.
     */
    private PropSlot[] powerUpButtons;
    public CurrencyShopButton scoreBar;
    private LevelProgressBar progressBar;
    private com.badlogic.gdx.scenes.scene2d.ui.Image powerUpHint;
    /**
     * Copy of the skin buffer for the current dress, set in createPlayer and cleared in refresh.
     * For type 1, applyStartPowerUp activates ItemType.fromId(getCount()) at the start. For type
     * 2, getCount() is a stock of automatic respawns, spent by flightCallback and by falls when
     * rightSlots is empty.
     */
    private SkinBuffer syviNexSession;
    /**
     * True for the whole countdown. Closing a purchase dialog during the countdown therefore
     * leaves inputLocked on.
     */
    private boolean pausedByCountdown;
    /**
     * True while a PropBuyDialog opened by showPowerUpDialog is showing. The countdown action
     * stops counting while it is set.
     */
    private boolean showingDialog;
    /**
     * Second argument of createPlayer. checkLevelGuide may replace it for GuideLevel2 before
     * createPlayer reads it.
     */
    private float playerStartX = 160;

    /**
     * refresh assembles these groups. worldRootGroup holds the sky strips. screenRootGroup
     * contains cameraRootGroup, which holds the background, actor and effect groups and gets k1
     * from -camX in updateScene. uiRootGroup is added last and holds the HUD and guide overlays.
     */
    private final Group worldRootGroup = new Group();
    private final Group cameraRootGroup = new Group();
    private final Group backgroundRootGroup = new Group();
    private final Group actorLayerGroup = new Group();
    private final Group effectRootGroup = new Group();
    private final Group screenRootGroup = new Group();
    private final Group uiRootGroup = new Group();
    /**
     * Index of the next unreached entry in tileRoute.getReviveZones(). It advances by at most one
     * per updateScene call.
     */
    private int routeIndex = 0;

    /**
     * Success callback of ReviveDialog. resumeGame runs before the Shield is queued, so that
     * Shield is applied by the resumeGame at the end of respawnPlayer's countdown. Example: on the
     * first revive reviveStage goes from 0 to 1 and nothing is queued; on the second it reaches 2
     * and one Shield is added.
     */
    private final VoidCallback retryCallback = new VoidCallback() {
        @Override
        public void call() {
            reviveDialog.resetCountdown();
            reviveDialog.v1(false);
            resumeGame();
            // 第二次复活起附加护盾
            if (++ReviveDialog.reviveStage >= 2)
                pendingPowerUps.add(ItemType.Shield);
            respawnPlayer();
        }
    };

    /**
     * Registered through player.setOnFinish. A type-2 skin session with charges left respawns the
     * player at once and skips the dialog. Otherwise ReviveDialog opens with its countdown and
     * effect, given player.F0() and levelWidth, and the best score is stored.
     */
    private final VoidCallback flightCallback = new VoidCallback() {
        @Override
        public void call() {
            // 类型 2 的换装可自动复活
            if (syviNexSession != null && syviNexSession.getType() == 2 && syviNexSession.getCount() > 0) {
                syviNexSession.decrementCount();
                respawnPlayer();
                return;
            }
            reviveDialog.show();
            reviveDialog.startCountdown();
            reviveDialog.showReviveEffect(
                    player.F0(),
                    levelWidth);
            progressBar.saveBestScore(player.F0());
        }
    };

    /**
     * Two fixtures collide only when both carry a PhysicsBody in e() and each body accepts the
     * other; see bodiesOverlap.
     */
    private final com.badlogic.gdx.physics.box2d.ContactFilter contactFilter = (fixture, fixture1) -> bodiesOverlap(fixture, fixture1);

    /**
     * Forwards every Box2D callback to both bodies, each receiving the other as its partner. A
     * PhysicsBody therefore handles its side whether it is fixture A or B. The casts are
     * unchecked, so every fixture reaching these callbacks must hold a PhysicsBody in e().
     */
    private final ContactListener contactListener = new ContactListener() {

        @Override
        public void preSolve(Contact contact, Manifold manifold) {
            PhysicsBody bodyA = (PhysicsBody) contact.a().e();
            PhysicsBody bodyB = (PhysicsBody) contact.b().e();
            bodyA.preSolve(bodyB, contact, manifold);
            bodyB.preSolve(bodyA, contact, manifold);
        }

        @Override
        public void beginContact(Contact contact) {
            PhysicsBody bodyA = (PhysicsBody) contact.a().e();
            PhysicsBody bodyB = (PhysicsBody) contact.b().e();
            bodyA.beginContact(bodyB, contact);
            bodyB.beginContact(bodyA, contact);
        }

        @Override
        public void postSolve(Contact contact, ContactImpulse impulse) {
            PhysicsBody bodyA = (PhysicsBody) contact.a().e();
            PhysicsBody bodyB = (PhysicsBody) contact.b().e();
            bodyA.postSolve(bodyB, contact, impulse);
            bodyB.postSolve(bodyA, contact, impulse);
        }

        @Override
        public void endContact(Contact contact) {
            PhysicsBody bodyA = (PhysicsBody) contact.a().e();
            PhysicsBody bodyB = (PhysicsBody) contact.b().e();
            bodyA.endContact(bodyB, contact);
            bodyB.endContact(bodyA, contact);
        }
    };

    /**
     * Runs when a PropSlot item is used; u is passed on to Analytics for every item. For
     * DoubleBanana, u = true only sets UnlockState.newUnlock. u = false starts the 30-unit speed
     * timer that act counts down and sets GameState.finished.
     */
    private final BiCallback<PropSlot, Boolean> powerUpListener = new BiCallback<PropSlot, Boolean>() {
        @Override
        public void call(PropSlot t, Boolean u) {
            ItemType itemType = t.getProp();
            switch (itemType) {
                case ColorBanana:
                    GameState.rightSlots.set(1);
                    SoundManager.playSound("mfx/mushroom_appear.mp3");
                    break;
                case Shield:
                    GameState.player.startProtection();
                    GameState.rightSlots.set(1);
                    SoundManager.playSound("mfx/mushroom_appear.mp3");
                    break;
                case Magnet:
                    player.startGrow();
                    break;
                case DoubleBanana:
                    // Only DoubleBanana reads u. The other items act the same either way.
                    if (u) {
                        UnlockState.newUnlock = true;
                    } else {
                        GameState.speed = 30;
                        GameState.finished = true;
                    }
                    break;
                default:
                    break;
            }
            AdManager.logUseItem(
                    itemType.getId());
            Analytics.trackUseProp(ConfigRegistry.currentLevel, itemType.getId(), u);
        }
    };

    /**
     * Only GuideLevel2 changes the start value: it becomes uiRootGroup.s0() minus 200.
     */
    private void setPlayerStartForLevel(GuideStep step) {
        if (step == GuideStep.GuideLevel2) {
            this.playerStartX = this.uiRootGroup.s0() - 200;
        }
    }

    /**
     * Locks input, then shows uinew/3.png down to uinew/0.png, one per whole second of counted
     * time, and resumes the game after the fourth. The action goes to uiRootGroup.e0 because act
     * keeps passing frame time to uiRootGroup while inputLocked is true.
     */
    private void startCountdown() {
        pause();
        pausedByCountdown = true;
        countdownActive = true;

        final com.badlogic.gdx.scenes.scene2d.ui.Image[] digits = new com.badlogic.gdx.scenes.scene2d.ui.Image[4];
        SoundManager.playSound("mfx/jiemiandaojishi.mp3");

        // Index i holds the image for 3 - i, so digits[0] is uinew/3.png and digits[3] is
        // uinew/0.png.
        for (int i = 0; i < 4; i++) {
            com.badlogic.gdx.scenes.scene2d.ui.Image digit = GameUiUtils.loadImage(ParseUtils.format("uinew/%d.png", 3 - i));
            uiRootGroup.E1(digit);
            digit.l1(E0() / 2f, s0() / 2f, 1);
            digits[i] = digit;
            digit.v1(false);
        }

        // lastStep is written but never read; shown starts at -1 so the first frame always
        // displays digits[0].
        uiRootGroup.e0(new com.badlogic.gdx.scenes.scene2d.Action() {
            float elapsed = 0;
            int lastStep = 0;
            int shown = -1;

            @Override
            public boolean act(float delta) {
                // 道具对话框打开期间暂停倒计时
                if (showingDialog) {
                    return false;
                }

                // Whole elapsed seconds pick the image. At elapsed 2.5 the step is 2 and digits[2]
                // (uinew/1.png) shows. From 4.0 the images are hidden, play resumes, and returning
                // true ends the action.
                elapsed += delta;
                int step = (int) elapsed;
                lastStep = step;

                if (step >= 4) {
                    pausedByCountdown = false;
                    for (com.badlogic.gdx.scenes.scene2d.ui.Image item : digits)
                        item.v1(false);
                    resumeGame();
                    countdownActive = false;
                    return true;
                }

                // Images are swapped only when the step changes, not on every frame.
                if (step != shown) {
                    shown = step;
                    for (com.badlogic.gdx.scenes.scene2d.ui.Image item : digits)
                        item.v1(false);
                    digits[shown].v1(true);
                }
                return false;
            }
        });
    }

    /**
     * 到达终点：锁定操作并结算关卡
     */
    private void onFinishFlagReached() {
        // Set before completeLevel, so jump input stops while the result screen opens.
        countdownActive = true;
        completeLevel();
    }

    /**
     * 按下时：玩家可起跳时让其跳跃
     */
    private void tryStartFlight() {
        if (countdownActive) {
            return;
        }
        // A jump is allowed on the ground, in flyingWithBlanket and in stoppedBySpiderNet. Any
        // other airborne state ignores the press.
        if (!player.getJumper().isOnGround()
                && player.getState() != Player.PlayerState.flyingWithBlanket
                && player.getState() != Player.PlayerState.stoppedBySpiderNet) {
            return;
        }
        // In flyingWithBlanket the jump needs GameState.player.H0() below 680. The other allowed
        // states jump unconditionally.
        if (player.getState() == Player.PlayerState.flyingWithBlanket) {
            if (GameState.player.H0() < 680) {

                player.jump();
            }
        } else {
            player.jump();
        }
    }

    /**
     * 上滑时：跳得更高
     */
    private void releaseFlight() {
        if (countdownActive) {
            return;
        }
        player.jumpDown2();
    }

    // ========== 复活逻辑 ==========

    private void respawnPlayer() {

        // Restores the music named in GameState.name. This is skipped when the name is null or
        // empty.
        String soundName = GameState.name;
        if (soundName != null && !soundName.isEmpty()) {
            SoundManager.playMusic(GameState.name);

        }
        // The rightSlots value that Shield and ColorBanana set to 1 is cleared on every respawn.
        // It returns only through pending or newly used power-ups.
        GameState.rightSlots.set(0);
        // The player goes back under actorLayerGroup at the stored respawn point, then its body is
        // rebuilt by initBody2 and its state reset.
        actorLayerGroup.E1(player);
        player.k1(playerX, playerY);
        player.initBody2();
        // 重置玩家状态
        player.reset();
        player.startBlink(3);
        player.A1(player.v0().N1().size + 1);
        player.getJumper().setEnabled(true);
        player.getJumper().setHorizontalDirection(false);

        // Published again because the power-up code reaches the player through GameState.player.
        GameState.player = player;

        // 重置场景中的角色
        for (com.badlogic.gdx.scenes.scene2d.Actor c : actorLayerGroup.N1()) {
            // Every ResponsiveActor is reset, plus BirdEnemy and BoarEnemy actors that are not
            // dead. Dead enemies stay as they are.
            if (c instanceof ResponsiveActor) {
                ResponsiveActor ally = (ResponsiveActor) c;
                ally.reset();
            } else if (c instanceof BirdEnemy) {
                BirdEnemy bird = (BirdEnemy) c;
                if (!bird.isDead()) {
                    bird.reset();
                }
            } else if (c instanceof BoarEnemy) {
                BoarEnemy trap = (BoarEnemy) c;
                if (!trap.isDead()) {
                    trap.reset();
                }
            }
        }

        // 刷新摄像机
        d0(0);
        player.v1(true);

        // 进入游戏倒计时
        startCountdown();
    }

    /**
     * 有待选道具时先弹出道具界面，否则直接开始引导
     */
    private void offerRevive() {
        // With an empty unlockedItems list, play resumes at once through onReviveAccepted(null).
        // Otherwise ResultLayer is shown with the power-up slots while jumps and input are locked,
        // and its hide listener resumes play.
        if (UnlockState.unlockedItems.size() == 0) {
            onReviveAccepted(null);

        } else {
            countdownActive = true;
            inputLocked = true;
            PopupLayer resultLayer = new ResultLayer(powerUpButtons);
            E1(resultLayer);
            resultLayer.show();

            resultLayer.setHideListener(hidden -> onReviveAccepted(hidden));
        }
    }

    // ========== 游戏内道具 ========

    private void resumeGame() {
        // Applies every queued power-up with the same effects as the slot buttons, except that
        // DoubleBanana always takes the timed-speed branch. The list is then cleared and the music
        // resumed. inputLocked is cleared whatever triggered the resume.
        inputLocked = false;
        // 处理待激活的道具
        if (pendingPowerUps.size() > 0) {
            for (ItemType itemType : pendingPowerUps) {
                switch (itemType) {
                    case ColorBanana:
                        GameState.rightSlots.set(1);
                        SoundManager.playSound("mfx/mushroom_appear.mp3");
                        break;
                    case Shield:
                        GameState.player.startProtection();
                        GameState.rightSlots.set(1);
                        SoundManager.playSound("mfx/mushroom_appear.mp3");
                        break;
                    case Magnet:
                        player.startGrow();
                        break;
                    case DoubleBanana:
                        GameState.speed = 30;
                        GameState.finished = true;
                        break;
                    default:
                        break;
                }
            }
            pendingPowerUps.clear();
        }
        SoundManager.resumeMusic();
    }

    // ==========================================================
    // —— 场景更新 ——
    // ==========================================================

    private void updateParallax(float cameraX) {

        // Until the camera passes half of screenRootGroup.E0(), both strips stay at zero. Past
        // that point the far strip moves at one eighth and the near strip at one quarter of the
        // distance. The % wrap keeps each offset's magnitude below that strip's E0() and keeps the
        // sign of -p. Example: with p = 2400 and E0() = 1000, skyLayerA gets -300 and skyLayerB
        // gets -600.
        if (cameraX < screenRootGroup.E0() / 2) {
            skyLayerA.x1(0);
            skyLayerB.x1(0);
        } else {
            float p = ((cameraX - screenRootGroup.E0() / 2));    // 摄像机位移量

            float backParallax = -p;    // 远景视差
            skyLayerA.x1(
                    (backParallax / 8f) % skyLayerA.E0()
            );
            float frontParallax = -p;    // 近景视差
            skyLayerB.x1(
                    (frontParallax / 4f) % skyLayerB.E0()
            );
        }
    }

    /**
     * The hint depends on two inputs. With doubleReward on and no speed time left, it is hidden.
     * With doubleReward off and speed time running, x4 is shown. Every other case shows x2.
     */
    private void updateHintIcon() {
        BooleanPreference speedIcon = GameProgressPreferences.doubleReward;
        boolean doublEnabled = speedIcon.getBoolean();

        if (doublEnabled && !(GameState.speed > 0)) {
            if (powerUpHint.O0()) {
                powerUpHint.v1(false);
            }
            return;
        }

        powerUpHint.v1(true);
        int variant = !doublEnabled && GameState.speed > 0 ? 4 : 2;
        powerUpHint.J1(
                GameUiUtils.loadLabel(
                        ParseUtils.format("uinew/game/x%d.png", variant)
                )
        );
    }

    /**
     * Applies a power-up granted at level start and logs it with AdManager. Unlike powerUpListener
     * it sends no Analytics event, and Shield plays mushroom_catch instead of mushroom_appear.
     */
    private void activatePowerUp(ItemType type) {
        switch (type) {
            case DoubleBanana:
                GameState.speed = 30;
                GameState.finished = true;
                break;
            case Magnet:
                player.startGrow();
                break;
            case ColorBanana:

                GameState.rightSlots.set(1);
                SoundManager.playSound("mfx/mushroom_appear.mp3");
                break;
            case Shield:
                GameState.player.startProtection();
                GameState.rightSlots.set(1);
                SoundManager.playSound("mfx/mushroom_catch.mp3");
                break;
            default:
                break;
        }
        AdManager.logUseItem(
                type.getId());
    }

    /**
     * Calls triggerFree on every non-null slot, then saves even when there are no slots. refresh
     * calls this only once UnlockState.tutorialDone is true.
     */
    private void releasePowerUpButtons() {
        if (powerUpButtons != null && powerUpButtons.length > 0) {
            for (PropSlot button : powerUpButtons) {
                if (button != null) {
                    button.triggerFree();
                }
            }
        }
        SaveDataManager.saveToFile();
    }

    /**
     * Locks input, sets StateFlags.enabled, shows WinScreen, stores the best score, logs the pass
     * and fires LifeCycle.EVENTS.
     */
    private void openResultScreen() {
        inputLocked = true;
        StateFlags.enabled = true;
        WinScreen win = new WinScreen();
        E1(win);
        win.show();
        progressBar.saveBestScore(player.F0());
        AdManager.logPassLevel(
                ConfigRegistry.currentLevel);
        LifeCycle.EVENTS.invoke();
    }

    private void onLevelFinished() {
        // Finish handling is posted through an action actor on uiRootGroup instead of running
        // directly inside the contact callback that detected the flag.
        uiRootGroup.E1(GameUiUtils.createActionActor(new CallAction() {
            @Override
            public void invoke() {
                onFinishFlagReached();
            }
        }));
    }

    private void applyStartPowerUp() {
        // A type-1 session stores an item id in getCount(). That id becomes an ItemType and is
        // activated at level start.
        if (syviNexSession != null && syviNexSession.getType() == 1) {
            activatePowerUp(ItemType.fromId(syviNexSession.getCount()));
        }
    }

    /**
     * Scans the Start guide group for the first step of the current level whose isDone() is false,
     * and only adjusts the start position for it. An empty group returns at once.
     * checkLevelGuideFromStart runs the same scan but shows the guide.
     */
    private void checkLevelGuide() {
        com.badlogic.gdx.utils.Array overrides =
                DataRegistry.getGroup(
                        GuideStep.GuideScene.Start);
        if (overrides.size <= 0) {
            return;
        }
        for (int i = 0; i < overrides.size; i++) {
            if (ConfigRegistry.currentLevel == ((GuideStep) overrides.get(i)).getLevel()) {
                if (!((GuideStep) overrides.get(i)).isDone()) {
                    setPlayerStartForLevel((GuideStep) overrides.get(i));
                    return;
                }
            }
        }
    }

    private void updateScene() {
        // The progress, glide and fall checks need a body. The checkpoint and camera code below
        // runs even without one.
        if (player.getBody() != null) {
            if (progressBar != null)
                progressBar.updateProgress(player.F0(), levelWidth);

            // Holding a touch while falling switches to glide2. touchUp in buildHud turns gliding
            // back into falling.
            if (touchHeld && player.getState() == Player.PlayerState.falling) {
                player.glide2();
            }

            // 掉入坑底 → 扣命
            if (player.getBody().h().y < -PhysicsUnits.toWorldUnits(player.s0() * 1.5f)) {
                // A fall past the threshold is resolved in this order: spend one rightSlots value,
                // else spend a type-2 session charge, else die. The return skips the checkpoint
                // and camera updates for this frame.
                if (GameState.rightSlots.value() > 0) {
                    GameState.rightSlots.subtract(1);
                    respawnPlayer();
                } else {
                    if (syviNexSession != null &&
                            syviNexSession.getType() == 2
                            && syviNexSession.getCount() > 0) {
                        syviNexSession.decrementCount();
                        respawnPlayer();
                    } else {

                        player.die();

                    }
                }
                return;
            }
        }

        // 玩家经过复活点时更新复活位置
        if (tileRoute.getReviveZones().size > routeIndex) {
            // Only the next unreached zone is checked. Once player.F0() passes its x, that zone
            // becomes the respawn point and routeIndex moves on.
            Vector2 nextPoint = (Vector2) tileRoute.getReviveZones().get(routeIndex);
            if (player.F0() > nextPoint.x) {
                playerX = nextPoint.x;
                playerY = nextPoint.y;
                routeIndex++;

                // After a checkpoint, each PhysicActor whose F0() + E0() is below playerX minus
                // half of this layer's E0() gets destroyBody and W0(). Example: with playerX 3000
                // and E0() 1280, the cutoff is 2360.
                for (com.badlogic.gdx.scenes.scene2d.Actor c : actorLayerGroup.N1()) {
                    if (c instanceof PhysicActor) {
                        PhysicActor p = (PhysicActor) c;
                        if (p.F0() + p.E0() < playerX - E0() / 2) {
                            p.destroyBody();
                            p.W0();
                        }
                    }
                }
            }
        }

        // 相机跟随（视差滚动）
        float camX = player.F0() + 250;
        // The target is player.F0() + 250, clamped to [minCameraX, maxCameraX]. Example: with
        // minCameraX 640, F0() = 100 gives 350, which is raised to 640.
        camX = Math.min(maxCameraX, camX);
        camX = Math.max(minCameraX, camX);
        float camY = player.H0();
        camY = Math.max(minCameraY, camY);
        Math.min(maxCameraY, camY);
        // The vertical position used from here on is half of screenRootGroup.s0(), whatever the
        // player's height.
        camY = screenRootGroup.s0() / 2;
        GameState.renderer.position.l(camX, camY, 0);
        GameState.renderer.d();
        // The map actor, the camera root group, the parallax strips and the debug camera all
        // follow the same camX and camY, so map, actors and physics overlay stay aligned.
        levelActor.setCameraPosition(camX, camY);
        cameraRootGroup.k1(-camX + screenRootGroup.E0() / 2,
                -camY + screenRootGroup.s0() / 2);
        updateParallax(-cameraRootGroup.F0());
        debugRenderer.position.l(PhysicsUnits.toWorldUnits(GameState.renderer.position.x),
                PhysicsUnits.toWorldUnits(GameState.renderer.position.y), 0f);
        debugRenderer.d();
    }

    /**
     * Like checkLevelGuide, but hands the first not-done Start step for this level to GuideHelper.
     * Guides call it again when they finish, so the next pending step can begin.
     */
    final void checkLevelGuideFromStart() {
        com.badlogic.gdx.utils.Array overrides = DataRegistry.getGroup(
                GuideStep.GuideScene.Start);
        if (overrides.size <= 0) {
            return;
        }

        for (int i = 0; i < overrides.size; i++) {
            if (ConfigRegistry.currentLevel == ((GuideStep) overrides.get(i)).getLevel()) {
                if (!((GuideStep) overrides.get(i)).isDone()) {

                    guideHelper.showGuideForLevel((GuideStep) overrides.get(i));
                    return;
                }
            }
        }
    }

    /**
     * Makes visible only the first slot whose prop matches and whose O0() is true. act calls it
     * for DoubleBanana when the speed timer runs out.
     */
    private void showPowerUpButton(ItemType type) {
        PropSlot[] buttons = getPowerUpButtons();
        if (buttons != null && buttons.length > 0) {
            for (PropSlot button : buttons) {
                if (button.getProp() == type && button.O0()) {
                    button.v1(true);
                    return;

                }
            }
        }
    }

    /**
     * 终点
     */
    private void registerFinishContact() {
        // The finish is detected on the player's side: any begin-contact with a FinishFlag body
        // starts onLevelFinished.
        player.getContactListeners().a(new ContactDispatcher(PhysicType.FinishFlag) {
            @Override
            public void onBeginContact(PhysicsBody selfBody, PhysicsBody otherBody, Contact contact) {
                onLevelFinished();
            }
        });
    }

    // ==========================================================
    // —— 基础构建 ——
    // ==========================================================

    private void addPauseButton() {
        // Debug-only hit area built from an empty group on the top layer. Clicking it calls
        // completeLevel directly, without reaching the flag.
        com.badlogic.gdx.scenes.scene2d.Actor pauseButton = GameUiUtils.createEmptyGroup();
        LayerManager.top().E1(pauseButton);
        pauseButton.r1(100, 100);
        pauseButton.k1(uiRootGroup.E0() - pauseButton.E0(), 0);
        pauseButton.g0(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                completeLevel();
            }

        });
    }

    /**
     * Order matters here. Global counters and flags are reset first. The physics world must exist
     * before the tiled physics group that takes it. checkLevelGuide runs before createPlayer reads
     * playerStartX, and spawnAll runs after the player exists.
     */
    private void buildLevel() {
        GameState.paused = true;
        GameState.totalScore = 0;

        GameState.leftSlots.set(0);
        GameState.rightSlots.set(0);
        StateFlags.enabled = false;
        pendingPowerUps.clear();
        ReviveDialog.reviveStage = 0;

        // 重置各类型计数
        for (int i = 0; i < TriggerType.values().length; i++)
            ConfigRegistry.typeBonuses[i] = 0;

        // World renderer
        GameState.renderer = new com.badlogic.gdx.graphics.OrthographicCamera(
                screenRootGroup.E0(), screenRootGroup.s0());

        // Sky background
        skyLayerA = new Group();
        skyLayerA.U1(false);
        skyLayerB = new Group();
        skyLayerB.U1(false);

        com.badlogic.gdx.scenes.scene2d.ui.Image sky1 = GameUiUtils.loadImage("xpic/changjing1-3.jpg");
        com.badlogic.gdx.scenes.scene2d.Actor sky2 = GameUiUtils.loadImage("xpic/changjing1-4.jpg");
        // The third image of each strip is built from the first image's G1(). sky2 and sky3 take
        // x1 values summed from the previous image's F0() and E0().
        com.badlogic.gdx.scenes.scene2d.Actor sky3 = new com.badlogic.gdx.scenes.scene2d.ui.Image(sky1.G1());

        sky1.f1(s0());
        sky2.f1(s0());
        sky3.f1(s0());

        skyLayerA.E1(sky1);
        skyLayerA.E1(sky2);
        skyLayerA.E1(sky3);

        sky2.x1(sky1.E0());
        sky3.x1(sky2.F0() + sky2.E0());

        skyLayerA.w1((sky2.F0() + sky2.E0()));
        skyLayerA.f1(sky1.s0());

        worldRootGroup.E1(skyLayerA);

        com.badlogic.gdx.scenes.scene2d.ui.Image bg1 = GameUiUtils.loadImage("xpic/changjing1-1.png");
        com.badlogic.gdx.scenes.scene2d.Actor bg2 = GameUiUtils.loadImage("xpic/changjing1-2.png");
        com.badlogic.gdx.scenes.scene2d.Actor bg3 = new com.badlogic.gdx.scenes.scene2d.ui.Image(bg1.G1());

        bg1.f1(s0());
        bg2.f1(s0());
        bg3.f1(s0());

        skyLayerB.E1(bg1);
        skyLayerB.E1(bg2);
        skyLayerB.E1(bg3);

        bg2.x1(bg1.E0());
        bg3.x1(bg2.F0() + bg2.E0());

        skyLayerB.w1((bg2.F0() + bg2.E0()));
        skyLayerB.f1(bg1.s0());

        worldRootGroup.E1(skyLayerB);

        // Tiled map
        tiledMap = new CustomTiledMapLoader()
                .load(ParseUtils.format("maps/level%d.tmx", ConfigRegistry.currentLevel));

        // Gravity comes from PhysicsConstants. The filter and listener are attached before any
        // body is created.
        physicsWorld = new World(new Vector2(0, PhysicsConstants.gravity), true);
        physicsWorld.F(contactFilter);
        physicsWorld.J(contactListener);

        createTileRoute();
        com.badlogic.gdx.graphics.g2d.CpuSpriteBatch spriteBatch = new com.badlogic.gdx.graphics.g2d.CpuSpriteBatch();
        frameBuffer = spriteBatch;
        levelActor = new TiledMapPhysicsGroup(tileRoute, spriteBatch,
                physicsWorld, this.E0(), this.s0());
        levelActor.createPhysics();
        actorLayerGroup.E1(levelActor);

        // maxCameraX is reassigned further down from tileRoute.getMapWidth(), and that later value
        // is the one updateScene clamps against.
        levelWidth = levelActor.E0();
        float levelHeight = levelActor.s0();
        maxCameraX = levelWidth - screenRootGroup.E0();
        maxCameraY = levelHeight - screenRootGroup.s0() / 2f;
        System.out.println("Level ["
                + ConfigRegistry.currentLevel + "] totalScore:" + GameState.totalScore);

        // Invisible wall at the left edge
        addGroundBox(physicsWorld, -10f, 0, 10f, levelActor.s0() * 2);

        // Initialize camera
        GameState.renderer.position.l(
                screenRootGroup.E0() / 2f,
                screenRootGroup.s0() / 2f,
                0
        );
        GameState.renderer.d();

        debugBodies = new com.badlogic.gdx.physics.box2d.Box2DDebugRenderer();
        debugRenderer = new com.badlogic.gdx.graphics.OrthographicCamera(
                PhysicsUnits.toWorldUnits(GameState.renderer.viewportWidth),
                PhysicsUnits.toWorldUnits(GameState.renderer.viewportHeight));

        // Example: with E0() = 1280, minCameraX is 640 and maxCameraX is the map width minus 640.
        minCameraX = E0() / 2;
        maxCameraX = tileRoute.getMapWidth() - E0() / 2;
        minCameraY = s0() / 2;
        updateParallax(cameraRootGroup.F0());

        debugRenderer.position.l(PhysicsUnits.toWorldUnits(GameState.renderer.position.x),
                PhysicsUnits.toWorldUnits(GameState.renderer.position.y), 0f);
        debugRenderer.d();

        // 生成角色
        checkLevelGuide();
        // The second argument is playerStartX, which checkLevelGuide may just have changed.
        createPlayer(160, playerStartX);
        actorLayerGroup.E1(player);

        // Runs once so the camera, progress and parallax match the new player before the first
        // frame.
        updateScene();

        GameState.counter = 0;

        // Level actors are spawned after the player and after the first updateScene, into
        // actorLayerGroup with origin 0, 0.
        tileRoute.spawnAll(physicsWorld, actorLayerGroup, 0, 0);

        // 瓦片纹理使用最近邻过滤
        for (com.badlogic.gdx.maps.tiled.TiledMapTileSet tileSet : tiledMap.e()) {
            // Only the first tile's texture in each non-empty tile set gets Nearest filtering.
            if (tileSet.iterator().hasNext()) {
                com.badlogic.gdx.graphics.GLTexture atlasPage =
                        ((com.badlogic.gdx.maps.tiled.TiledMapTile) tileSet.iterator()
                                .next()).g()
                                .f();
                com.badlogic.gdx.graphics.Texture.TextureFilter nearest = com.badlogic.gdx.graphics.Texture.TextureFilter.Nearest;
                atlasPage.x(nearest, nearest);
            }
        }

        // Runs last, after spawnAll has been given actorLayerGroup, so the size counts whatever it
        // added.
        player.A1(actorLayerGroup.N1().size);
    }

    // ========== 玩家创建 ==========

    private void createPlayer(float x, float y) {
        // Published to GameState.player both here and after setup, because power-up and score code
        // reads the player from there.
        player = new Player(physicsWorld);
        GameState.player = player;

        player.l1(x, y, 4);

        this.player.initBody2();
        player.setOnFinish(flightCallback);

        playerX = player.F0();
        playerY = player.H0();

        // 重置道具
        GameState.speedActive = false;
        // Clears the DoubleBanana speed timer and its flags, so a new player starts without a
        // boost.
        GameState.speed = 0;
        GameState.finished = false;

        // 重置解锁状态
        UnlockState.newUnlock = false;

        GameState.player = player;

        // 加载换装
        int currentDress = UnlockState.currentStage;
        // A currentStage other than 1 selects that stage's dress and skin buffer, while 1 falls
        // back to the saved skin id. showEndDialog resets currentStage to 1, so after a failed
        // level the next createPlayer takes the default branch.
        if (currentDress != 1) {
            player.setDress(currentDress);
            syviNexSession = SyviNexManager.getBufferCopy(UnlockState.currentStage);
        } else {
            player.setDefaultDress();
            syviNexSession = SyviNexManager.getBufferCopy(PlayerPreferences.getSkinId());
        }
    }

    private void reportLevelStart() {
        Analytics.trackFirstGameStart(new Date());
        Analytics.trackLastGameStart(new Date());
        Analytics.trackEnterLevel(ConfigRegistry.currentLevel);
    }

    /**
     * Must run after buildLevel: PowerUpAvailability needs player and the progress bar needs
     * levelWidth.
     */
    private void buildHud() {
        // 调试用：直接过关按钮
        if (DebugSettings.skipButtonEnabled)
            addPauseButton();


        // UI 层
        com.badlogic.gdx.scenes.scene2d.Actor hudRoot = new com.badlogic.gdx.scenes.scene2d.Actor();
        hudRoot.r1(this.E0(), this.s0());
        uiRootGroup.E1(hudRoot);

        // 校验应用实例字段，不符则退出
        try {
            // Any exception in this reflection lookup, including a missing field or a null value,
            // leads to the same Gdx.app.d() call as a mismatch.
            String fieldName = StringCodec.decode("");
            Object value = com.badlogic.gdx.utils.reflect.ClassReflection.e(com.badlogic.gdx.Gdx.app.getClass(), fieldName)
                    .b(com.badlogic.gdx.Gdx.app);
            String configured = (String) value;
            if (!configured.equals(StringCodec.decode("")))
                com.badlogic.gdx.Gdx.app.d();
        } catch (Exception ex) {
            com.badlogic.gdx.Gdx.app.d();
        }

        com.badlogic.gdx.scenes.scene2d.Actor pauseIcon = GameUiUtils.loadImage("uinew/zanting.png");
        pauseIcon.l1(E0() - 50f, s0() - 20f, 18);
        uiRootGroup.E1(pauseIcon);
        // Taps are ignored while input is locked; see onPauseTouched.
        pauseIcon.g0(new ActorHighlightListener(target -> onPauseTouched(target)));

        // 对话框
        E1(pauseMenu = new PauseDialog());
        pauseMenu.v1(false);
        pauseMenu.setShowListener(dialog -> onPauseOpened(dialog));
        pauseMenu.setHideListener(dialog -> onPauseClosed(dialog));
        E1(reviveDialog = new ReviveDialog());
        reviveDialog.v1(false);
        reviveDialog.setShowListener(dialog -> onReviveOpened(dialog));
        reviveDialog.setHideListener(dialog -> onReviveClosed(dialog));
        reviveDialog.onReviveSuccess = retryCallback;

        E1(resultMenu = new WinScreenStart());
        resultMenu.v1(false);

        resultMenu.setShowListener(dialog -> onResultOpened(dialog));
        GameState.currentType = null;
        resultMenu.setHideListener(dialog -> onResultClosed(dialog));
        // Runs resultMenu's start callback, if one is set, from an action actor on uiRootGroup.
        uiRootGroup.E1(GameUiUtils.createActionActor(new CallAction() {
            @Override
            public void invoke() {
                Callback callback = resultMenu.getStartCallback();
                if (callback != null) {
                    callback.call(resultMenu);
                }
            }
        }));

        // 道具按钮
        ItemType[] powerUps = new ItemType[]{
                ItemType.DoubleBanana,
                ItemType.Shield,
                ItemType.Magnet};
        // Each slot gets a PowerUpAvailability check and powerUpListener for use, and opens a
        // purchase dialog when out of stock.
        powerUpButtons = new PropSlot[powerUps.length];
        for (int i = 0; i < powerUpButtons.length; i++) {
            PropSlot button = new PropSlot(powerUps[i]);
            button.U1(true);
            button.i1(1);
            button.n1(0.75f);
            button.useCheck = new PowerUpAvailability(player, button.getProp());
            button.onUse = powerUpListener;
            button.onNoStock = () -> showPowerUpDialog(button);
            uiRootGroup.E1(button);
            // Slots are laid out leftwards from the pause icon. Example: slot 0 sits at
            // pauseIcon.F0() - 10 and slot 1 at that minus (E0() - 20).
            button.l1(pauseIcon.F0() - i * (button.E0() - 20) - 10,
                    pauseIcon.H0() + pauseIcon.s0() + 20,
                    18);
            powerUpButtons[i] = button;
        }

        // 触摸检测：按下跳跃，上滑跳得更高
        hudRoot.g0(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            final Vector2 drag = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The jump is tried first. Then touchHeld is set, touchTimer restarts at 0 so act
                // starts counting, and the drag origin is recorded.
                tryStartFlight();
                touchHeld = true;
                touchTimer = 0f;
                touchStartX = x;
                touchStartY = y;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                // Only within 0.75 of touchTimer can a drag trigger releaseFlight. Once
                // touchStartY - y reaches 80 it fires and the origin resets; example: start y 500,
                // current y 410 at 0.5 gives 90. After 0.75 the timer and origin just restart from
                // the current point.
                if (touchTimer < 0.75f) {
                    drag.f(x - touchStartX, touchStartY - y);

                    if (touchStartY - y >= 80) {
                        touchTimer = 0.00f;

                        touchStartX = x;
                        touchStartY = y;

                        releaseFlight();
                    }
                } else {
                    touchTimer = 0f;
                    touchStartX = x;
                    touchStartY = y;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Releasing ends gliding, and touchTimer -1 stops act from advancing it.
                touchHeld = false;

                if (player.getState() == Player.PlayerState.gliding) {
                    player.setState(Player.PlayerState.falling);

                }
                touchTimer = -1f;
            }

        });

        // 货币栏
        scoreBar = new CurrencyShopButton(true,
                ((SceneName.SceneNames) null).gameLevel);
        uiRootGroup.E1(scoreBar);
        scoreBar.positionAtTopLeft();
        scoreBar.lock();

        // The progress bar's maximum is levelWidth, so buildLevel must already have run.
        progressBar = new LevelProgressBar();
        uiRootGroup.E1(progressBar);
        progressBar.l1(uiRootGroup.E0() / 2f, s0() - 45f, 1);
        progressBar.setMaxValue(levelWidth);

        // Starts hidden. updateHintIcon decides its visibility and image on every frame.
        powerUpHint = GameUiUtils.loadImage(ParseUtils.format("uinew/game/x%d.png", 2));
        uiRootGroup.E1(powerUpHint);
        powerUpHint.l1(222f, uiRootGroup.s0() - 40f, 1);
        powerUpHint.v1(false);
    }

    /**
     * Locks input and stops the countdown until the dialog hides. onPowerUpDialogClosed undoes
     * both.
     */
    private void showPowerUpDialog(final PropSlot button) {
        inputLocked = true;
        PropBuyDialog dialog = new PropBuyDialog(button.getProp());
        LayerManager.top().E1(dialog);
        dialog.setHideListener(hidden -> onPowerUpDialogClosed(button, dialog, hidden));
        showingDialog = true;
        dialog.show();
    }

    private void onPauseTouched(com.badlogic.gdx.scenes.scene2d.Actor target) {
        if (inputLocked) {
            return;
        } else {
            pauseMenu.show();
        }
    }

    private void onPauseOpened(PopupLayer dialog) {
        pause();
    }

    /**
     * Shared lock step for the dialogs and the countdown. resumeGame is its counterpart.
     */
    private void pause() {
        inputLocked = true;
        SoundManager.pauseMusic();
    }

    private void onPauseClosed(PopupLayer dialog) {

        resumeGame();

    }

    private void onReviveOpened(PopupLayer dialog) {
        pause();
    }

    private void onReviveClosed(PopupLayer dialog) {
        showEndDialog();
    }

    /**
     * Play stays locked but music keeps running while the result menu shows.
     */
    private void onResultOpened(PopupLayer dialog) {
        pause();
        SoundManager.resumeMusic();
    }

    private void onResultClosed(PopupLayer dialog) {
        offerRevive();
    }

    /**
     * Input is unlocked only when no countdown is running. A completed purchase uses the slot
     * right away through triggerFree.
     */
    private void onPowerUpDialogClosed(PropSlot button, PropBuyDialog dialog, PopupLayer hideLayer) {
        button.refresh();

        if (pausedByCountdown == false)
            inputLocked = false;
        showingDialog = false;

        // 在对话框中购买了道具则立即使用
        if (dialog.bought) {
            button.triggerFree();
            button.refresh();
        }
    }

    /**
     * canCollideWith is asked in both directions, and either refusal blocks the collision.
     * Fixtures whose e() is not a PhysicsBody never collide.
     */
    private static boolean bodiesOverlap(Fixture fixture, Fixture fixture1) {
        if (fixture.e() instanceof PhysicsBody && fixture1.e() instanceof PhysicsBody) {
            PhysicsBody selfBody = (PhysicsBody) fixture.e();
            PhysicsBody otherBody = (PhysicsBody) fixture1.e();
            return selfBody.canCollideWith(otherBody) && otherBody.canCollideWith(selfBody);
        }
        return false;
    }

    /**
     * Ends the lock set by offerRevive, applies pending power-ups, and starts the first pending
     * guide for this level.
     */
    private void onReviveAccepted(PopupLayer t) {
        countdownActive = false;
        resumeGame();
        checkLevelGuideFromStart();
    }

    private void createTileRoute() {
        tileRoute = new TileMapLoader(tiledMap, 0);
    }

    /**
     * Resets UnlockState.currentStage to 1, shows LevelFailDialog, and reports the failure with
     * leftSlots, reviveStage and whether the level was still locked.
     */
    private void showEndDialog() {
        inputLocked = true;

        UnlockState.currentStage = 1;
        LevelFailDialog endDialog = new LevelFailDialog();
        this.E1(endDialog);

        endDialog.show();

        Analytics.trackFailLevel(
                ConfigRegistry.currentLevel, GameState.leftSlots.value(), ReviveDialog.reviveStage,
                !ConfigEntries.isUnlocked(
                        ConfigRegistry.currentLevel));
    }

    /**
     * Always returns false. When input is unlocked it also opens the pause menu.
     */
    @Override
    protected boolean onBack() {
        if (inputLocked) {
            return false;
        }
        pauseMenu.show();
        return false;
    }

    /**
     * Rebuilds the level from scratch. Per-level flags and the skin session are cleared, then the
     * group tree is assembled. buildLevel, buildHud and registerFinishContact follow in that
     * order, each needing what the one before created.
     */
    @Override
    public void refresh() {
        showingDialog = false;
        pausedByCountdown = false;
        syviNexSession = null;
        instance = this;
        GameState.won = false;
        WinAdGate.resetDailyIfNeeded();
        reportLevelStart();

        AdManager.onLevelStart();
        worldRootGroup.U1(false);
        screenRootGroup.U1(false);
        cameraRootGroup.U1(false);
        backgroundRootGroup.U1(false);
        actorLayerGroup.U1(false);
        effectRootGroup.U1(false);
        uiRootGroup.U1(false);
        E1(worldRootGroup);
        E1(screenRootGroup);
        GameUiUtils.fillScreen(screenRootGroup);
        screenRootGroup.E1(cameraRootGroup);
        cameraRootGroup.E1(backgroundRootGroup);
        cameraRootGroup.E1(actorLayerGroup);
        cameraRootGroup.E1(effectRootGroup);
        GameUiUtils.fillScreen(uiRootGroup);
        E1(uiRootGroup);

        buildLevel();
        buildHud();
        registerFinishContact();
        AdManager
                .loadLegacyAds();
        player.getJumper().setHorizontalDirection(false);

        OldAdManager.instance.dismiss();
        com.badlogic.gdx.oldad.LegacyAds.instance.init();

        // Free use of the slots is granted only once the tutorial is done.
        if (UnlockState.tutorialDone)
            releasePowerUpButtons();

        // Runs after buildHud, since activatePowerUp reaches player and GameState.player.
        applyStartPowerUp();
        SoundManager.playMusic("mfx/monkeyjungle.mp3");

    }

    /**
     * Adds a static box from its corner (x, y) and size in layer units, converted with
     * PhysicsUnits. The body position is the corner plus the half extents also passed to shape.g.
     * Example from buildLevel: x -10 and width 10 give toWorldUnits(-10) + toWorldUnits(10) / 2.
     * The listener keeps the unconverted rectangle.
     */
    public void addGroundBox(World physicsWorld, float x, float y, float width, float height) {
        // Body definition
        com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
        bodyDef.type =
                com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody;
        float halfWidth = PhysicsUnits.toWorldUnits(width) / 2.0f;
        float halfHeight = PhysicsUnits.toWorldUnits(height) / 2.0f;
        float physicsX = PhysicsUnits.toWorldUnits(x);
        float physicsY = PhysicsUnits.toWorldUnits(y);
        bodyDef.position.f(physicsX + halfWidth, physicsY + halfHeight);

        // Fixture definition
        com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.g(halfWidth, halfHeight);
        fixtureDef.shape = shape;
        Fixture fixture = physicsWorld.b(bodyDef).a(fixtureDef);
        fixture.i(0);

        DefaultContactListener listener = new DefaultContactListener(
                PhysicType.StagePhysic,
                new com.badlogic.gdx.math.Rectangle(x, y, width, height));
        fixture.l(listener);
        shape.a();
    }

    @Override
    public void act(float delta) {

        float deltaTime = delta * 1;
        updateHintIcon();

        // touchTimer advances even when another layer is on top or input is locked. A value of -1
        // means no press is being timed.
        if (touchTimer >= 0f) {
            touchTimer += delta;
        }

        // Only the topmost layer in LayerManager runs its simulation.
        if (LayerManager.top() != this)
            return;

        if (inputLocked) {

            uiRootGroup.d0(deltaTime);
            // Null entries in layers are reported through AdTracker and skipped.
            for (PopupLayer dialog : layers) {
                if (dialog == null) {
                    AdTracker.sendDebugMessage("dialog is null");
                    continue;
                }

                dialog.d0(deltaTime);
            }
        } else {
            // Physics runs first, then the actors, then updateScene reads the stepped bodies.
            physicsWorld.Q(deltaTime, 10, 10);
            super.act(deltaTime);
            updateScene();
            // Speed timer: while positive it drops by the frame time. On the first frame after it
            // runs out, the flags are cleared and the DoubleBanana slot is shown again. Example:
            // the value 30 from the power-up lasts 30 seconds of unlocked play, because locked
            // frames skip this branch.
            if (GameState.speed > 0) {
                GameState.speed -= deltaTime;

                GameState.speedActive = true;
            } else if (GameState.speedActive) {
                GameState.speedActive = false;
                GameState.finished = false;
                showPowerUpButton(ItemType.DoubleBanana);
            }

        }
    }

    /**
     * 结算关卡：更新星级并打开胜利界面
     */
    public void completeLevel() {
        // The first clear of a still-locked level advances Pass_X_Level and sets King to 1. The
        // unlock check runs before any save below.
        if (!ConfigEntries.isUnlocked(ConfigRegistry.currentLevel)) {
            TaskType.Pass_X_Level.incrementProgress();
            ItemType.King.setAmount(1);
        }

        Analytics.trackFinishLevel(
                ConfigRegistry.currentLevel, GameState.leftSlots.value(), ReviveDialog.reviveStage,
                !ConfigEntries.isUnlocked(
                        ConfigRegistry.currentLevel));
        // Stars start at 1 and gain one per target row [typeIndex, count] whose
        // typeBonuses[typeIndex - 1] reaches count. Example: rows {1,5} and {3,2} with bonuses 6
        // and 1 give 2 stars. The saved value is replaced only when the new one is higher.
        int currentLevel = SaveDataManager.getSaveData().getLevelStars(ConfigRegistry.currentLevel);
        int star = 1;
        // 每达成一个目标加一星
        int[][] setting =
                ConfigManager.getConfig(
                        LevelConfig.class, ConfigRegistry.currentLevel).getTargetCounts();
        for (int l = 0; l < setting.length; l++) {
            if ((int) ConfigRegistry.typeBonuses[setting[l][0] - 1] >= setting[l][1]) {
                star++;

            }
        }
        if (star > currentLevel) {
            SaveDataManager.getSaveData().putLevelStars(
                    ConfigRegistry.currentLevel, star);
        }
        SaveDataManager.saveToFile();
        AdManager.logPassLevel(
                ConfigRegistry.currentLevel);
        openResultScreen();
    }

    /**
     * Each resource is released once and nulled, so the later calls from setParent(null) and
     * finalize skip it.
     */
    @Override
    public void dispose() {
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameBuffer = null;
        }
        if (physicsWorld != null) {
            physicsWorld.dispose();
            physicsWorld = null;
        }
        if (tiledMap != null) {
            tiledMap.dispose();
            tiledMap = null;
        }
        if (debugBodies != null) {
            debugBodies.dispose();
            debugBodies = null;
        }
        System.out.println("GameLayerDisposed..");
    }


    public PropSlot[] getPowerUpButtons() {
        return powerUpButtons;
    }

    /**
     * Returns the session's key, or the saved skin id when no session is set.
     */
    public int getSyviNexIndex() {
        return syviNexSession != null ? syviNexSession.getKey() : PlayerPreferences.getSkinId();
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    public Group getUiRoot() {
        return uiRootGroup;
    }

    /**
     * Detaching this layer (a null parent) releases its resources.
     */
    @Override
    protected void setParent(Group actor) {
        super.setParent(actor);

        if (actor == null) {
            dispose();
        }
    }

    /**
     * With DebugSettings.drawPhysics on, the bodies are drawn with debugRenderer's combined matrix
     * in physics units, between batch.a() and batch.Y().
     */
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Draw physics bodies
        if (DebugSettings.drawPhysics) {
            batch.a();
            debugBodies.F(physicsWorld, debugRenderer.combined);
            batch.Y();
        }
    }

    // ═══════════════════════════════════════════════════════
    // 新手引导
    // ═══════════════════════════════════════════════════════
    boolean guideActive =
            false;

    /**
     * 新手引导助手，按引导步骤显示对应提示
     */
    private final GuideHelper guideHelper =
            new GuideHelper(this);
    /**
     * Picks the overlay for a GuideStep; steps not listed show nothing. Each overlay is a
     * full-screen group on uiRootGroup with a mask image. Most wait for the player to reach a
     * position range, then lock input and show their hint.
     */
    final class GuideHelper {
        final GameLevelLayer layer;

        private GuideHelper(GameLevelLayer layer) {
            this.layer = layer;
        }

        void showGuideForLevel(GuideStep step) {
            switch (step) {
                case GuideLevel1:
                    showTapToJumpGuide(step);
                    break;
                case GuideLevel2:
                    showLongPressGuide(step);
                    break;

                case GuideLevel4:
                    showJumpHigherGuide(step);
                    break;
                case GuideLevel4_1:
                    showJumpDownGuide(step);
                    break;
                case GuideLevel5:
                    showWaterColumnGuide(step);
                    break;

                case GuideLevel11:
                    showFlyHelpGuide(step);
                    break;
                case GuideLevel11_1:
                    showTouchFlightGuide(step);
                    break;
                case GuideLevel14:
                    showDoubleTapGuide(step);
                    break;
                default:
                    break;

            }
        }

        /**
         * 引导：点击跳跃
         */
        private void showTapToJumpGuide(final GuideStep step) {
            guideActive = true;
            final Group group = GameUiUtils.createEmptyGroup();
            uiRootGroup.E1(group);
            GameUiUtils.fillScreen(group);

            com.badlogic.gdx.scenes.scene2d.Actor mask = GameUiUtils.loadImage(
                    "xpic/help-zhezhao.png");
            group.E1(mask);
            mask.r1(group.E0(), group.s0());

            group.e0(new com.badlogic.gdx.scenes.scene2d.Action() {
                @Override
                public boolean act(float delta) {
                    // Polled each frame until player.F0() lies strictly between 1500 and 1600.
                    // Returning true then ends the polling, so the hint is built once.
                    if (player.F0() > 1500 && player.F0() < 1600) {
                        inputLocked = true;
                        com.badlogic.gdx.spine.utils.SpineActor anim =
                                EffectManager.loadSpineSkeleton("spine/help.json");
                        group.E1(anim);
                        anim.l1(group.E0() - anim.E0() - 200, group.s0() / 2 - 100, 1);
                        anim.setAnimation(0, true);

                        OutlinedLabel msg =
                                UiFactory.createLabel(40);
                        group.E1(msg);
                        msg.R1("Tap anywhere\nto jump!");
                        msg.M1(1);
                        msg.l1(group.E0() - 450, group.s0() / 2 + 80, 1);
                        msg.Y1(GameUiUtils.rgbColor(255, 119, 29));

                        // The click unlocks input, jumps and resets the step before Actions.t() is
                        // passed to the group.
                        group.g0(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                guideActive = false;
                                inputLocked = false;

                                player.jump();
                                step.reset();
                                // 移除引导层
                                group.e0(
                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.t());
                            }

                        });
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * 引导：飞行提示
         */
        private void showFlyHelpGuide(final GuideStep step) {
            guideActive = true;
            final Group group = GameUiUtils.createEmptyGroup();
            uiRootGroup.E1(group);
            GameUiUtils.fillScreen(group);

            com.badlogic.gdx.scenes.scene2d.Actor mask = GameUiUtils.loadImage(
                    "xpic/help-zhezhao.png");
            group.E1(mask);
            mask.r1(group.E0(), group.s0());

            group.e0(new com.badlogic.gdx.scenes.scene2d.Action() {
                @Override
                public boolean act(float delta) {
                    // Same pattern with the range 650 to 700. After closing, it rescans for
                    // another pending guide for this level.
                    if (player.F0() > 650 && player.F0() < 700) {
                        inputLocked = true;

                        final com.badlogic.gdx.scenes.scene2d.ui.Image arrow =
                                GameUiUtils.loadImage("uinew/help-jiantou.png");
                        group.E1(arrow);
                        arrow.l1(group.E0() / 2 + 50, group.s0() / 2 + 20, 1);

                        final OutlinedLabel msg =
                                UiFactory.createLabel(40);
                        group.E1(msg);
                        msg.R1("It can help you fly!");
                        msg.M1(1);
                        msg.l1(group.E0() / 2 + 50, group.s0() / 2 + 200, 1);
                        msg.Y1(GameUiUtils.rgbColor(255, 119, 29));

                        group.g0(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                inputLocked = false;

                                player.jump();

                                arrow.v1(false);
                                msg.v1(false);
                                guideActive = false;
                                step.reset();
                                // 移除引导层并检查下一个引导
                                group.e0(
                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.t());
                                checkLevelGuideFromStart();
                            }

                        });
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * 引导：点击飞行
         */
        private void showTouchFlightGuide(final GuideStep step) {
            // The step is reset as soon as this guide starts, not on the click. The hint is built
            // by the CallAction queued after Actions.e(0.6f).
            step.reset();
            guideActive = true;
            final Group group = GameUiUtils.createEmptyGroup();
            uiRootGroup.E1(group);
            GameUiUtils.fillScreen(group);

            com.badlogic.gdx.scenes.scene2d.Actor mask = GameUiUtils.loadImage(
                    "xpic/help-zhezhao.png");
            group.E1(mask);
            mask.r1(group.E0(), group.s0());

            group.e0(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.6f),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    inputLocked = true;

                                    final OutlinedLabel msg =
                                            UiFactory.createLabel(40);
                                    group.E1(msg);
                                    msg.R1("Touch any flight!");
                                    msg.M1(1);
                                    msg.l1(group.E0() / 2, group.s0() / 2, 1);
                                    msg.Y1(GameUiUtils.rgbColor(255, 119, 29));

                                    group.g0(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            inputLocked = false;
                                            guideActive = false;

                                            player.jump();
                                            group.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.t());
                                        }

                                    });
                                }
                            })
            );
        }

        /**
         * 引导：连续点击，点满 10 次后结束
         */
        private void showDoubleTapGuide(final GuideStep step) {
            // This guide also resets its step up front, and its label text is empty.
            step.reset();
            guideActive = true;

            final Group group = GameUiUtils.createEmptyGroup();
            uiRootGroup.E1(group);
            GameUiUtils.fillScreen(group);

            com.badlogic.gdx.scenes.scene2d.Actor mask = GameUiUtils.loadImage(
                    "xpic/help-zhezhao.png");
            group.E1(mask);
            mask.r1(group.E0(), group.s0());

            group.e0(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.e(1.2f),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    com.badlogic.gdx.spine.utils.SpineActor anim =
                                            EffectManager.loadSpineSkeleton("spine/help.json");
                                    group.E1(anim);
                                    anim.l1(group.E0() - anim.E0() - 300, group.s0() / 2 - 100, 1);
                                    anim.setAnimation(0, true);

                                    final OutlinedLabel msg =
                                            UiFactory.createLabel(40);
                                    group.E1(msg);
                                    msg.R1("");
                                    msg.M1(1);
                                    msg.l1(group.E0() / 2 + 100, group.s0() / 2 + 100, 1);
                                    msg.Y1(GameUiUtils.rgbColor(255, 119, 29));

                                    group.g0(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                                        // The first nine clicks only jump, and the tenth ends the
                                        // guide. Example: after nine clicks remainingTaps is 1;
                                        // the tenth makes it 0 and falls through.
                                        int remainingTaps = 10;

                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            remainingTaps--;
                                            if (remainingTaps > 0) {
                                                player.jump();
                                                return;
                                            }
                                            inputLocked = false;

                                            player.jump();
                                            guideActive = false;
                                            group.e0(
                                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.t());
                                        }
                                    });
                                }
                            })
            );
        }

        /**
         * 引导：长按不放
         */
        private void showLongPressGuide(final GuideStep step) {
            guideActive = true;
            final Group group = GameUiUtils.createEmptyGroup();
            uiRootGroup.E1(group);
            GameUiUtils.fillScreen(group);

            com.badlogic.gdx.scenes.scene2d.Actor mask = GameUiUtils.loadImage(
                    "xpic/help-zhezhao.png");
            group.E1(mask);
            mask.r1(group.E0(), group.s0());
            // LongPressGuide waits for its position range and then drives the hold check.
            group.e0(new LongPressGuide(this, group, step));
        }

        /**
         * 引导：跳得更高
         */
        private void showJumpHigherGuide(final GuideStep step) {
            guideActive = true;
            final Group group = GameUiUtils.createEmptyGroup();
            uiRootGroup.E1(group);
            GameUiUtils.fillScreen(group);

            com.badlogic.gdx.scenes.scene2d.Actor mask = GameUiUtils.loadImage(
                    "xpic/help-zhezhao.png");
            group.E1(mask);
            mask.r1(group.E0(), group.s0());
            // JumpHigherGuide polls the player position and then chains into
            // JumpHigherGuideAction.
            group.e0(new JumpHigherGuide(this, group, step));
        }

        /**
         * 引导：向下跳
         */
        private void showJumpDownGuide(final GuideStep step) {
            guideActive = true;

            final Group group = GameUiUtils.createEmptyGroup();
            uiRootGroup.E1(group);
            GameUiUtils.fillScreen(group);

            com.badlogic.gdx.scenes.scene2d.Actor mask = GameUiUtils.loadImage(
                    "xpic/help-zhezhao.png");
            group.E1(mask);
            mask.r1(group.E0(), group.s0());
            // JumpDownGuide polls the player position and then chains into JumpDownGuideAction.
            group.e0(new JumpDownGuide(this, group, step));
        }

        /**
         * 引导：水柱提示
         */
        private void showWaterColumnGuide(final GuideStep step) {
            guideActive = true;
            final Group group = GameUiUtils.createEmptyGroup();
            uiRootGroup.E1(group);
            GameUiUtils.fillScreen(group);

            com.badlogic.gdx.scenes.scene2d.Actor mask = GameUiUtils.loadImage(
                    "xpic/help-zhezhao.png");
            group.E1(mask);
            mask.r1(group.E0(), group.s0());

            group.e0(
                    new com.badlogic.gdx.scenes.scene2d.Action() {
                        @Override
                        public boolean act(float delta) {
                            // Range 450 to 500. The hint then appears from a nested sequence after
                            // Actions.e(0.4f).
                            if (player.F0() > 450 && player.F0() < 500) {
                                group.e0(
                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.4f),
                                                new CallAction() {
                                                    @Override
                                                    public void invoke() {
                                                        inputLocked = true;

                                                        com.badlogic.gdx.scenes.scene2d.ui.Image arrow =
                                                                GameUiUtils.loadImage(
                                                                        "uinew/help-jiantou.png");
                                                        group.E1(arrow);
                                                        arrow.l1(group.E0() / 2 + 100, group.s0() / 2 - 50, 1);

                                                        final OutlinedLabel msg =
                                                                UiFactory.createLabel(40);
                                                        group.E1(msg);
                                                        msg.R1("The water Column\nwon't let you fall into the water");
                                                        msg.M1(1);
                                                        msg.l1(group.E0() / 2, group.s0() / 2 + 180, 1);
                                                        msg.Y1(GameUiUtils.rgbColor(255, 119, 29));


                                                        group.g0(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                                                            @Override
                                                            public void clicked(InputEvent event, float x, float y) {
                                                                // Listeners are cleared first, so extra clicks
                                                                // during the closing sequence do nothing.
                                                                group.clearListeners();
                                                                arrow.v1(false);
                                                                msg.v1(false);

                                                                inputLocked = false;
                                                                step.reset();
                                                                player.jump();
                                                                group.e0(
                                                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
                                                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.e(1),
                                                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.t()));

                                                            }

                                                        });
                                                    }
                                                }));
                                return true;
                            }
                            return false;
                        }

                    });
        }
    }

}
