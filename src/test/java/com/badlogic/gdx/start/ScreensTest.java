/*
 * Plays the whole game on the headless backend, with one game shared by all tests in name order
 * (a_ to e_), so each starts on the screen the last one left. startGame starts it and runs frames
 * until the loading layer gives way to the title. It then gathers log lines about missing textures
 * or failed loads, which a_ expects to be none. b_ opens the level map, c_ opens settings over it
 * and leaves with BACK, and d_ stacks its own layers over that map. Input goes through GameRun's
 * tap and key helpers, by screen position or on a found actor; checks read LayerManager's top
 * layer, the save data and GameRun's record of played sounds.
 */
package com.badlogic.gdx.start;

import static com.badlogic.gdx.GameRun.find;
import static com.badlogic.gdx.GameRun.key;
import static com.badlogic.gdx.GameRun.run;
import static com.badlogic.gdx.GameRun.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.Headless;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.actives.clock_in.DaySignManager;
import com.badlogic.gdx.actor.ui.gameplay.SettingLayer;
import com.badlogic.gdx.actor.ui.menu.LevelMapPanel;
import com.badlogic.gdx.actor.ui.menu.LevelSelectScreen;
import com.badlogic.gdx.actor.ui.title.TitleScreen;
import com.badlogic.gdx.config.DiffRewardConfig;
import com.badlogic.gdx.config.FlyGiftConfig;
import com.badlogic.gdx.config.LevelConfig;
import com.badlogic.gdx.config.TiledElemConfig;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.data.types.ElemType;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.List;

