package com.badlogic.gdx.actor.ui.gameplay;

import static com.badlogic.gdx.GameRun.run;
import static com.badlogic.gdx.GameRun.runUntil;
import static com.badlogic.gdx.GameRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.actives.challenge_task.ChallengeTaskItem;
import com.badlogic.gdx.actives.challenge_task.ChallengeTaskLayer;
import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.actives.dress_up.SyviNexPanel;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.actor.ui.menu.LevelSelectScreen;
import com.badlogic.gdx.actor.ui.menu.top_right.LevelChallengeIcon;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.StateFlags;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.utils.Array;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plays the shipped levels from their start by taps alone, from a save where no guide is done, each to three stars. */
public class LevelPlayThroughTest {
    /**
     * A level's taps in order: a number taps as the monkey passes that x; a guide's name waits
     * until the guide stops the play and taps it, or with ":s" holds it s seconds (a long press).
     */
    static final String[] PLANS = {
        "GuideLevel1",
        "GuideLevel2:1.6 1728 2544 2928 3290 3740 4080 4464 4848 5616 6624 7632",
        "624 1392 3600 3888",
        "GuideLevel4 GuideLevel4_1 2448 2850 3984 4294 4770 5296 5956",
        "GuideLevel5 1728 2112 2832 3570 4390",
        "500 1030 1400",
        "754 1362",
        "300 1414",
        "550 1016 1654",
        "402 860 1330",
        // the flight guide is marked done as it shows, 0.6 s after the fly guide, at x 961
        "GuideLevel11 958 1200 1400",
        "488 1174 1652",
        "466 1150 1760",
        // the double-tap guide does not stop the play: the web does, at x 961, for ten taps
        "958 958 958 958 958 958 958 958 958 958 1270 1610",
    };

    @BeforeClass
    public static void start() {
        GameRun.startToTitle();
    }

    @Test
    public void everyLevelIsFinishedByTapsAndItsGuidesAreDoneAndSaved() {
        for (int id = 1; id <= PLANS.length; id++) {
            for (String move : PLANS[id - 1].split(" ")) {
                if (move.startsWith("Guide")) assertFalse(move, GuideStep.valueOf(move.split(":")[0]).isDone());
            }
            GameLevelLayer level = LevelPlayTest.open(id);
            StateFlags.enabled = false;
            for (String move : PLANS[id - 1].split(" ")) {
                String[] hold = move.split(":");
                Vector2 at = new Vector2(640, 360);
                if (move.startsWith("Guide")) {
                    // the guide shows and stops the play until it is done; a press goes on its hand
                    assertTrue(move, runUntil(20, () -> level.inputLocked && level.guideActive || level.player.isDead()));
                    Group guide = null;
                    for (Actor child : level.getUiRoot().getChildren()) {
                        if (child.getClass() == Group.class) guide = (Group) child;
                    }
                    Actor hand = GameRun.find(guide, SpineActor.class, null);
                    if (hand != null) at = hand.localToStageCoordinates(new Vector2(hand.getWidth() / 2, hand.getHeight() / 2));
                } else {
                    float x = Float.parseFloat(move);
                    assertTrue(id + " " + move, runUntil(20, () -> level.player.getX() >= x || level.player.isDead()));
                }
                assertFalse(id + " " + move, level.player.isDead());
                touch(true, at.x, at.y);
                run(hold.length > 1 ? Float.parseFloat(hold[1]) : 1 / 60f);
                touch(false, at.x, at.y);
                if (move.startsWith("Guide")) {
                    GuideStep step = GuideStep.valueOf(hold[0]);
                    assertTrue(move, step.isDone());
                    String saved = Gdx.files.absolute(Gdx.files.getExternalStoragePath() + "/save.js.dat").readString();
                    assertTrue(move, saved.contains("guide_level" + step.name().replace("GuideLevel", "level_")));
                }
            }
            assertTrue("level " + id, runUntil(30, () -> StateFlags.enabled || level.player.isDead()));
            assertTrue("level " + id, StateFlags.enabled);
            assertEquals("level " + id, 3, SaveDataManager.getSaveData().getLevelStars(id));
        }
        // every challenge milestone is claimed in turn in the map's panel, the last one once only
        LayerManager.clearAll();
        LayerManager.push(new LevelSelectScreen());
        GameRun.settle();
        GameRun.tap(GameRun.<Actor>find(LevelChallengeIcon.class));
        ChallengeTaskLayer panel = GameRun.find(ChallengeTaskLayer.class);
        int lives = ItemType.Life.getCount();
        Actor claim = null;
        for (ChallengeTaskItem item : GameRun.<Array<ChallengeTaskItem>>field(panel, "items")) {
            claim = GameRun.field(item, "claimButton");
            assertTrue(claim.isVisible());
            GameRun.tap(claim);
            run(3);
            // a reward with no claim choice (the last, 3 lives) closes by itself
            RewardDialog dialog = GameRun.find(RewardDialog.class);
            if (dialog != null) GameRun.tap(dialog, "Claim");
            run(4);
        }
        // the last card then shows claimed, and a tap there gives its lives no more
        assertFalse(claim.isVisible());
        GameRun.tap(claim);
        run(3);
        assertNull(GameRun.find(RewardDialog.class));
        assertEquals(lives + 3, ItemType.Life.getCount());
        // every costume part unlocked by levels passed is reached
        GameRun.open(new SyviNexPanel());
        for (int part = 1; part <= SyviNexManager.getGroupSize(4); part++) {
            assertTrue(SyviNexManager.isSkinPartUnlocked(4, part));
        }
    }
}
