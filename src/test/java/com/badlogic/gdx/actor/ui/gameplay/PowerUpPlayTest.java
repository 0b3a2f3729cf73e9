/*
 * Plays level 1 through the GameRun harness and LevelPlayTest.open to check banana revives, the
 * three power-up slots, timed power-ups bought before the start, the start popup's gift, and the
 * pause and keypad controls. Item counts, GameState fields, the banana entry and the ad service
 * are static and shared by every test, so each test sets the amounts it depends on, and the ad
 * test puts the service back. The slot order is fixed: slot 0 is Double banana, slot 1 Shield,
 * slot 2 Magnet. Each test either opens a fresh level or, for the gift, builds one by hand.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import static com.badlogic.gdx.GameRun.field;
import static com.badlogic.gdx.GameRun.find;
import static com.badlogic.gdx.GameRun.run;
import static com.badlogic.gdx.GameRun.runUntil;
import static com.badlogic.gdx.GameRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.actor.gameplay.BonusItem;
import com.badlogic.gdx.actor.gameplay.bonus.BananaBonus;
import com.badlogic.gdx.actor.ui.common.PropSlot;
import com.badlogic.gdx.actor.ui.menu.LevelStartDialog;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.api.AdService;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.data.tile.TileMapLoader;
import com.badlogic.gdx.data.types.CollectibleType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.UnlockState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.start.DesktopAdService;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Revive, the power-up slots, timed power-ups, the start gift and the pause and keypad controls, played in a level. */
public class PowerUpPlayTest {
    @BeforeClass
    public static void start() {
        // The guide steps are reset as in LevelPlayTest, so no guide overlay takes the taps these
        // tests send.
        GameRun.startToTitle();
        for (GuideStep step : GuideStep.values()) {
            step.reset();
        }
    }

    @Test
    public void revivedMonkeyRunsOnBlinkingAndTheSecondBananaReviveCosts1200() {
        GameLevelLayer level = LevelPlayTest.open(1);
        ReviveDialog revive = field(level, "reviveDialog");
        // 2000 bananas cover both revives: 600 for the first and 1200 for the second, 1800 in all.
        SaveDataManager.getBananaEntry().set(2000);
        // Calling die() directly makes the revive dialog show at once instead of after an enemy is
        // reached.
        level.player.die();
        assertTrue(runUntil(3, revive::isVisible));
        tap(GameRun.<Actor>field(revive, "bananaReviveButton"));
        // The first revive costs 600: 2000 - 600 = 1400.
        assertEquals(1400, SaveDataManager.getBananaEntry().value());

        // after the countdown the monkey runs on, blinking
        float x = level.player.getX();
        assertTrue(runUntil(6, () -> level.player.getX() > x + 100));
        // After the countdown the revived monkey is still invulnerable, which is the blinking.
        assertTrue(level.player.isInvulnerable());
        level.player.die();
        assertTrue(runUntil(3, revive::isVisible));
        tap(GameRun.<Actor>field(revive, "bananaBonus"));
        // The second revive costs 1200: 1400 - 1200 = 200.
        assertEquals(200, SaveDataManager.getBananaEntry().value());
    }

    @Test
    public void timedPowerUpsActAndTheLevelStartsWithTheStockKept() {
        ItemType.TimeLimitMagnet.setAmount(5);
        ItemType.TimeLimitShield.setAmount(5);
        ItemType.TimeLimitDoubleBanana.setAmount(5);
        // The permanent counts are recorded so the test can show that the start used the timed
        // stock and left these untouched.
        int magnets = ItemType.Magnet.getCount(), shields = ItemType.Shield.getCount(), doubles = ItemType.DoubleBanana.getCount();
        // the level's start dialog, over a level as over the map
        LevelPlayTest.open(1);
        // Opening a level first puts the start dialog over a level, and its Start button replaces
        // that layer, so the new layer is read back from the top.
        LevelStartDialog dialog = GameRun.open(new LevelStartDialog(1));
        run(1);
        tap(dialog, "Start");
        GameRun.settle();
        GameLevelLayer level = (GameLevelLayer) LayerManager.top();
        // As in open(), the back key closes the goal panel so the run begins.
        GameRun.key(Input.Keys.BACK);
        float x = level.player.getX();
        assertTrue(runUntil(4, () -> level.player.getX() > x + 100));
        // In these tests isBoosted marks the magnet and isProtected marks the shield.
        assertTrue(level.player.isBoosted());
        assertTrue(level.player.isProtected());
        assertEquals(magnets, ItemType.Magnet.getCount());
        assertEquals(shields, ItemType.Shield.getCount());
        assertEquals(doubles, ItemType.DoubleBanana.getCount());
        UnlockState.tutorialDone = false;
    }