/** The game on the headless backend, driven frame by frame as a player would. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {
    /**
     * Filled once by startGame and checked by a_, so it holds only lines logged while loading to
     * the title.
     */
    static List<String> missing = new ArrayList<>();

    @BeforeClass
    public static void startGame() {
        // Cleared first, so the scan below sees only this start's lines.
        Headless.log.clear();
        GameRun.start();
        // Before any frame has run, the loading layer is on top.
        assertTrue(LayerManager.top() instanceof com.badlogic.gdx.actor.ui.load.LoadingLayer);
        GameRun.runUntil(20, () -> LayerManager.top() instanceof TitleScreen);
        // One more run after the title appears, so lines logged in the title's first frames are
        // scanned too.
        run(1f);
        for (String line : Headless.log) {
            // Matches "faild" exactly as written, along with texture lookups that found nothing.
            if (line.contains("No texture named") || line.contains("faild")) missing.add(line);
        }
    }

    static boolean played(String sound) throws InterruptedException {
        // A queued sound may be recorded after the call returns, so this polls up to 50 times at
        // 10 ms, about half a second, before answering false.
        for (int i = 0; i < 50 && !GameRun.played.contains(sound); i++) Thread.sleep(10);
        return GameRun.played.contains(sound);
    }

    @Test
    public void a_loadingFillsTheLevelListsAndEndsOnTheTitle() {
        assertTrue(LayerManager.top() instanceof TitleScreen);
        // The loading builds a single level list; its first five entries have ids 1 to 5 in that
        // order.
        assertEquals(1, ConfigRegistry.levelConfigs.size());
        int[] ids = new int[5];
        for (int i = 0; i < 5; i++) ids[i] = ConfigRegistry.levelConfigs.get(0).get(i).getId();
        assertEquals("[1, 2, 3, 4, 5]", java.util.Arrays.toString(ids));
        assertEquals("mfx/btn.mp3", ActorHighlightListener.defaultSound);
        assertEquals(71, ConfigManager.getConfigs(TiledElemConfig.class).size());
        // Config id 71, the last of the 71 loaded tiles, maps to the element type at index 5.
        assertEquals(ElemType.fromIndex(5), ConfigManager.getConfig(TiledElemConfig.class, 71).getElemType());
        assertEquals(14, ConfigManager.getConfigs(LevelConfig.class).size());
        assertEquals(3, ConfigManager.getConfigs(FlyGiftConfig.class).size());
        assertEquals(2, ConfigManager.getConfigs(DiffRewardConfig.class).size());
        LevelConfig level2 = ConfigManager.getConfig(LevelConfig.class, 2);
        // Level 2 has two target pairs, {4, 3} then {6, 2}, in file order.
        assertArrayEquals(new int[] {4, 3}, level2.getTargetCounts()[0]);
        assertArrayEquals(new int[] {6, 2}, level2.getTargetCounts()[1]);
        assertEquals(2, level2.getMainGroupId());
        assertEquals(0, level2.getStage());
        // An empty list here means nothing failed to load and no texture name was missing during
        // the start.
        assertEquals(new ArrayList<String>(), missing);
    }

    @Test
    public void b_playOpensTheMapWhoseNodesFollowProgress() throws Exception {
        // A player who finished the first-level guide, passed level 1 (level 2 is unlocked) and
        // signed in today.
        GuideStep.GuideFirstLevel1.reset();
        SaveDataManager.getSaveData().levelStars.clear();
        SaveDataManager.getSaveData().levelCounts.clear();
        SaveDataManager.getSaveData().putLevelStars(1, 2);
        SaveDataManager.getSaveData().setLevelCountIfAbsent(2);
        if (DaySignManager.canSignToday()) DaySignManager.markSigned();

        // These are the coordinates of the title's Play button; the same tap reopens the map
        // further down.
        tap(640, 275);
        GameRun.runUntil(20, () -> LayerManager.top() instanceof LevelSelectScreen);
        run(1f);
        assertTrue(LayerManager.top() instanceof LevelSelectScreen);
        LevelMapPanel map = find(LevelMapPanel.class);
        // The lock state is read straight from the node's locked field through reflection.
        java.lang.reflect.Field locked = LevelMapPanel.LevelNode.class.getDeclaredField("locked");
        locked.setAccessible(true);
        StringBuilder nodes = new StringBuilder();
        for (int id = 1; id <= 5; id++) {
            LevelMapPanel.LevelNode node = map.findNode(id);
            // One letter per level: L for locked, C for the current node, O for open. "OCLLL"
            // means level 1 is passed, level 2 is current and 3 to 5 are still locked.
            nodes.append(locked.getBoolean(node) ? "L" : node.isCurrent() ? "C" : "O");
        }
        assertEquals("OCLLL", nodes.toString());
        // Uses the texture-only filter over the whole log since startGame cleared it.
        assertEquals(new ArrayList<String>(), missing(Headless.log));

        // the back button at the bottom left leads to the title, whose Play opens the map again
        tap(70, 50);
        assertTrue(GameRun.runUntil(5, () -> LayerManager.top() instanceof TitleScreen));
        run(2f);
        // Reopening the map leaves c_ starting on the level select screen it asserts.
        tap(640, 275);
        assertTrue(GameRun.runUntil(20, () -> LayerManager.top() instanceof LevelSelectScreen));
        run(1f);
    }

    /**
     * Unlike startGame's scan, this keeps only missing-texture lines and ignores failed loads.
     */
    static List<String> missing(List<String> log) {
        List<String> found = new ArrayList<>();
        for (String line : log) if (line.contains("No texture named")) found.add(line);
        return found;
    }

    @Test
    public void c_settingsTogglesSwitchSoundMusicAndTheSavedFlags() throws Exception {
        assertTrue(LayerManager.top() instanceof LevelSelectScreen);
        // Music is started first, so turning music off has something to stop.
        SoundManager.playMusic("mfx/monkeyjungle.mp3");
        tap(1224, 664);
        assertTrue(find(SettingLayer.class).isVisible());
        Actor sound = find(Class.forName(SettingLayer.class.getName() + "$d"));
        Actor music = find(Class.forName(SettingLayer.class.getName() + "$c"));
        boolean wasSound = SaveDataManager.getSaveData().isSound;
        boolean wasMusic = SaveDataManager.getSaveData().isMusic;
        // A flag that starts off gets one tap to turn it on, so the next pair of taps goes from on
        // to off.
        if (!wasSound) tap(sound);
        if (!wasMusic) tap(music);

        tap(sound);
        tap(music);
        assertFalse(SaveDataManager.getSaveData().isSound);
        assertFalse(SaveDataManager.getSaveData().isMusic);
        assertFalse(GameRun.musicPlaying);
        // The flags must also reach the save file, where "iss" and "ism" hold the sound and music
        // flags; the file's text is the failure message.
        String saved = Gdx.files.absolute(Gdx.files.getExternalStoragePath() + "/save.js.dat").readString();
        assertTrue(saved, saved.contains("\"iss\":false") && saved.contains("\"ism\":false"));
        // Cleared so the checks below see only sounds played from here on.
        GameRun.played.clear();
        SoundManager.queueSound("mfx/jump.mp3");
        // With sound off, a queued sound is never recorded, so played waits its half second and
        // answers false.
        assertFalse(played("mfx/jump.mp3"));

        tap(sound);
        tap(music);
        assertTrue(SaveDataManager.getSaveData().isSound && SaveDataManager.getSaveData().isMusic);
        assertTrue(GameRun.musicPlaying);
        // Turning sound back on plays the default button sound checked in a_.
        assertTrue(played("mfx/btn.mp3"));
        SoundManager.queueSound("mfx/jump.mp3");
        assertTrue(played("mfx/jump.mp3"));
        key(Input.Keys.BACK);
        assertTrue(LayerManager.top() instanceof LevelSelectScreen);
        // BACK closes the settings and removes the layer, so find no longer sees it.
        assertNull(find(SettingLayer.class));
    }

    /**
     * The smallest screen: refresh does nothing and onBack only counts its calls.
     */
    static class Screen extends LayerStack {
        int backs;

        @Override
        public void refresh() {
        }

        @Override
        protected boolean onBack() {
            backs++;
            return false;
        }
    }

    static class Popup extends PopupLayer {
        @Override
        protected void onHide() {
        }

        @Override
        protected void onShow() {
        }
    }

    @Test
    public void d_layersStackOnShowAreReplacedOnPushAndTakeBackFromTheTop() {
        LayerStack map = LayerManager.top();
        Screen screen = new Screen();
        LayerManager.show(screen);
        assertSame(screen, LayerManager.top());
        // show puts the new screen on top in the same parent as the map, without removing the map.
        assertSame(map.getParent(), screen.getParent());

        Popup popup = new Popup();
        screen.addActor(popup);
        popup.show();
        // A shown popup takes the first back key and hides, so the screen's onBack is not reached.
        key(Input.Keys.BACK);
        assertFalse(popup.isVisible());
        assertEquals(0, screen.backs);
        // ESCAPE also acts as back; with no popup left, it reaches the screen's onBack.
        key(Input.Keys.ESCAPE);
        assertEquals(1, screen.backs);

        Screen next = new Screen();
        LayerManager.push(next);
        // The push completes only after frames have run, so the checks wait half a second.
        run(0.5f);
        assertSame(next, LayerManager.top());
        // push replaces the stack: both the earlier screen and the map are removed.
        assertNull(screen.getParent());
        assertNull(map.getParent());
    }

    @Test
    public void e_imagesComeFromAnAtlasThenALooseFileThenNoPic() {
        ResourceManager.addAtlas("spine/Monkey_texture.atlas", true);
        TextureAtlas atlas = ResourceManager.getAssetManager().get("spine/Monkey_texture.atlas", TextureAtlas.class);
        // A name found in a loaded atlas resolves to that atlas region, same texture and same x
        // offset.
        TextureRegion fromAtlas = ResourceManager.getRegion("spine/Monkey_texture/skin2");
        assertSame(atlas.findRegion("spine/Monkey_texture/skin2").getTexture(), fromAtlas.getTexture());
        assertEquals(atlas.findRegion("spine/Monkey_texture/skin2").getRegionX(), fromAtlas.getRegionX());

        // A name in no atlas is loaded as a whole file through the asset manager.
        TextureRegion loose = ResourceManager.getRegion("logo.png");
        assertSame(ResourceManager.getAssetManager().get("logo.png", Texture.class), loose.getTexture());

        // A name found neither way yields the shared missing-texture image instead of null.
        TextureRegion none = ResourceManager.getRegion("nowhere/none.png");
        assertSame(ResourceManager.getMissingTexture(), none.getTexture());
        assertNotSame(ResourceManager.getMissingTexture(), loose.getTexture());
    }
}
