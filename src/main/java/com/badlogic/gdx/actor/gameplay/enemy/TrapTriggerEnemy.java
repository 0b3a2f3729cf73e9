/*
 * Trap shown as an image on a static circle of radius 30 until the target is within 384
 * horizontally. About 0.3 seconds later it hides the image and plays a one-shot 10-frame
 * animation. When the listener reports frame 8, the body is rebuilt as a static circle of radius
 * 96. When the animation finishes, the body is destroyed and W0() is called.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;

/**
 * 玩家靠近后播放动画，动画中途变成静态碰撞体，播完后移除
 */
public class TrapTriggerEnemy extends PatrolEnemy {

	Image image;
	FrameAnimationActor sprite;
	boolean triggered;
	float timer;
	/**
	 * 0 while waiting out the delay, 1 once the animation has started; after that attack does
	 * nothing more.
	 */
	int stage = 0;

	public TrapTriggerEnemy(World p_world, TextureRegion p_atlas) {
		super(p_world);
		r1(60f, 60f);
		image = new Image(p_atlas);
		E1(image);
		image.l1(E0() / 2f, s0() / 2f, 1);
		image.i1(1);
		turning = false;
		hunting = false;
		followBody = false;
		range = 384f;
		sprite = GameUiUtils.createAnimation("append/sl%d.png", 1, 10, 0.05f);
		E1(sprite);
		GameUiUtils.centerOn(sprite, this);
		sprite.v1(false);
		sprite.setLoop(false);
	}

	private void startAnimation() {
		sprite.v1(true);
		image.v1(false);
		sprite.restart();
		final TrapTriggerEnemy trap = this;
		// Listeners are attached only here, so frame 8 and completion are handled only after a
		// trigger.
		sprite.frameListener = (actor, frame) -> trap.onFrameChanged(actor, frame);
		sprite.setFinishListener((actor) -> trap.onAnimationComplete(actor));
	}

	private void resetTrap() {
		destroyBody();
	}

	/**
	 * The old body goes first, then a circle of radius 96 at F0(), H0() is added and made static.
	 */
	private void becomeGround() {
		destroyBody();
		addCircleFixture(F0(), H0(), 96f);
		body.setType(BodyDef.BodyType.StaticBody);
		bodyFixture.k(true);
	}

	private void onFrameChanged(FrameAnimationActor actor, Integer frame) {
		if (frame == 8) {
			becomeGround();
		}
	}

	private void onAnimationComplete(FrameAnimationActor actor) {
		resetTrap();
		W0();
	}

	@Override
	public void initBody2() {
		// super.initBody2 is not called; the body comes from addCircleFixture with radius 30.
		float bx = F0(), by = H0();
		image.m1(0);
		addCircleFixture(F0(), H0(), 30f);
		body.setType(BodyDef.BodyType.StaticBody);
		bodyFixture.k(true);
	}

	@Override
	protected void attack(float delta) {
		if (triggered) {
			// timer grows only in stage 0; at deltas of 1/60 reaching 0.3 takes about 18 calls.
			if (stage == 0) {
				timer += delta;
				if (timer >= 0.3f) {
					startAnimation();
					stage = 1;
				}
				return;
			}
		} else {
			float dx = Math.abs(F0() - target.F0());
			// Horizontal distance on either side, the same 384 as the range set in the
			// constructor.
			if (dx < 384f)
				triggered = true;
		}
	}
}
