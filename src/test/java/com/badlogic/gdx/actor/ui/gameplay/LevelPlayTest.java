package com.badlogic.gdx.actor.ui.gameplay;

import static com.badlogic.gdx.GameRun.run;
import static com.badlogic.gdx.GameRun.runUntil;
import static com.badlogic.gdx.GameRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.actor.common.responsive.ElevatorPlatform;
import com.badlogic.gdx.actor.common.responsive.MovingPlatform;
import com.badlogic.gdx.actor.gameplay.PhysicActor;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.actor.gameplay.Player.PlayerState;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.actor.ui.common.PropSlot;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.actor.ui.common.box.TurntableBox;
import com.badlogic.gdx.actor.ui.menu.LevelMapPanel;
import com.badlogic.gdx.actor.ui.menu.LevelSelectScreen;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.data.SaveDataOperation;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.SaveManager;
import com.badlogic.gdx.manager.StateFlags;
import com.badlogic.gdx.manager.UnlockState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.start.DesktopAdService;
import com.badlogic.gdx.util.physics.PhysicsUnits;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plays the shipped levels frame by frame behind the integrity checks' scheduled exit. */
public class LevelPlayTest {
    @BeforeClass
    public static void start() {
        GameRun.startToTitle();
        // a player past the level guides, whose overlays would take the taps
        for (GuideStep step : GuideStep.values()) {
            step.reset();
        }
    }

    /**
     * Opens the given level as the level start dialog does, waits for the fade, and closes the
     * level's goal panel with the back key, so the monkey starts running.
     */
    static GameLevelLayer open(int level) {
        LayerManager.clearAll();
        ConfigRegistry.currentLevel = level;
        UnlockState.unlockedItems.clear();
        GameLevelLayer layer = new GameLevelLayer();
        LayerManager.push(layer);
        GameRun.settle();
        GameRun.stage().keyDown(Input.Keys.BACK);
        run(1 / 60f);
        return layer;
    }

    @Test
    public void everyShippedMapLoadsIntoBodiesAndTypedActors() {
        Set<String> kinds = new HashSet<>();
        for (int id = 1; id <= 5; id++) {
            GameLevelLayer level = open(id);
            int withBody = 0;
            for (Actor actor : level.player.getParent().getChildren()) {
                // an element the loader does not know becomes an anonymous static body
                assertFalse(actor.getClass().getName(), actor.getClass().isAnonymousClass());
                kinds.add(actor.getClass().getSimpleName());
                if (actor instanceof PhysicActor) {
                    if (((PhysicActor) actor).getBody() != null) {
                        withBody++;
                    } else {
                        // lift platforms keep their bodies to themselves
                        assertTrue(actor instanceof MovingPlatform || actor instanceof ElevatorPlatform);
                    }
                }
            }
            // the land adds its own bodies
            assertTrue(level.player.getBody().getWorld().getBodyCount() > withBody);
        }
        // 62 element classes (two pairs of tiles share one), the lift platforms of the param
        // layer, the monkey, the land and an Image
        assertEquals(66, kinds.size());
    }

    @Test
    public void monkeyRunsRightOnTheGroundAndPicksUpBananas() {
        GameLevelLayer level = open(1);
        Player monkey = level.player;
        float startX = monkey.getX();
        run(0.5f);
        assertTrue(monkey.getX() > startX + 100);
        assertEquals(PlayerState.running, monkey.getState());
        assertTrue(monkey.getJumper().isOnGround());

        // five bananas lie on the ground from x=384 to x=576
        assertTrue(runUntil(2, () -> GameState.leftSlots.value() == 5));
    }

    @Test
    public void tapJumpsAndLongPressWhileFallingGlides() {
        GameLevelLayer level = open(1);
        Player monkey = level.player;
        run(10 / 60f);
        float groundY = monkey.getY();
        touch(true, 640, 360);
        run(10 / 60f);
        assertTrue(monkey.getY() > groundY + 20);
        assertTrue(runUntil(2, () -> monkey.getState() == PlayerState.gliding));

        touch(false, 640, 360);
        assertEquals(PlayerState.falling, monkey.getState());
    }

    @Test
    public void touchingAnEnemyKillsTheMonkey() {
        GameLevelLayer level = open(1);
        assertTrue(runUntil(4, () -> level.player.isDead()));
        assertTrue(level.player.getX() < 1750);
    }

