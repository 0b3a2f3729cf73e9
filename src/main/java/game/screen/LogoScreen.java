/*
 * Shows a background, a progress bar and a fading logo, and drives startup as one action sequence
 * on the logo. After a half-second fade-in, one step resets the animation registry, queues sounds,
 * atlases and config files, builds the per-group sorted level lists and installs a skeleton region
 * resolver, then initialises and loads game data. A later step pumps ResourceManager.update each
 * frame, widening the bar with progress until loading ends. The next waits until 2.5 seconds have
 * passed in total. The last plays every sound at volume 0, completes the launcher, switches to
 * HomeScreen and may open a placement. The sequence order is what guarantees loading has finished
 * before sounds are played.
 */
package game.screen;

import actions.ActionFactory;

import actors.ColorRect;

import anim.SkeletonLoader;

import app.core.AtlasCache;
import app.core.ConfigManager;
import app.core.GameState;
import app.core.ItemStats;
import app.core.Koopa;
import app.core.ResourceManager;
import app.core.SoundManager;

import app.progress.GuideStep;

import app.util.DebugLog;
import app.util.Launcher;
import app.util.Placements;
import app.util.SpriteFactory;

import assets.AnimationRegistry;

import audio.Sound;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import config.LevelConfig;
import config.MapElemConfig;
import config.RewardConfig;
import config.StageConfig;

import data.GameDataStore;

import files.GameFile;

import graphics.RgbaColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import menu.HomeScreen;

import nav.ModeRules;
import nav.ScreenManager;

import platform.Env;

import scene.ImageActor;
import scene.TimedAction;

import screens.StageScreen;

import skeleton.AttachmentInfo;
import skeleton.SkeletonAsset;

import steps.FrameStep;
import steps.RunStep;

import ui.ClickButton;

import utils.ItemArray;

public class LogoScreen extends StageScreen {
	/**
	 * This one list drives both the load queue and the final silent playback, so a sound added
	 * here is handled in both places.
	 */
	private final List<String> soundPaths = new ArrayList<String>(Arrays.asList(new String[] { "mfx/btn.mp3",
			"mfx/dead_block.mp3", "mfx/pipe_enter.mp3", "mfx/eated.mp3", "mfx/snowman.mp3", "mfx/gameover.mp3",
			"mfx/high_score.mp3", "mfx/trampoline_jump.mp3", "mfx/mushroom_appear.mp3", "mfx/mushroom_catch.mp3",
			"mfx/jump.mp3", "mfx/stone_block.mp3", "mfx/hit_block.mp3", "mfx/banana.mp3", "mfx/slow.mp3",
			"mfx/splash.mp3", "mfx/huodeyaoshi.mp3", "mfx/baoxiangjiesuo.mp3", "mfx/caishuisheng.mp3",
			"mfx/fuhuodaojishi.mp3", "mfx/jiemiandaojishi.mp3", "mfx/feipaisheng.mp3", "mfx/huangguan.mp3",
			"mfx/zhuangjishitou.mp3", "mfx/niaojiao.mp3", "mfx/yerenjiaohan.mp3", "mfx/yanhuacaidai.mp3",
			"mfx/guanqiajiesuo.mp3", "mfx/huodedaoju.mp3", "mfx/gunshi.mp3", "mfx/yezhuchongzhuang.mp3",
			"mfx/zhizhuwang.mp3" }));
	/**
	 * Seconds counted by both timed steps and never reset, so time spent loading counts toward the
	 * 2.5 second wait.
	 */
	private float elapsed;
	
	private ColorRect progressBar;	// 进度
	
	public LogoScreen() {
		super();
	}
	
	@Override
	public void onSetup() {
		// setup background
		final ColorRect bg = SpriteFactory.createRect();
		bg.setColor(RgbaColor.BACKGROUND);
		addActor(bg);
		bg.setFillParent(true);
		
		// setup progress bar
		progressBar = SpriteFactory.createRect();
		progressBar.setAlign(12);
		progressBar.setColor(RgbaColor.PROGRESS);
		// The bar starts at zero width and 5 high; its width becomes progress times screen width,
		// e.g. 0.4 on an 800-wide screen gives 320.
		progressBar.setSize(0, 5);
		addActor(progressBar);
		
		// setup logo
		ImageActor label = SpriteFactory.createImage("logo.png");
		addActor(label);
		label.setPosition(getWidth() / 2, getHeight() / 2, 1);
		RgbaColor color = label.getColor();
		// Alpha starts at zero so the fade-in begins from invisible.
		color.a = 0;
		label.addAction(ActionFactory.sequence(ActionFactory.fadeIn(0.5f), //
				new RunStep() {
					@Override
					public void run() {
						AnimationRegistry.getInstance().reset();
						loadResources();
						initGameData();
					}
				}, //
				new FrameStep(), //
				new TimedAction() {
					@Override
					public boolean act(float delta) {
						elapsed += delta;
						ResourceManager instance = ResourceManager.getInstance();
						// Both branches set the width, so the bar reaches its final progress on
						// the frame loading completes, and returning true ends this step.
						if (instance.update()) {
							progressBar.setWidth(instance.getProgress() * LogoScreen.this.getWidth());
							return true;
						}
						
						progressBar.setWidth(instance.getProgress() * LogoScreen.this.getWidth());
						return false;
					}
				}, //
				new TimedAction() {
					@Override
					public boolean act(float delta) {
						elapsed += delta;
						// Example: if loading took 1.8 s, this step waits only about 0.7 s more.
						return elapsed >= 2.5f;
					}
				}, //
				new RunStep() {
					@Override
					public void run() {
						for (String path : soundPaths) {
							// Runs only after the loading step has finished, so every listed sound
							// is loaded by now.
							SoundManager.get(path).play(0.0f);
						}
						Launcher.complete();
						ScreenManager.setScreen(new HomeScreen());
						// A placement opens only when placements are available, the mode is
						// nonzero and ModeRules allows that mode.
						if (Placements.isAvailable()) {
							final int gameSub = GameState.mode;
							if (gameSub != 0 && ModeRules.allows(gameSub)) {
								Placements.open("Logo", false, null);
							}
						}
					}
				}));
	}
	
