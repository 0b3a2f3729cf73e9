/*
 * Draws a level progress bar: a background, a fill bar, an end marker and a scaled-down running
 * Player figure that tracks the fill. setProgress turns a value into a 0-1 fraction that drives
 * both the fill and the figure. setTotalScore also places a one-time best marker from the stored
 * best score, which recordBest raises when it is beaten.
 */
package app.scene;

import app.core.EffectCache;
import app.util.SpriteFactory;
import game.data.GameStorageKeys;
import game.entity.Player;
import n2.Config;
import p2.Actor;
import p2.Group;
import r2.Image;
import t.ProgressBar;

/**
 * 关卡进度条
 */
public class LevelProgressBar extends Group {

	private final ProgressBar progressBar;
	private final Player progressSlider;

	private float totalScore; // 当前关卡总分
	private Image bestMark;

	public LevelProgressBar() {

		setTransform(false);

		Actor progressBg = SpriteFactory.loadSprite("uinew/game/lc-jindutiao-di.png");
		addActor(progressBg);
		setSize(progressBg.getWidth(), progressBg.getHeight());

		progressBar = new ProgressBar(
				SpriteFactory.loadRegion("uinew/game/lc-jindutiao.png"), ProgressBar.Orientation.Horizon);
		addActor(progressBar);
		SpriteFactory.alignTo(progressBar, progressBg);

		Actor progressEnd = SpriteFactory.loadSprite("uinew/game/lc-qz.png");
		addActor(progressEnd);
		progressEnd.setPosition(getWidth() - 8, getHeight() / 2 + 10, 1);

		progressSlider = new Player(null) {
			@Override
			public void act(float delta) {
				super.act(delta);
				// Runs after the base act every frame, so the indicator stays hidden whatever
				// super.act sets.
				indicator.setVisible(false);
			}
		};

		progressSlider.setAnimation(Player.PlayerAnimation.run);
		addActor(progressSlider);
		progressSlider.setPosition(0, getHeight() / 2, 1);
		progressSlider.setScale(0.2f);
	}

	/**
	 * 创建并放置最佳成绩标签
	 */
	private void updateBestMark() {
		final int goal = GameStorageKeys.gameMoveBestKey.get(EffectCache.loaded);

		// 有最佳成绩且尚未创建标签时创建
		if (goal > 0 && bestMark == null) {
			this.bestMark = SpriteFactory.loadSprite("uinew/game/best.png");
			addActor(this.bestMark);

			// 最佳标签的进度比
			float progress = goal * 1f / totalScore;
			if (progress >= 1) {
				progress = 1;
			}

			// 更新最佳标签的位置
			bestMark.setPosition(progress * (getWidth() - 10), -20, 1);
		}
	}

	/**
	 * 记录最佳成绩
	 *
	 * @param score 当前关卡的成绩
	 */
	public void recordBest(float score) {
		Config goal = GameStorageKeys.gameMoveBestKey;
		if (score > goal.get(EffectCache.loaded)) {
			// Stored as an int, truncating fractions; an equal or lower score leaves the record
			// unchanged.
			goal.put(EffectCache.loaded, (int) score);
		}
	}

	/**
	 * 设置当前关卡的总分
	 *
	 * @param totalScore 当前总分数
	 */
	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
		updateBestMark();
	}

	/**
	 * 设置进度条的进度
	 *
	 * @param progress 当前进度值
	 * @param max      进度最大值
	 */
	public void setProgress(float progress, float max) {

		if (max <= 0) return;

		// 30 of 120 fills a quarter and puts the figure at width*0.25-5; overshoot clamps to full.
		progress = progress / max; // 进度转换为 0-1
		if (progress >= 1) {
			progress = 1;
		}

		progressBar.setFill(progress, true);
		progressSlider.setX(getWidth() * progress - 5, 1);
	}
}
