package com.badlogic.gdx.actor.ui.gameplay;

import static com.badlogic.gdx.GameRun.run;
import static com.badlogic.gdx.GameRun.runUntil;
import static com.badlogic.gdx.GameRun.touch;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.spine.utils.SpineActor;
import org.junit.BeforeClass;
import org.junit.Test;

/** A level's guide and hazards from an empty save, where every guide is still to be done. */
public class LevelHazardTest {
    @BeforeClass
    public static void start() {
        GameRun.startToTitle();
    }

    @Test
    public void longPressOnTheHelpHandFinishesAndSavesLevel2sGuide() {
        GameLevelLayer level = LevelPlayTest.open(2);
        Group guide = null;
        for (Actor child : level.getUiRoot().getChildren()) {
            if (child.getClass() == Group.class) guide = (Group) child;
        }
        Group in = guide;
        assertTrue(runUntil(10, () -> GameRun.find(in, SpineActor.class, null) != null));
        Actor hand = GameRun.find(in, SpineActor.class, null);
        Vector2 at = hand.localToStageCoordinates(new Vector2(hand.getWidth() / 2, hand.getHeight() / 2));
        touch(true, at.x, at.y);
        run(2);
        touch(false, at.x, at.y);
        assertTrue(GuideStep.GuideLevel2.isDone());
    }
}