	@Override
	public void dispose() {
	}
	
	private void initGameData() {
		GameDataStore.init();
		GameDataStore.load();
	}
	
	private void loadResources() {

		// Only logs when the first guide step is active; nothing else depends on this check.
		if (GuideStep.GuideLevel1.isActive()) {
			DebugLog.log("初始化 新手引导");
		} 
		
		for (String path : soundPaths) {
			ResourceManager.getInstance().load(path, Sound.class);
		}
		// Each atlas is loaded only if its file exists; a missing one is skipped without error.
		if (ResourceManager.getFile("gfx.append.atlas").exists())
			ResourceManager.loadAtlas("gfx.append.atlas", false);
		if (ResourceManager.getFile("gfx.atlas").exists())
			ResourceManager.loadAtlas("gfx.atlas", false);
		if (ResourceManager.getFile("uinew.atlas").exists())
			ResourceManager.loadAtlas("uinew.atlas", false);

		ConfigManager.load(MapElemConfig.class, "config/mapElem.txt"); // 地图元素
		ConfigManager.load(LevelConfig.class, "config/levelConfig.txt"); // 关卡配置
		ConfigManager.load(RewardConfig.class, "config/looplevelConfig.txt");
		ConfigManager.load(StageConfig.class, "config/loopLevelSetConfig.txt");
		
		// 缓存 LevelConfig
		ItemStats.levels.clear();
		for (LevelConfig levelConfig : ConfigManager.getAll(LevelConfig.class).values()) {
			// Levels with a negative group or an order below 1 stay out of the cache.
			if (levelConfig.getGroup() < 0 || levelConfig.getOrder() < 1) 
				continue;
			
			ItemArray<LevelConfig> items = ItemStats.levels.get(levelConfig.getGroup());
			if (items == null) {
				ItemStats.levels.put(levelConfig.getGroup(), items = new ItemArray<>());
				items.add(levelConfig);
				continue;
			}
			// Orders above the current last entry are appended directly, the common case for input
			// already in order.
			if (levelConfig.getOrder() > items.get(items.size - 1).getOrder()) {
				items.add(levelConfig);
				continue;
			}
			// 按顺序插入
			for (int kSearch = items.size - 2; kSearch >= 0; kSearch--) {
				if (levelConfig.getOrder() > items.get(kSearch).getOrder()) { 
					items.insert(kSearch + 1, levelConfig);
					// Nulling marks the level as placed so the fallback below does not insert it
					// again.
					levelConfig = null;
					break;
				}
			}
			if (levelConfig != null) {
				// Smaller than every entry: inserting 2 into [3,5] gives [2,3,5].
				items.insert(0, levelConfig);
			}
		}
				
		ClickButton.clickSound = "mfx/btn.mp3"; // set default click sound file
		Koopa.enabled = true;
		AnimationRegistry.prepare();
		AnimationRegistry.preload();
		AnimationRegistry.finishSetup();
		
		// Resetting before setResolver keeps the resolver below as the one in effect.
		SkeletonLoader.reset();
		
		// 自定义资源加载器
		SkeletonLoader.setResolver(new SkeletonLoader.RegionResolver() {

			final Map<String, String> dirCache = new HashMap<>();

			// Caches the prefix up to and including the last slash, e.g. "anim/hero.json" gives
			// "anim/", so repeated lookups reuse one string.
			private String getDir(final String path) {
				String dir = dirCache.get(path);
				if (dir == null) {
					dir = path.substring(0, path.lastIndexOf('/') + 1);
					dirCache.put(path, dir);
				}
				return dir;
			}

			@Override
			public TextureRegion resolve(SkeletonAsset ao, AttachmentInfo bo, String csName,
					String csSlotAt) {

				String atlasName = ao.getPath();
				if (atlasName.startsWith("spine/")) {
					// spine 资源: 先查图集, 没有图集时读取 _texture 目录下的 png
					TextureAtlas atlas = AtlasCache.findAtlas(ao.getPath());
					if (atlas != null) {
						String t_path = AtlasCache.getPrefix(ao.getPath()) + csSlotAt;
						System.out.println(t_path);
						TextureRegion region = atlas.b(t_path);
						if (region == null) {
							Env.app.log("WARN", "atlas region not found, path : " + t_path);
						}
						// A missing region is logged as a warning and replaced by
						// ResourceManager's missing-region placeholder rather than returning null.
						return region == null ? ResourceManager.getMissingRegion() : region;
					}

					// Without an atlas the region comes from "spine/" + asset name + "_texture/" +
					// csSlotAt + ".png".
					return ResourceManager.getRegion("spine/" + ao.getName() + "_texture/" + csSlotAt + ".png");
				}

				// Use cached dir name, to avoid GC.
				return ResourceManager.getRegion(getDir(atlasName) + csSlotAt);
			}

			@Override
			public GameFile getFile(String fileName) {
				// Skeleton file lookups go straight through ResourceManager.getFile.
				return ResourceManager.getFile(fileName);
			}
		});
	}
}
