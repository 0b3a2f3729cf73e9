/*
 * Input listener that runs a callback on a vertical swipe. touchDown records the start point and
 * claims the gesture. touchUp releases it and compares the end point against the start.
 */
package app.input;

import app.callback.Callback;
import app.scene.InputEvent;
import app.scene.InputListener;

public class SwipeUpListener extends InputListener {

	private final Callback callback;

	private float downX, downY;
	private boolean pressed = false;

	public SwipeUpListener(Callback callback) {
		this.callback = callback;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Only one touch is tracked at a time. Further presses are refused until the first is
		// released.
		if(pressed) return false;
		pressed = true;
		downX = x;
		downY = y;
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(!pressed) return;
		pressed = false;
		// Example: down at (100,400) and up at (150,240). The horizontal drift of 50 is under 200,
		// and downY - y = 160 reaches 150, so the callback fires.
		if(Math.abs(downX - x) < 200) {
			if(downY - y >= 150) {
				callback.call();
			}
		}
	}
}
