package com.badlogic.gdx.action;

public class ParabolaAction extends com.badlogic.gdx.scenes.scene2d.a {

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
		elapsed += 15f * delta;
		float y = velocityY * elapsed - 4.9f * elapsed * elapsed;
		float x = velocityX * elapsed;
		b_3.k1(startX + x, startY + y);
		b_3.Z0(speed * delta);
		return b_3.H0() < landY;
	}

}
