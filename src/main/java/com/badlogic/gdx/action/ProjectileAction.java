/*
 * Computes a projectile offset from start values captured on the first act and passes start plus
 * offset to the target's k1 each frame. The action ends when H0 drops below landY.
 */
package com.badlogic.gdx.action;

public class ProjectileAction extends com.badlogic.gdx.scenes.scene2d.Action {

	private float landY = 0f;
	private float startX, startY, elapsed;
	private float velocityX, velocityY;
	private float gravity = 9.8f;

	public ProjectileAction(float velocityX, float velocityY) {
		this(velocityX, velocityY, 0f);
	}

	public ProjectileAction(float velocityX, float velocityY, float landY) {
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.landY = landY;
	}

	@Override
	public boolean act(float delta) {
		if (elapsed == 0f) {
			startX = target.F0();
			startY = target.H0();
			// A landY of 0 means none was given, so it becomes minus the hypotenuse of E0 and s0;
			// for example, 6 and 8 give -10.
			if (landY == 0f) {
				double value = target.E0() * target.E0() + target.s0() * target.s0();
				if (value > 0) {
					landY = -(float) Math.sqrt(value);
				}
			}
		}
		elapsed += delta * 15;
		// y = vy·t - ½·g·t²; with vy 20, g 9.8 and t 2, y is 40 - 19.6 = 20.4.
		float y = velocityY * elapsed - 0.5f * gravity * elapsed * elapsed;
		float x = velocityX * elapsed;
		target.k1(startX + x, startY + y);

		return (target.H0() < landY);
	}
}
