/*
 * Calls action when a single tracked press ends with little horizontal drift and a large drop in
 * y.
 */
package com.badlogic.gdx.listener;

import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class SwipeUpListener extends InputListener {
	private final VoidCallback action;
	private boolean pressed = false;
	private float startX;
	private float startY;

	public SwipeUpListener(VoidCallback action) {
		this.action = action;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (pressed)
			return false;
		pressed = true;
		startX = x;
		startY = y;
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (!pressed) {
			return;
		}

		pressed = false;
		float offsetX = Math.abs(startX - x);
		float dy = startY - y;
		// Example: press at (50, 400), release at (120, 230): drift 70 is under 200 and dy 170
		// reaches 150, so action runs.
		if (offsetX < 200.0f && dy >= 150.0f) {
			action.call();
		}
	}

}
