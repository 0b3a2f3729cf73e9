package com.badlogic.gdx.action;

public class ProjectileAction extends com.badlogic.gdx.scenes.scene2d.a {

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
	public boolean a(float delta) {
		if (elapsed == 0f) {
			startX = b_3.F0();
			startY = b_3.H0();
			if (landY == 0f) {
				double value = b_3.E0() * b_3.E0() + b_3.s0() * b_3.s0();
				if (value > 0) {
					landY = -(float) Math.sqrt(value);
				}
			}
		}
		elapsed += delta * 15;
		float y = velocityY * elapsed - 0.5f * gravity * elapsed * elapsed;
		float x = velocityX * elapsed;
		b_3.k1(startX + x, startY + y);

		return (b_3.H0() < landY);
	}
}
