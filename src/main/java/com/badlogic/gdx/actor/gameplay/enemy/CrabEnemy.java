/*
 * Crab patroller on BaseEnemy with a looping 8-frame animation that updates only while on screen;
 * off screen act calls body.q(false) instead. The controller's fall and jump callbacks set its
 * move speed to 0 and the land callback restores speed, so it halts in the air and resumes at 150
 * on landing.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;

/** 螃蟹：只在屏幕范围内活动的巡逻敌人 */
public class CrabEnemy extends BaseEnemy {

	FrameAnimationActor sprite;
	/**
	 * Restored by resumeMotion; the two freeze helpers set the controller to 0 without touching
	 * this field.
	 */
	float speed = 150f;

	public CrabEnemy(World p_world, TextureRegion p_atlas) {
		super(p_world);
		r1(115f, 75f);
		sprite = GameUiUtils.createAnimation("append/pangxie%d.png", 1, 8, 0.08f);
		sprite.setLoop(true);
		sprite.setRemoveOnFinish(false);
		E1(sprite);
		sprite.l1(E0() / 2f, s0() / 2f, 1);
		turning = false;
		hasSensors = true;
		rounded = true;
		sprite.restart();
		sprite.v1(true);
		controller.setEnabled(true);
		controller.setMoveSpeed(speed);
		CrabEnemy crab = this;
		controller.setOnFall(() -> crab.freezeMotion());
		controller.setOnLand(() -> crab.resumeMotion());
		controller.setOnJump(() -> crab.freezeAtEnd());
	}

	/**
	 * tmpPosition is reset to (0,0), passed to R0, and its x tested: on screen means x not below
	 * -E0() and not above GameGlobals.stage.p0(); if E0() returns 115, x = -100 counts and x =
	 * -120 does not.
	 */
	private boolean isOnScreen() {
		tmpPosition.f(0, 0);
		R0(tmpPosition);
		return !(tmpPosition.x < -E0()) && !(tmpPosition.x > GameGlobals.stage.p0());
	}

	private void freezeMotion() {
		controller.setMoveSpeed(0.0f);
	}

	private void resumeMotion() {
		controller.setMoveSpeed(speed);
	}

	private void freezeAtEnd() {
		controller.setMoveSpeed(0.0f);
	}

	@Override
	public void kill() {
		SoundManager.queueSound("mfx/pipe_enter.mp3");
		super.kill();
	}

	@Override
	public void act(float delta) {
		// Off screen the whole BaseEnemy and PatrolEnemy update is skipped for that frame, bounce
		// check included.
		if (!isOnScreen()) {
			if (body != null)
				body.q(false);
			return;
		}
		super.act(delta);
	}

	/**
	 * Scratch vector reused by isOnScreen instead of allocating each frame.
	 */
	Vector2 tmpPosition = new Vector2();

	@Override
	public void initBody2() {
		super.initBody2();
		body.t(0.4f);
		body.s(true);
	}
}
