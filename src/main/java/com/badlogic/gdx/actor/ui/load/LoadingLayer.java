/*
 * Runs the startup loading screen. refresh() adds a white background, a blue bar and the logo,
 * then queues one chain of actions. The chain loads resources and game data, then waits on the
 * asset manager's q0() while sizing the bar from T(). Next it waits until the shared elapsed total
 * reaches 2.5 seconds, then calls D(0.0f) on every sound, runs FontCache.init() and pushes the
 * TitleScreen. loadResources queues the sounds, adds the atlases whose files pass f(), loads four
 * config tables and groups level configs by stage into ConfigRegistry.levelConfigs. It also calls
 * the AdManager set-up methods and installs the region provider Spine skeletons use for textures.
 */
package com.badlogic.gdx.actor.ui.load;

import com.badlogic.gdx.config.LevelConfig;
import com.badlogic.gdx.config.FlyGiftConfig;
import com.badlogic.gdx.config.DiffRewardConfig;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.net.GameDataStore;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.Skin;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadingLayer extends LayerStack {
    /**
     * Set in refresh(); the polling action writes T() × E0() into it each frame, so T() at 0.5
     * with E0() at 720 gives 360.
     */
    private Image progressBar;
    /**
     * Seconds summed from delta by both wait actions and never reset, so polling time counts
     * toward 2.5. For example, 1.8 s of polling leaves 0.7 s for the second wait, and 3 s leaves
     * none.
     */
    private float elapsed;
    /**
     * The same list is queued for loading in loadResources and walked again once loading ends, so add any new
     * sound here.
     */
    private final List<String> soundPaths = new ArrayList<>(Arrays.asList(
            "mfx/btn.mp3",
            "mfx/dead_block.mp3",
            "mfx/pipe_enter.mp3",
            "mfx/eated.mp3",
            "mfx/snowman.mp3",

            "mfx/gameover.mp3",
            "mfx/high_score.mp3",
            "mfx/trampoline_jump.mp3",
            "mfx/mushroom_appear.mp3",
            "mfx/mushroom_catch.mp3",

            "mfx/jump.mp3",
            "mfx/stone_block.mp3",
            "mfx/hit_block.mp3",
            "mfx/banana.mp3",
            "mfx/slow.mp3",

            "mfx/splash.mp3",
            "mfx/huodeyaoshi.mp3",
            "mfx/baoxiangjiesuo.mp3",
            "mfx/caishuisheng.mp3",
            "mfx/fuhuodaojishi.mp3",

            "mfx/jiemiandaojishi.mp3",
            "mfx/feipaisheng.mp3",
            "mfx/huangguan.mp3",
            "mfx/zhuangjishitou.mp3",
            "mfx/niaojiao.mp3",

            "mfx/yerenjiaohan.mp3",
            "mfx/yanhuacaidai.mp3",
            "mfx/guanqiajiesuo.mp3",
            "mfx/huodedaoju.mp3",
            "mfx/gunshi.mp3",

            "mfx/yezhuchongzhuang.mp3",
            "mfx/zhizhuwang.mp3"
    ));

    /**
     * Runs in the same callback as loadResources, right after it, before the polling step begins.
     */
    private void initGameData() {
        GameDataStore.init();
        GameDataStore.load();
    }

    /**
     * Queues sounds and only those atlases whose file check f() passes, loads the config tables,
     * and rebuilds ConfigRegistry.levelConfigs.
     */
    private void loadResources() {
        // Only logs; the guide state changes nothing else in loading.
        if (GuideStep.GuideLevel1.isDone()) {
            DebugLog.log("初始化 新手引导");
        }
        for (String path : soundPaths) {
            // Each path is passed with Sound.class; the same list drives the D(0.0f) pass once
            // loading ends.
            ResourceManager.getAssetManager().i0(path, com.badlogic.gdx.audio.Sound.class);
        }

        if (ResourceManager.getFileHandle("gfx.append.atlas").f()) {
            ResourceManager.addAtlas("gfx.append.atlas", false);
        }
        if (ResourceManager.getFileHandle("gfx.atlas").f()) {
            ResourceManager.addAtlas("gfx.atlas", false);
        }
        if (ResourceManager.getFileHandle("uinew.atlas").f()) {
            ResourceManager.addAtlas("uinew.atlas", false);
        }
        // These loads come before getConfigs(LevelConfig.class) below, which reads the
        // levelConfig.txt table.
        com.badlogic.gdx.manager.ConfigManager.load(com.badlogic.gdx.config.TiledElemConfig.class, "config/mapElem.txt");
        com.badlogic.gdx.manager.ConfigManager.load(LevelConfig.class, "config/levelConfig.txt");
        com.badlogic.gdx.manager.ConfigManager.load(FlyGiftConfig.class, "config/looplevelConfig.txt");
        com.badlogic.gdx.manager.ConfigManager.load(DiffRewardConfig.class, "config/loopLevelSetConfig.txt");
        // Cleared first so running loadResources again rebuilds the map instead of adding
        // duplicates.
        ConfigRegistry.levelConfigs.clear();
        // group levels by getStage(), each list kept in ascending getMainGroupId() order
        levels:
        for (LevelConfig levelConfig : com.badlogic.gdx.manager.ConfigManager.getConfigs(LevelConfig.class).values()) {
            // Levels with a negative getStage() or a getMainGroupId() below 1 are left out.
            if (levelConfig.getStage() >= 0 && levelConfig.getMainGroupId() >= 1) {
                Map<Integer, com.badlogic.gdx.utils.Array<LevelConfig>> stages = ConfigRegistry.levelConfigs;
                com.badlogic.gdx.utils.Array<LevelConfig> levelList = stages.get(levelConfig.getStage());
                if (levelList == null) {
                    levelList = new com.badlogic.gdx.utils.Array<LevelConfig>();
                    stages.put(levelConfig.getStage(), levelList);
                    levelList.a(levelConfig);
                } else {
                    // When getMainGroupId() is larger than the last entry it is appended. Otherwise the list is
                    // scanned backwards and the level is inserted after the first entry with a
                    // smaller getMainGroupId(). For example, 4 into [2, 5, 9] gives [2, 4, 5, 9]. An equal one
                    // lands before the existing one.
                    if (levelConfig.getMainGroupId() > levelList.get(levelList.size - 1).getMainGroupId()) {
                        levelList.a(levelConfig);
                    } else {
                        // Starts at size - 2 because the last entry was already compared above.
                        for (int index = levelList.size - 2; index >= 0; index--) {
                            if (levelConfig.getMainGroupId() > levelList.get(index).getMainGroupId()) {
                                levelList.i(index + 1, levelConfig);
                                // Moves to the next level so the fallback insert at index 0 is
                                // skipped once a place is found.
                                continue levels;
                            }
                        }
                        // Reached when no entry has a smaller id, e.g. 1 into [3, 5] checks 5,
                        // then 3, and gives [1, 3, 5].
                        levelList.i(0, levelConfig);
                    }
                }
            }
        }
        // This click sound is one of the files in soundPaths, so it is loaded by the time buttons are used.
        com.badlogic.gdx.listener.ActorHighlightListener.defaultSound = "mfx/btn.mp3";
        com.badlogic.gdx.manager.GameState.active = true;
        com.badlogic.gdx.api.AdManager.initLegacyAds();
        com.badlogic.gdx.api.AdManager.initAllAds();
        com.badlogic.gdx.api.AdManager.resetLegacyCore();
        // Called only for its side effect; the returned instance is dropped.
        com.badlogic.gdx.spine.utils.SkeletonCache.getInstance();
        com.badlogic.gdx.spine.utils.SkeletonCache.setRegionProvider(new com.badlogic.gdx.spine.utils.SkeletonCache.RegionProvider() {
            // Per-path cache of folder prefixes; it grows with each distinct non-spine name and is
            // never cleared.
            final Map<String, String> dirCache = new HashMap<>();

            // folder part of a path, cached per path
            private String getDir(String path) {
                String dir = dirCache.get(path);
                if (dir == null) {
                    // Keeps the trailing slash, e.g. "fx/fire/a.json" gives "fx/fire/"; a name
                    // with no slash gives an empty prefix, since lastIndexOf returns -1.
                    dir = path.substring(0, path.lastIndexOf('/') + 1);
                    dirCache.put(path, dir);
                }
                return dir;
            }

            @Override
            public TextureRegion findRegion(com.esotericsoftware.spine.SkeletonData attachment, Skin parser, String atlasKey, String regionKey) {
                // The skeleton data's name, not atlasKey, decides which lookup path runs.
                String imagePath = attachment.getName();

                // Spine paths look the region up in their atlas under EffectManager.getAtlasFolderPath(path) + regionKey. A
                // missing region logs a warning and falls back to ResourceManager.getDefaultDrawable(). Without an atlas, a loose
                // png under spine/<m()>_texture/ is used.
                if (imagePath.startsWith("spine/")) {
                    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = EffectManager.getAtlas(attachment.getName());

                    if (atlas != null) {
                        String key = EffectManager.getAtlasFolderPath(attachment.getName()) + regionKey;
                        System.out.println(key);
                        TextureRegion reg = atlas.c(key);

                        if (reg == null)
                            com.badlogic.gdx.Gdx.app.log("WARN", "atlas region not found, path : " + key);


                        return reg == null ? ResourceManager.getDefaultDrawable() : reg;
                    } else {
                        return ResourceManager.getRegion("spine/" + attachment.m() + "_texture/" + regionKey + ".png");
                    }
                }
                String dir = getDir(imagePath);
                // Non-spine names resolve to the name's folder plus regionKey, e.g. "fx/a.json"
                // with "glow" gives "fx/glow".
                return ResourceManager.getRegion(dir + regionKey);
            }

            @Override
            public com.badlogic.gdx.files.FileHandle getFile(String path) {
                // Files resolve through ResourceManager.getFileHandle, the same call loadResources
                // uses for its atlas checks.
                return ResourceManager.getFileHandle(path);
            }
        });
    }

    @Override
    public void refresh() {
        Image background = GameUiUtils.createFullScreenImage();
        background.C(com.badlogic.gdx.graphics.Color.WHITE);
        E1(background);
        background.F1(true);
        progressBar = GameUiUtils.createFullScreenImage();
        progressBar.i1(12);
        progressBar.C(com.badlogic.gdx.graphics.Color.BLUE);
        progressBar.r1(0f, 5f);
        E1(progressBar);

        com.badlogic.gdx.scenes.scene2d.Actor logo = GameUiUtils.loadImage("logo.png");
        E1(logo);
        logo.l1(E0() / 2f, s0() / 2f, 1);
        logo.v().a = 0f;
        // Each custom Action below is called every frame until its act returns true, which is how
        // the two waits hold the chain.
        logo.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.J(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.g(0.5f),
                new com.badlogic.gdx.action.CallAction() {
                    @Override
                    public void invoke() {
                        // loadResources must queue the assets before the loading wait below starts polling
                        // q0().
                        com.badlogic.gdx.api.AdManager.getAdService().update();
                        LoadingLayer.this.loadResources();
                        LoadingLayer.this.initGameData();
                    }
                },
                new com.badlogic.gdx.action.IntegrityCheckAction(),
                // waits until loading is done, updating the progress bar
                new com.badlogic.gdx.scenes.scene2d.Action() {
                    @Override
                    public boolean act(float delta) {
                        // Adds delta before checking q0(), so the polling frames count toward the
                        // 2.5 second total.
                        LoadingLayer.this.elapsed += delta;
                        if (ResourceManager.getAssetManager().q0()) {
                            // Both branches size the bar the same way, so the finishing frame
                            // leaves it at T() times E0().
                            LoadingLayer.this.progressBar.w1(ResourceManager.getAssetManager().T() * LoadingLayer.this.E0());
                            return true;
                        } else {
                            LoadingLayer.this.progressBar.w1(ResourceManager.getAssetManager().T() * LoadingLayer.this.E0());
                            return false;
                        }
                    }
                },
                // waits out whatever remains of the 2.5 second minimum, counted from the start of loading
                new com.badlogic.gdx.scenes.scene2d.Action() {
                    @Override
                    public boolean act(float delta) {
                        LoadingLayer.this.elapsed += delta;
                        return LoadingLayer.this.elapsed >= 2.5f;
                    }
                },
                new com.badlogic.gdx.action.CallAction() {
                    @Override
                    public void invoke() {
                        for (String soundFile : LoadingLayer.this.soundPaths) {
                            // Every path here was queued in loadResources, so getSound is asked
                            // only for sounds that were loaded.
                            com.badlogic.gdx.manager.SoundManager.getSound(soundFile).D(0.0f);
                        }
                        com.badlogic.gdx.util.FontCache.init();
                        // FontCache.init() runs before the TitleScreen is made and pushed.
                        LayerManager.push(new com.badlogic.gdx.actor.ui.title.TitleScreen());
                        if (com.badlogic.gdx.util.AdManager.hasBannerAd()) {
                            int defaultCount = com.badlogic.gdx.manager.GameGlobals.defaultCount;
                            // The Logo call is made only when hasBannerAd() holds, defaultCount is nonzero and isUnlocked
                            // accepts it.
                            if (defaultCount != 0 && ConfigEntries.isUnlocked(defaultCount)) {
                                com.badlogic.gdx.util.AdManager.showAdAndNotify("Logo", false, null);
                            }
                        }
                    }
                }
        ));
    }

    @Override
    public void dispose() {
    }
}
