/*
 * Caveman patroller on BaseEnemy, drawn by a Spine skeleton, moving at 100 with turning on and
 * sensors off. kill queues a sound and books the CavemanKill bonus and KillSavages progress. It
 * then spawns five icons on the UI root that travel toward the score bar, each adding one to
 * GameState.leftSlots as it arrives.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.manager.AchievementManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Array;

/** 野人敌人，被消灭时飞出奖励图标 */
public class CavemanEnemy extends BaseEnemy {

	public CavemanEnemy(World p_world) {
		super(p_world);
		r1(70, 90);
		Array<TextureRegion> frames = new Array<TextureRegion>();
		for (int i = 1; i <= 6; i++) {
			frames.a(GameUiUtils.loadRegion(ParseUtils.format("gfx/yeren%d.png", i)));
		}

		// The skeleton is the visible child, started on animation 1 with the looping flag set.
		animation = EffectManager.loadSpineSkeleton("spine/Yeren.json");
		E1(animation);
		animation.setAnimating(true);
		animation.n1(1.2f);
		animation.l1(E0() / 2 - 15, s0() / 2 + 10, 1);
		animation.setAnimation(1, true);

		turning = true;
		hasSensors = false;
		fixedRotation = false;
		controller.setEnabled(true);
		controller.setMoveSpeed(100f);
	}

	@Override
	public void kill() {
		SoundManager.queueSound("mfx/pipe_enter.mp3");
		// typeBonuses is indexed by TriggerType ordinal, so each kill adds 1.0 to the CavemanKill
		// entry.
		ConfigRegistry.typeBonuses[TriggerType.CavemanKill.ordinal()] += 1.0f;
		AchievementManager.addProgress(AchievementManager.Achievement.KillSavages, 1);

		// Rewards are booked before super.kill, while the icon loop after it still reads G0, I0,
		// E0 and s0 of this actor.
		super.kill();
		// Five icons per kill; each waits a random 0.1 to 0.3 seconds via Actions.e so they leave
		// staggered, then moves over 0.5 seconds toward the score bar's G0(1) minus 90 and I0(1)
		// minus 25.
		for (int i = 0; i < 5; i++) {
			// v adds half of E0() and s0() to G0(1) and I0(1); vp, that point passed through
			// v0().R0, positions the icon.
			Vector2 v = new Vector2(G0(1) + E0() / 2.0f, I0(1) + s0() / 2.0f);
			Vector2 vp = v0().R0(v);
			Actor image = GameUiUtils.loadImageFill("uinew/icon1.png", 60, 60);
			GameLevelLayer.instance.getUiRoot().E1(image);
			image.l1(vp.x - image.E0() - 20.0f, vp.y - s0() / 2f + 10f, 1);
			image.e0(Actions.J(Actions.e(RandomUtils.randomFloat(0.1f, 0.3f)),
					Actions.n(GameLevelLayer.instance.scoreBar.G0(1) - 90.0f, GameLevelLayer.instance.scoreBar.I0(1) - 25.0f, 0.5f),
					Actions.z(0.3f, 0.3f, 0.1f), Actions.z(-0.3f, -0.3f, 0.1f), new CallAction() {
						@Override
						public void invoke() {
							GameState.leftSlots.add(1);
						}

					}, Actions.t()));
		}
	}

	@Override
	public void reset() {
		// Resetting reuses kill, so every reset also plays the sound, books the bonus and progress
		// and spawns the five icons.
		kill();
	}

	SpineActor animation;

	@Override
	public void initBody2() {
		super.initBody2();
		body.s(true);
	}
}
