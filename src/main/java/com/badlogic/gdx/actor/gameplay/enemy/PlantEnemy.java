/*
 * Man-eating plant on a static body with two overlaid sprites, a looping open animation and a
 * one-shot closing one, only one visible at a time. eat and regrow swap them and keep eaten in
 * sync. attack closes the plant while the player's span reaches into the 100 units left of its
 * F0() and reopens it otherwise. alertTarget on a closed plant starts a one-second window during
 * which attack changes nothing.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.Array;

/**
 * 食人花：玩家靠近时闭合，离开后重新张开
 */
public class PlantEnemy extends PatrolEnemy {

	public PlantEnemy(World p_world) {
		super(p_world);
		r1(55f, 105f);
		initSprites();
		E1(openSprite);
		E1(closedSprite);
		openSprite.l1(E0() / 2f, s0() / 2f, 1);
		closedSprite.l1(E0() / 2f, s0() / 2f, 1);
		regrow();
		turning = false;
		hunting = false;
	}

	/**
	 * The open loop plays frames 1, 2, 3, 4, 3, 2, 1 at 0.07 seconds each, so it swings back
	 * without a jump; the closing sprite gets two frames at 0.05 seconds and does not loop.
	 */
	private void initSprites() {
		openSprite = new FrameAnimationActor();
		Array<TextureRegion> frames = new Array<TextureRegion>();
		for (int i = 1; i <= 4; i++) {
			frames.a(GameUiUtils.loadRegion(ParseUtils.format("gfx/shirenhua%d.png", i)));
		}
		for (int i = 3; i > 0; i--) {
			frames.a(GameUiUtils.loadRegion(ParseUtils.format("gfx/shirenhua%d.png", i)));
		}
		openSprite.setFrames(frames, 0.07f);
		openSprite.setLoop(true);
		closedSprite = new FrameAnimationActor();
		frames.clear();
		for (int i = 1; i <= 2; i++) {
			frames.a(GameUiUtils.loadRegion(ParseUtils.format("gfx/shirenhua-chi%d.png", i)));
		}
		closedSprite.setFrames(frames, 0.05f);
		closedSprite.setLoop(false);
		closedSprite.setRemoveOnFinish(false);
	}

	/**
	 * True for one second after alertTarget; while set, attack neither eats nor regrows.
	 */
	boolean actionRunning;

	@Override
	public void alertTarget() {
		// Only an already closed plant goes on, so by the eat call below eaten is true and eat
		// returns at once.
		if (!eaten) {
			return;
		}
		super.alertTarget();
		actionRunning = true;
		eat();
		// The CallAction in this sequence clears actionRunning after the Actions.e(1.0f) step.
		e0(Actions.F(Actions.e(1.0f), new CallAction() {

			@Override
			public void invoke() {
				actionRunning = false;
			}

		}));
	}

	public void eat() {
		// A closed plant is not closed again, so the sound plays once per closing.
		if (eaten)
			return;
		SoundManager.queueSound("mfx/eated.mp3");
		eaten = true;
		openSprite.v1(false);
		openSprite.setPlaying(false);
		closedSprite.v1(true);
		closedSprite.restart();
	}

	/**
	 * No guard here, so each call restarts the open animation; attack calls it only when eaten is
	 * true.
	 */
	public void regrow() {
		openSprite.v1(true);
		openSprite.restart();
		closedSprite.v1(false);
		closedSprite.setPlaying(false);
		eaten = false;
	}

	@Override
	public void initBody2() {
		super.initBody2();
		body.setType(BodyDef.BodyType.StaticBody);
		bodyFixture.k(true);
	}

	@Override
	protected void attack(float delta) {
		if (!actionRunning && GameState.player != null) {
			// With this F0() at 500, a player at 420 with E0() 40 reaches 460 > 400 and closes the
			// plant; one at 340 reaches 380 and does not.
			if (GameState.player.F0() + GameState.player.E0() > F0() - 100.0f && GameState.player.F0() < F0()) {
				eat();
			} else if (eaten) {
				regrow();
			}
		}
	}

	boolean eaten;
	FrameAnimationActor openSprite;
	FrameAnimationActor closedSprite;
}
