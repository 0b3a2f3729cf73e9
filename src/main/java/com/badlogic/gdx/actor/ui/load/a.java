package com.badlogic.gdx.actor.ui.load;

import com.badlogic.gdx.config.LevelConfig;
import com.badlogic.gdx.config.f;
import com.badlogic.gdx.config.g;
import com.badlogic.gdx.data.GuideStep;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.k;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.net.c;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.Skin;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a extends LayerStack {
    private Image E;
    private float D;
    /**
     * The same list is queued for loading in o2 and walked again once loading ends, so add any new
     * sound here.
     */
    private final List<String> F = new ArrayList<>(Arrays.asList(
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

    private void n2() {
        c.h();
        c.f();
    }

    /**
     * Queues sounds and only those atlases whose file check f() passes, loads the config tables,
     * and rebuilds j.a.
     */
    private void o2() {
        if (GuideStep.GuideLevel1.h()) {
            DebugLog.log("初始化 新手引导");
        }
        for (String path : F) {
            ResourceManager.s().i0(path, com.badlogic.gdx.audio.Sound.class);
        }

        if (ResourceManager.x("gfx.append.atlas").f()) {
            ResourceManager.p("gfx.append.atlas", false);
        }
        if (ResourceManager.x("gfx.atlas").f()) {
            ResourceManager.p("gfx.atlas", false);
        }
        if (ResourceManager.x("uinew.atlas").f()) {
            ResourceManager.p("uinew.atlas", false);
        }
        com.badlogic.gdx.manager.ConfigManager.f(com.badlogic.gdx.config.TiledElemConfig.class, "config/mapElem.txt");
        com.badlogic.gdx.manager.ConfigManager.f(LevelConfig.class, "config/levelConfig.txt");
        com.badlogic.gdx.manager.ConfigManager.f(f.class, "config/looplevelConfig.txt");
        com.badlogic.gdx.manager.ConfigManager.f(g.class, "config/loopLevelSetConfig.txt");
        // Cleared before the rebuild so a second run does not duplicate levels.
        ConfigRegistry.a.clear();
        // group levels by d(), each list kept in ascending b() order
        levels:
        for (LevelConfig levelConfig : com.badlogic.gdx.manager.ConfigManager.e(LevelConfig.class).values()) {
            // Levels with a negative d() or a b() below 1 are left out.
            if (levelConfig.d() >= 0 && levelConfig.b() >= 1) {
                Map<Integer, com.badlogic.gdx.utils.Array<LevelConfig>> stages = ConfigRegistry.a;
                com.badlogic.gdx.utils.Array<LevelConfig> levelList = stages.get(levelConfig.d());
                if (levelList == null) {
                    levelList = new com.badlogic.gdx.utils.Array<LevelConfig>();
                    stages.put(levelConfig.d(), levelList);
                    levelList.a(levelConfig);
                } else {
                    // When b() is larger than the last entry it is appended. Otherwise the list is
                    // scanned backwards and the level is inserted after the first entry with a
                    // smaller b(). For example, 4 into [2, 5, 9] gives [2, 4, 5, 9]. An equal b()
                    // lands before the existing one.
                    if (levelConfig.b() > levelList.get(levelList.b - 1).b()) {
                        levelList.a(levelConfig);
                    } else {
                        for (int index = levelList.b - 2; index >= 0; index--) {
                            if (levelConfig.b() > levelList.get(index).b()) {
                                levelList.i(index + 1, levelConfig);
                                // Skips the insert at position 0, which is reached only when no
                                // entry is smaller.
                                continue levels;
                            }
                        }
                        levelList.i(0, levelConfig);
                    }
                }
            }
        }
        // This click sound is one of the files in F, so it is loaded by the time buttons are used.
        com.badlogic.gdx.listener.b.i = "mfx/btn.mp3";
        com.badlogic.gdx.manager.GameState.f = true;
        com.badlogic.gdx.api.AdManager.b();
        com.badlogic.gdx.api.AdManager.x();
        com.badlogic.gdx.api.AdManager.y();
        com.badlogic.gdx.spine.utils.SkeletonCache.x();
        com.badlogic.gdx.spine.utils.SkeletonCache.F(new com.badlogic.gdx.spine.utils.SkeletonCache.c() {
            final Map<String, String> a = new HashMap<>();

            // folder part of a path, cached per path
            private String a(String path) {
                // Example: "a/b/c.json" gives "a/b/". A path with no '/' gives an empty folder.
                String dir = a.get(path);
                if (dir == null) {
                    dir = path.substring(0, path.lastIndexOf('/') + 1);
                    a.put(path, dir);
                }
                return dir;
            }

            @Override
            public TextureRegion b(com.esotericsoftware.spine.SkeletonData attachment, Skin parser, String atlasKey, String regionKey) {
                String imagePath = attachment.k();

                // Spine paths look the region up in their atlas under p.h(path) + regionKey. A
                // missing region logs a warning and falls back to n.B(). Without an atlas, a loose
                // png under spine/<m()>_texture/ is used.
                if (imagePath.startsWith("spine/")) {
                    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = EffectManager.f(attachment.k());

                    if (atlas != null) {
                        String key = EffectManager.h(attachment.k()) + regionKey;
                        System.out.println(key);
                        TextureRegion reg = atlas.c(key);

                        if (reg == null)
                            com.badlogic.gdx.Gdx.a.log("WARN", "atlas region not found, path : " + key);


                        return reg == null ? ResourceManager.B() : reg;
                    } else {
                        return ResourceManager.C("spine/" + attachment.m() + "_texture/" + regionKey + ".png");
                    }
                }
                // Any other path resolves the region relative to the attachment's folder.
                String dir = a(imagePath);
                return ResourceManager.C(dir + regionKey);
            }

            @Override
            public com.badlogic.gdx.files.FileHandle getFile(String path) {
                return ResourceManager.x(path);
            }
        });
    }

    @Override
    public void c2() {
        Image background = GameUiUtils.j();
        background.C(com.badlogic.gdx.graphics.Color.e);
        E1(background);
        background.F1(true);
        E = GameUiUtils.j();
        E.i1(12);
        E.C(com.badlogic.gdx.graphics.Color.l);
        // The bar starts 0 wide and 5 high, and its width grows as loading proceeds.
        E.r1(0f, 5f);
        E1(E);

        com.badlogic.gdx.scenes.scene2d.Actor logo = GameUiUtils.u("logo.png");
        E1(logo);
        logo.l1(E0() / 2f, s0() / 2f, 1);
        logo.v().d = 0f;
        logo.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.J(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.g(0.5f),
                new com.badlogic.gdx.action.b() {
                    @Override
                    public void i() {
                        // o2 must queue the assets before the loading wait below starts polling
                        // q0().
                        com.badlogic.gdx.api.AdManager.o().g();
                        a.this.o2();
                        a.this.n2();
                    }
                },
                new com.badlogic.gdx.action.a(),
                // waits until loading is done, updating the progress bar
                new com.badlogic.gdx.scenes.scene2d.Action() {
                    @Override
                    public boolean act(float delta) {
                        a.this.D += delta;
                        if (ResourceManager.s().q0()) {
                            // The width is T() times the layer width, for example 0.5 × 720 = 360.
                            // It is set on both branches, so the bar shows its final value on the
                            // last frame.
                            a.this.E.w1(ResourceManager.s().T() * a.this.E0());
                            return true;
                        } else {
                            a.this.E.w1(ResourceManager.s().T() * a.this.E0());
                            return false;
                        }
                    }
                },
                com.badlogic.gdx.scenes.scene2d.actions.Actions.e(Math.max(2.5f - D, 0f)),
                new com.badlogic.gdx.action.b() {
                    @Override
                    public void i() {
                        for (String soundFile : a.this.F) {
                            com.badlogic.gdx.manager.SoundManager.s(soundFile).D(0.0f);
                        }
                        com.badlogic.gdx.util.p.d();
                        LayerManager.j(new com.badlogic.gdx.actor.ui.title.TitleScreen());
                        if (com.badlogic.gdx.util.AdManager.f()) {
                            int defaultCount = com.badlogic.gdx.manager.GameGlobals.k;
                            // The Logo call is made only when e.f() holds, f.k is nonzero and k.b
                            // accepts it.
                            if (defaultCount != 0 && k.b(defaultCount)) {
                                com.badlogic.gdx.util.AdManager.p("Logo", false, null);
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