    @Test
    public void shieldSlotUsesOneShieldAndTheShieldSavesTheMonkey() {
        GameLevelLayer level = open(1);
        int kills = SaveManager.getSaveData().getInt("Achieve_KillSavages", 0);
        ItemType.Shield.setAmount(1);
        int stock = ItemType.Shield.getCount();
        PropSlot slot = level.getPowerUpButtons()[1];
        assertEquals(ItemType.Shield, slot.getProp());

        GameRun.tap(slot.getChildren().first());
        assertEquals(stock - 1, ItemType.Shield.getCount());
        assertTrue(level.player.isProtected());

        // the caveman stands at x=1728; the shielded monkey runs on past him
        assertTrue(runUntil(4, () -> level.player.getX() > 1850));
        assertFalse(level.player.isDead());
        // the shield kills him, and the kill achievement's counter is in the binary save
        int saved = new SaveDataOperation().load(SaveManager.getSaveFile().read()).getInt("Achieve_KillSavages", 0);
        assertEquals(kills + 1, saved);
    }

    @Test
    public void finishFlagCompletesTheLevelWithItsStars() {
        GameLevelLayer level = open(1);
        // level 1 asks for 2 wood buckets and 2 wood boxes: one target met gives 2 stars
        ConfigRegistry.typeBonuses[TriggerType.WoodBucker.ordinal()] = 2;
        StateFlags.enabled = false;
        // past the wood elements, just before the flag at x=2640
        level.player.getBody().setTransform(PhysicsUnits.toWorldUnits(2450), level.player.getBody().getPosition().y, 0);

        assertTrue(runUntil(4, () -> StateFlags.enabled));
        assertEquals(2, SaveDataManager.getSaveData().getLevelStars(1));
        assertTrue(ConfigEntries.isUnlocked(1));
    }

    @Test
    public void pauseIconPausesContinueResumesAndLeaveGoesToTheMap() {
        GameLevelLayer level = open(1);
        PauseDialog pause = GameRun.field(level, "pauseMenu");
        // the 72 px pause icon's top right corner is at (1230, 700)
        GameRun.tap(1194, 664);
        assertTrue(pause.isVisible());
        float x = level.player.getX();
        run(0.5f);
        assertEquals(x, level.player.getX(), 0.01f);

        GameRun.tap(pause, "Continue");
        assertFalse(pause.isVisible());
        run(0.5f);
        assertTrue(level.player.getX() > x + 50);

        GameRun.tap(1194, 664);
        GameRun.tap(pause, "Leave");
        GameRun.settle();
        assertTrue(LayerManager.top() instanceof LevelSelectScreen);
    }

    @Test
    public void declinedReviveShowsTheFailDialogWhoseRetryRestartsTheLevel() {
        GameLevelLayer level = open(1);
        ReviveDialog revive = GameRun.field(level, "reviveDialog");
        assertTrue(runUntil(6, revive::isVisible));
        GameRun.tap(GameRun.<DialogFrame>field(revive, "dialogFrame").closeButton);
        LevelFailDialog fail = GameRun.find(LevelFailDialog.class);
        assertNotNull(fail);

        GameRun.tap(fail, "Retry");
        GameRun.settle();
        assertTrue(LayerManager.top() instanceof GameLevelLayer);
        assertTrue(LayerManager.top() != level);
    }

    static class RecordingAds extends DesktopAdService {
        final List<String> reports = new ArrayList<>();

        @Override
        public void reportProgress(String board, int score) {
            reports.add(board + " " + score);
        }
    }

    @Test
    public void winWheelClaimGrantsTheBananasReportsProgressAndUnlocksTheNextLevel() {
        RecordingAds ads = new RecordingAds();
        AdManager.setAdService(ads);
        GameLevelLayer level = open(3);
        // 40 bananas collected; the flag of level 3 stands at x=4560
        GameState.leftSlots.set(40);
        level.player.getBody().setTransform(PhysicsUnits.toWorldUnits(4450), level.player.getBody().getPosition().y, 0);
        assertTrue(runUntil(4, () -> GameRun.find(WinScreen.class) != null));
        // the level to the leaderboard, and the banana achievement's total
        assertTrue(ads.reports.contains("YOUR_LEADERBOARD_ID 3"));
        assertTrue(ads.reports.contains(" 40"));

        WinScreen win = GameRun.find(WinScreen.class);
        run(3);
        TurntableBox box = GameRun.field(win, "winBox") != null ? GameRun.field(win, "winBox") : GameRun.field(win, "loseBox");
        int bananas = ItemType.Banana.getCount();
        GameRun.tap(win, "Free");
        assertTrue(runUntil(3, () -> GameRun.find(RewardDialog.class) != null));
        int amount = box.getRewardAmount();
        assertTrue(amount > 40 && amount % 40 == 0);
        assertEquals(bananas + amount, ItemType.Banana.getCount());
        // the reward dialog takes a tap anywhere after its first second
        run(1.1f);
        GameRun.tap(640, 360);
        assertTrue(runUntil(2, () -> LayerManager.top() instanceof LevelSelectScreen));

        run(5);
        LevelMapPanel map = GameRun.find(LevelMapPanel.class);
        assertFalse(GameRun.<Boolean>field(map.findNode(4), "locked"));
        assertTrue(GameRun.<Boolean>field(map.findNode(5), "locked"));
    }
}
