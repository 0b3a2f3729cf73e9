/*
 * Gates all input to one Stage on a blocked flag held by LayerManager's top layer. The processor
 * returned by j() forwards each event to the Stage set through a(...) only while that flag is off.
 * While the flag is on, touchDown counts the attempt and every other event is dropped.
 * blockWithTag and unblockWithTag set and clear the flag on whichever layer is on top at that
 * moment, and they log a debug message when a call repeats the current state.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.setting.DebugSettings;

public enum InputBlocker {
	INSTANCE;

	private String a_4;
	private com.badlogic.gdx.scenes.scene2d.Stage b;

	/**
	 * Counts touchDowns swallowed while blocked; the first touchDown that gets through resets it
	 * to 0.
	 */
	private int c;
	private Callback<String> d;
	// forwards input to the processor only while no layer blocks it
	private final com.badlogic.gdx.InputProcessor e = new com.badlogic.gdx.InputProcessor() {
		@Override
		public boolean touchDown(int x, int y,
		                 int pointer, int button) {
			// A blocked touch returns false, so it is reported as unhandled, but it still raises
			// the counter.
			if (InputBlocker.k()) {
				InputBlocker.this.n(x, y);
				return false;
			} else if (InputBlocker.this.c > 0) {
				InputBlocker.this.c = 0;
			}

			// Until a Stage is set, every event is reported as unhandled.
			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.b(x, y,
						pointer, button);
			}

			return false;
		}

		@Override
		public boolean touchUp(int x, int y,
		                 int pointer, int button) {
			if (InputBlocker.k()) {
				return false;
			}

			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.q(x, y,
						pointer, button);
			}

			return false;
		}

		@Override
		public boolean touchDragged(int x, int y, int button) {
			if (InputBlocker.k()) {
				return false;
			}

			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.c(x, y,
						button);
			}

			return false;
		}

		@Override
		public boolean keyTyped(char character) {
			if (InputBlocker.k()) {
				return false;
			}

			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.E(character);
			}

			return false;
		}

		@Override
		public boolean mouseMoved(int xAmount, int yAmount) {
			if (InputBlocker.k()) {
				return false;
			}

			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.n(xAmount, yAmount);
			}

			return false;
		}

		@Override
		public boolean keyDown(int keycode) {
			if (InputBlocker.k()) {
				return false;
			}

			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.e(keycode);
			}

			return false;
		}

		@Override
		public boolean keyUp(int keycode) {
			if (InputBlocker.k()) {
				return false;
			}

			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.x(keycode);
			}

			return false;
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
			if (InputBlocker.k()) {
				return false;
			}

			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.scrolled(amountX, amountY);
			}

			return false;
		}

		// InputProcessor of libGDX 1.12 adds this one; it is forwarded like touchUp.
		@Override
		public boolean touchCancelled(int x, int y, int pointer, int button) {
			if (InputBlocker.k()) {
				return false;
			}

			if (InputBlocker.this.b != null) {
				return InputBlocker.this.b.touchCancelled(x, y, pointer, button);
			}

			return false;
		}
	};

	public static void a(com.badlogic.gdx.scenes.scene2d.Stage processor) {
		INSTANCE.b = processor;
	}

	private void b(String tag) {
		if (k()) {
			l("重复的BLOCK调用 当前Tag:" + this.a_4 + " 调用触发Tag:" + tag);
		}
		this.a_4 = tag;
		// The flag lives on the current top layer, so a block and its unblock have to run while
		// the same layer is on top.
		com.badlogic.gdx.manager.LayerManager.top().setBlocked(true);
		l("Block tag:" + tag);
	}

	private void c(String tag) {
		if (!k()) {
			l("重复的UNBLOCK调用 当前Tag:" + this.a_4 + " 调用触发Tag:" + tag);
		}
		com.badlogic.gdx.manager.LayerManager.top().setBlocked(false);
		l("UnBlock tag:" + tag);
	}

	public static void blockWithTag(String tag) {
		INSTANCE.b(tag);
	}

	private void i() {
		// The fourth swallowed touch makes c 4, the first count above 3. From then on each
		// swallowed touch passes "lockTag:" plus the last block tag to d, if d is set.
		if (c > 3) {
			String lockTag = "lockTag:" + a_4;
			if (d != null) {
				d.call(lockTag);
			}
			l("" + this.a_4);
		} else {
			l("LogDebug tag[] touchCount:" + this.a_4);
		}
	}

	public static com.badlogic.gdx.InputProcessor j() {
		return INSTANCE.e;
	}

	public static boolean k() {
		return com.badlogic.gdx.manager.LayerManager.top().isBlocked();
	}

	public static void l(String message) {
		if(DebugSettings.debug){
			DebugLog.log("InputM "+"Layer[ " + message + " ]");
		}
	}

	public static void unblockWithTag(String tag) {
		INSTANCE.c(tag);
	}

	private void n(int x, int y) {
		c++;
		i();
	}
}
