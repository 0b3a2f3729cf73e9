/*
 * Computes a ballistic offset from start values read off the target on the first act, passes start
 * plus offset to the target's k1 each frame, and calls Z0 with speed times delta. It finishes once
 * the target's H0 value falls below landY.
 */
package com.badlogic.gdx.action;

public class ParabolaAction extends com.badlogic.gdx.scenes.scene2d.Action {

	private float landY = 0f;
	private float speed = 1200f;
	private float startX, startY, elapsed;
	private float velocityX, velocityY;

	public ParabolaAction(float velocityX, float velocityY, float landY) {
		this(velocityX, velocityY, landY, 1200f);
	}

	public ParabolaAction(float velocityX, float velocityY, float landY, float speed) {
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.landY = landY;
		this.speed = speed;
	}

	@Override
	public boolean act(float delta) {
		// elapsed is still 0 only before the first tick, so the start values are captured once.
		// When no landY was given, it defaults to minus the hypotenuse of E0 and s0, so 30 and 40
		// give -50.
		if (elapsed == 0f) {
			startX = target.F0();
			startY = target.H0();
			if (landY == 0f) {
				double value = target.E0() * target.E0() + target.s0() * target.s0();
				if (value > 0) {
					landY = -(float) Math.sqrt(value);
				}
			}
		}
		// Simulated time runs at 15 times real time, so a 1/60 s frame adds 0.25.
		elapsed += 15f * delta;
		// 4.9 is half of 9.8, so with velocityY 10 and elapsed 1, y = 10 - 4.9 = 5.1.
		float y = velocityY * elapsed - 4.9f * elapsed * elapsed;
		float x = velocityX * elapsed;
		target.k1(startX + x, startY + y);
		target.Z0(speed * delta);
		return target.H0() < landY;
	}

}
