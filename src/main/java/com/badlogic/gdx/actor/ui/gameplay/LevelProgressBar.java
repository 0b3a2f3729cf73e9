/*
 * Draws level progress as a background, a horizontal ProgressImage fill, an end icon and a running
 * Player head that moves with the fill. updateProgress turns cur/max into a fraction clamped at 1
 * and uses it for both the fill and the head. setMaxValue also places a best-score marker, once,
 * from the per-level value in GameProgressPreferences.bestMove. saveBestScore raises that stored
 * value but never lowers it.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.ProgressImage;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.preference.core.KeyedIntPreference;
import com.badlogic.gdx.preference.data.GameProgressPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;

/** 关卡进度条，显示角色在场景中的进度。 */
public class LevelProgressBar extends Group
{
	private final ProgressImage progressFill;
	private final Player progressHead;
	private Image bestMarker;
	private float maxValue;
	
	public LevelProgressBar()
	{
		U1(false);
		// bg
		Actor progressBg = GameUiUtils.loadImage("uinew/game/lc-jindutiao-di.png");
		E1(progressBg);
		r1(progressBg.E0(), progressBg.s0());
		
		progressFill = new ProgressImage(GameUiUtils.loadRegion("uinew/game/lc-jindutiao.png"), ProgressImage.Orientation.Horizon);
		E1(progressFill);
		GameUiUtils.centerOn(progressFill, progressBg);
		
		Actor progressIcon = GameUiUtils.loadImage("uinew/game/lc-qz.png");
		E1(progressIcon);
		progressIcon.l1(E0() - 8, s0() / 2f + 10, 1);
		
		// Head
		progressHead = new Player(null)
		{
			@Override
			public void act(float delta)
			{
				// On each frame, after Player's own act has run, v1(false) is applied to
				// shieldAnimation again.
				super.act(delta);
				shieldAnimation.v1(false);
			}
		};
		progressHead.setAnimation(Player.AnimationType.run);
		E1(progressHead);
		progressHead.l1(0, s0() / 2f, 1);
		progressHead.n1(0.2f);
	}
	private void updateBestMarker()
	{
		int bestScore = GameProgressPreferences.bestMove.getInt(ConfigRegistry.currentLevel);
        // Nothing is drawn without a positive stored best, and the marker is created at most once,
        // so later setMaxValue calls do not move it.
        if (bestScore <= 0 || bestMarker != null)
			return;
		E1(bestMarker = GameUiUtils.loadImage("uinew/game/best.png"));
		// Example: a best of 30 with maxValue 60 gives 0.5, so the marker sits at half of (width -
		// 10). A maxValue of 0 gives Infinity, which the clamp turns into 1.
		float progress = 1f * bestScore / maxValue;
		progress = (progress >= 1) ? 1 : progress;
		bestMarker.l1((E0() - 10) * progress, -20, 1);
	}
	
	/** 当前关卡最好成绩 **/
	public void saveBestScore(float progressValue)
	{
		KeyedIntPreference score = GameProgressPreferences.bestMove;
        // The comparison uses the float, but the stored value is truncated: 12.7 against a stored
        // 12 passes and writes 12 again.
        if (progressValue > score.getInt(ConfigRegistry.currentLevel))
		{
            score.putInt(ConfigRegistry.currentLevel, (int) progressValue);
		}
	}
	
	/** 进度最大值 **/
	public void setMaxValue(float max)
	{
		maxValue = max;
		updateBestMarker();
	}
	/** 进度值更新 **/
	public void updateProgress(float cur, float max)
	{
		// A non-positive max is ignored, so there is no division by zero. The fraction is clamped
		// at 1 but not at 0, so a negative cur passes through; 45 of 90 gives 0.5.
		if (max <= 0)
			return;
		float progressRate = cur / max;
		float now = progressRate >= 1 ? 1 : progressRate;
		progressFill.setTargetFraction(now, true);
		progressHead.y1(now * E0() - 5, 1);
	}
}
