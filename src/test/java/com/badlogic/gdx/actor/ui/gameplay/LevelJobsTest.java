package com.badlogic.gdx.actor.ui.gameplay;

import static com.badlogic.gdx.GameRun.find;
import static com.badlogic.gdx.GameRun.run;
import static com.badlogic.gdx.GameRun.runUntil;
import static com.badlogic.gdx.GameRun.tap;
import static com.badlogic.gdx.actor.ui.gameplay.LevelPlayTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.actives.dress_up.SyviNexPanel;
import com.badlogic.gdx.actor.gameplay.Player.PlayerState;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs bound to levels past 5: the rate dialog, the guides of levels 11 and 14, costume parts by level count. */
public class LevelJobsTest {
    @BeforeClass
    public static void start() {
        GameRun.startToTitle();
    }

    /** Whether the step is done in the save file, read again as a restart of the game does. */
    static boolean saved(GuideStep step) throws ReflectiveOperationException {
        java.lang.reflect.Field data = SaveDataManager.class.getDeclaredField("data");
        data.setAccessible(true);
        data.set(SaveDataManager.INSTANCE, null);
        return step.isDone();
    }

    @Test
    public void firstWinPastLevel5AsksForARating() {
        // pendingId counts the wins of this run from -1: the 1st, 6th, 11th... win asks, past level 5
        assertFalse(SaveDataManager.getSaveData().isRated);
        GameLevelLayer level = open(6);
        // over the crate, the pit and the caveman to the flag
        for (float x : new float[] {500, 1030, 1400}) {
            assertTrue(runUntil(10, () -> level.player.getX() >= x));
            tap(640, 360);
        }
        assertTrue(runUntil(8, () -> find(RateDialog.class) != null));
        assertEquals(0, GameState.pendingId);
    }

    @Test
    public void level11GuidesJumpToTheBlanketAndFlap() throws Exception {
        GameLevelLayer level = open(11);
        assertTrue(runUntil(3, () -> find(level, Label.class, "It can help you fly!") != null));
        float x = level.player.getX();
        assertTrue(x > 650 && x < 700);
        run(0.5f);
        assertEquals(x, level.player.getX(), 0.01f);

        // the guide's jump takes the blanket
        tap(640, 360);
        assertTrue(runUntil(2, () -> find(level, Label.class, "Touch any flight!") != null));
        assertEquals(PlayerState.flyingWithBlanket, level.player.getState());
        float y = level.player.getY();
        tap(640, 360);
        run(0.2f);
        assertTrue(level.player.getY() > y);
        assertFalse(level.guideActive);
        assertTrue(saved(GuideStep.GuideLevel11) && saved(GuideStep.GuideLevel11_1));
    }

    @Test
    public void level14GuideTakesTheTenTapsThatFreeTheMonkeyFromTheWeb() throws Exception {
        GameLevelLayer level = open(14);
        assertTrue(runUntil(3, () -> level.player.getState() == PlayerState.stoppedBySpiderNet));
        assertTrue(level.guideActive);
        for (int i = 0; i < 9; i++) tap(640, 360);
        assertEquals(PlayerState.stoppedBySpiderNet, level.player.getState());
        tap(640, 360);
        assertFalse(level.guideActive);
        float x = level.player.getX();
        run(0.2f);
        assertTrue(level.player.getX() > x + 50);
        assertTrue(saved(GuideStep.GuideLevel14));
    }

    @Test
    public void eightLevelsPassedUnlockTheCostumePartOfThatCount() {
        for (int id = 1; id <= 8; id++) SaveDataManager.getSaveData().putLevelStars(id, 1);
        GameRun.open(new SyviNexPanel());
        // costume 4 gives a part at 4, 8, 12... levels passed
        assertTrue(SyviNexManager.isSkinPartUnlocked(4, 2));
        assertFalse(SyviNexManager.isSkinPartUnlocked(4, 3));
    }
}
