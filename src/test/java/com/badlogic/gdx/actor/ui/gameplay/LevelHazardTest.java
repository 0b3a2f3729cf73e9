/*
 * Plays levels from an empty save, where every guide is still pending, opening each one through
 * LevelPlayTest.open and driving it with stage touches and game-time frames. The tests check a
 * long press that finishes level 2's guide, a platform on level 4 that the monkey lands on and
 * drops through, falling into water that leads to the revive dialog and then the fail dialog, and
 * where a tortoise's animation is placed. Because the game and save are shared by the whole class,
 * methods run in name order, and the water test resets level 4's guide steps before opening that
 * level.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import static com.badlogic.gdx.GameRun.run;
import static com.badlogic.gdx.GameRun.runUntil;
import static com.badlogic.gdx.GameRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.actor.common.responsive.EguiEnemy;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.util.physics.PhysicsUnits;
import com.badlogic.gdx.utils.Array;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A level's guide and hazards from an empty save, where every guide is still to be done. */
// by name: the water test marks level 4's guides done
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelHazardTest {
    @BeforeClass
    public static void start() {
        GameRun.startToTitle();
    }

    @Test
    public void longPressOnTheHelpHandFinishesAndSavesLevel2sGuide() {
        GameLevelLayer level = LevelPlayTest.open(2);
        Group guide = null;
        // The guide is the last child of the UI root whose class is exactly Group; subclasses of
        // Group are skipped.
        for (Actor child : level.getUiRoot().getChildren()) {
            if (child.getClass() == Group.class) guide = (Group) child;
        }
        // The reassigned variable is copied into an effectively final one so the lambdas can read
        // it.
        Group in = guide;
        assertTrue(runUntil(10, () -> GameRun.find(in, SpineActor.class, null) != null));
        Actor hand = GameRun.find(in, SpineActor.class, null);
        Vector2 at = hand.localToStageCoordinates(new Vector2(hand.getWidth() / 2, hand.getHeight() / 2));
        // The finger stays down for two seconds of frames, which makes the touch a long press on
        // the hand's centre.
        touch(true, at.x, at.y);
        run(2);
        touch(false, at.x, at.y);
        assertTrue(GuideStep.GuideLevel2.isDone());
    }

    @Test
    public void aBouncedMonkeyRisesThroughLevel4sPlatformLandsOnItAndItsSwipeDropsItThrough() {
        GameLevelLayer level = LevelPlayTest.open(4);
        // the flower's guide, then "Jump down" with the monkey on the platform (top at y 432)
        assertTrue(runUntil(20, () -> level.inputLocked && level.guideActive));
        GameRun.tap(640, 360);
        assertTrue(runUntil(20, () -> level.inputLocked && level.guideActive));
        // The monkey must rest on the platform top at y 432, give or take 2.
        assertEquals(432, level.player.getY(), 2);
        GameRun.tap(640, 360);
        // After the swipe, the monkey must fall below y 100 within three seconds, through the
        // platform.
        assertTrue(runUntil(3, () -> level.player.getY() < 100));
        assertTrue(level.player.getX() < 1920);
    }

    @Test
    public void aMonkeyFallenIntoTheWaterGetsTheReviveDialogThenTheFailDialog() {
        GuideStep.GuideLevel4.reset();
        GuideStep.GuideLevel4_1.reset();
        GameLevelLayer level = LevelPlayTest.open(4);
        Body monkey = level.player.getBody();
        Array<Fixture> fixtures = new Array<>();
        monkey.getWorld().getFixtures(fixtures);
        Rectangle water = null;
        for (Fixture fixture : fixtures) {
            // The water is found among the world's fixtures as a PhysicsBody of category
            // StageWater; its position gives the water's rectangle in stage units.
            if (fixture.getUserData() instanceof PhysicsBody && ((PhysicsBody) fixture.getUserData()).getCategory() == PhysicType.StageWater) {
                water = ((PhysicsBody) fixture.getUserData()).getPosition();
            }
        }
        // just above the middle of the level's water
        monkey.setTransform(PhysicsUnits.toWorldUnits(water.x + water.width / 2), PhysicsUnits.toWorldUnits(water.y + water.height + 50), 0);
        ReviveDialog revive = GameRun.field(level, "reviveDialog");
        assertTrue(runUntil(6, revive::isVisible));
        // The GameRun audio records each sound played by path, so this checks that the splash
        // sound was played.
        assertTrue(GameRun.played.contains("mfx/splash.mp3"));
        // Closing the revive dialog with its cross must lead to the fail dialog.
        GameRun.tap(GameRun.<DialogFrame>field(revive, "dialogFrame").closeButton);
        assertNotNull(GameRun.find(LevelFailDialog.class));
    }

    @Test
    public void aTortoiseIsDrawnOnTheMiddleOfItsBody() {
        // The tortoise is built in its own world with gravity (0, -10), outside any level.
        EguiEnemy tortoise = new EguiEnemy(new World(new Vector2(0, -10), true));
        SpineActor spine = GameRun.field(tortoise, "eguiSpine");
        // The animation's centre must fall within 1 unit of (50, 50), the middle of the body.
        assertEquals(50, spine.getX(Align.center), 1);
        assertEquals(50, spine.getY(Align.center), 1);
    }
}