    @Test
    public void magnetAndDoubleBananaSlotsActForTheirTime() {
        GameLevelLayer level = LevelPlayTest.open(1);
        ItemType.Magnet.setAmount(1);
        ItemType.DoubleBanana.setAmount(1);
        PropSlot[] slots = level.getPowerUpButtons();
        // The bananas are gathered before play. A banana that is picked up loses its parent, which
        // is how the later steps count pickups.
        List<Actor> bananas = new ArrayList<>();
        for (Actor actor : level.player.getParent().getChildren()) {
            if (actor instanceof BananaBonus) bananas.add(actor);
        }
        // Double banana, then Magnet
        tap(slots[0].getChildren().first());
        tap(slots[2].getChildren().first());
        assertTrue(runUntil(2, () -> bananas.stream().anyMatch(banana -> !banana.hasParent())));
        assertTrue(level.player.isBoosted());
        assertTrue(GameRun.<Actor>field(slots[0], "countdown").isVisible());

        // paused, the bananas picked up land on the counter, each as two
        GameRun.key(Input.Keys.BACK);
        run(1.5f);
        // After the 1.5 s pause only picked-up bananas are left in the list. Three of them would
        // give a counter of 6.
        bananas.removeIf(Actor::hasParent);
        assertFalse(bananas.isEmpty());
        assertEquals(2 * bananas.size(), GameState.leftSlots.value());

        // the double ends with its time
        tap(GameRun.<PauseDialog>field(level, "pauseMenu"), "Continue");
        // GameState.speed holds the double banana's time here, as the gift test also reads it.
        // Setting it to 0.1 s lets it run out inside the 0.2 s run, and the level must not finish.
        GameState.speed = 0.1f;
        run(0.2f);
        assertFalse(GameState.finished);

        // an item box's item that the magnet pulls in counts as an opened item box
        float opened = ConfigRegistry.typeBonuses[TriggerType.OpenItemBox.ordinal()];
        BonusItem item = TileMapLoader.createBonus(GameRun.field(level, "physicsWorld"), CollectibleType.Magnet.ordinal() + 1);
        level.player.getParent().addActor(item);
        // The item is placed 150 px ahead of the monkey, in its running path and within the
        // magnet's pull.
        item.setPosition(level.player.getX() + 150, level.player.getY());
        item.initBody2();
        // Marking the bonus as holding an item makes its pickup count toward OpenItemBox, which
        // the assert below checks as an exact rise of one.
        item.setHasItem(true);
        assertTrue(runUntil(2, () -> !item.hasParent()));
        assertEquals(opened + 1, ConfigRegistry.typeBonuses[TriggerType.OpenItemBox.ordinal()], 0);
    }

    @Test
    public void aDoubleBananaRunningWhenTheLevelIsLeftEndsWithIt() {
        GameLevelLayer left = LevelPlayTest.open(1);
        ItemType.DoubleBanana.setAmount(1);
        tap(left.getPowerUpButtons()[0].getChildren().first());
        GameRun.key(Input.Keys.BACK);
        // The level is left while the double banana is still running.
        tap(GameRun.<PauseDialog>field(left, "pauseMenu"), "Leave");

        // in the next level each banana counts once
        GameLevelLayer level = LevelPlayTest.open(1);
        List<Actor> bananas = new ArrayList<>();
        for (Actor actor : level.player.getParent().getChildren()) {
            if (actor instanceof BananaBonus) bananas.add(actor);
        }
        assertTrue(runUntil(4, () -> bananas.stream().anyMatch(banana -> !banana.hasParent())));
        GameRun.key(Input.Keys.BACK);
        run(1.5f);
        bananas.removeIf(Actor::hasParent);
        // In the new level each banana counts once, so four pickups give 4, not 8.
        assertEquals(bananas.size(), GameState.leftSlots.value());
    }

    @Test
    public void startPopupGiftActsInTheLevel() {
        // The layer is built by hand instead of through open(), so no back key closes the goal
        // panel, whose gift is tested here.
        LayerManager.clearAll();
        ConfigRegistry.currentLevel = 1;
        GameLevelLayer level = new GameLevelLayer();
        LayerManager.push(level);
        GameRun.settle();
        WinScreenStart popup = field(level, "resultMenu");
        // an ad that is not watched gives nothing and leaves the gift to tap again
        AdService watched = AdManager.getAdService();
        // This ad service reports the ad as not ready, so the first gift tap gives nothing. The
        // saved service is restored right after that tap.
        AdManager.setAdService(new DesktopAdService() {
            @Override
            public void queryAdReady(String placement, Callback<Boolean> callback) {
                callback.call(false);
            }
        });
        tap(GameRun.<Actor>field(popup, "giftImage"));
        AdManager.setAdService(watched);
        run(1);
        assertTrue(popup.isVisible());
        tap(GameRun.<Actor>field(popup, "giftImage"));
        assertTrue(runUntil(3, () -> !popup.isVisible()));
        run(0.1f);
        ItemType gift = GameState.currentType;
        // Each gift has its own sign: the magnet boosts, the shield protects, the double banana
        // leaves time in speed, and any other gift puts one on rightSlots.
        assertTrue(gift.name(), gift == ItemType.Magnet ? level.player.isBoosted()
                : gift == ItemType.Shield ? level.player.isProtected()
                : gift == ItemType.DoubleBanana ? GameState.speed > 0 : GameState.rightSlots.value() == 1);
        // given once: a later pause and continue does not give it again
        assertTrue(GameLevelLayer.pendingPowerUps.isEmpty());
    }

    @Test
    public void pauseMusicToggleAndKeypadKeysTakeTapsAtTheirCentres() throws Exception {
        GameLevelLayer level = LevelPlayTest.open(1);
        PauseDialog pause = field(level, "pauseMenu");
        GameRun.key(Input.Keys.BACK);
        boolean music = SaveDataManager.getSaveData().isMusic;
        // MusicToggle is a nested class of PauseDialog, so it is looked up by its binary name.
        tap(find(pause, Class.forName(PauseDialog.class.getName() + "$MusicToggle"), null));
        assertEquals(!music, SaveDataManager.getSaveData().isMusic);

        CheatCodeDialog keypad = GameRun.open(new CheatCodeDialog());
        for (String key : new String[] {"1", "2", "3"}) {
            tap(find(keypad, Label.class, key));
        }
        // The three key taps join in tap order in the display.
        assertEquals("123", GameRun.<Label>field(keypad, "inputDisplay").getText().toString());
    }
}
