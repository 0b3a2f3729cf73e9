/*
 * Shows a hidden numeric keypad that unlocks debug features when the typed code matches password.
 * addDebugGesture attaches a swipe listener to any actor. A down, down, left, right sequence
 * builds one DebugKeypad per listener, the first time it is needed, and adds it to the current
 * action. Each key press updates a shared text buffer and the on-screen readout. OK passes the
 * buffer to checkPassword, which on a match sets the sandbox and test flags and fires
 * debugCallback.
 */
package app.scene;

import a0.ColorTarget;
import app.core.ActionManager;
import app.core.ResourceManager;
import app.util.SpriteFactory;
import app.util.UiHelper;
import game.actors.GameActor;
import game.flags.Flags;
import j1.Color;
import o.AppContext;
import p2.Actor;
import p2.Group;
import p2.InputEvent;
import p2.InputListener;
import q0.Callback;
import r2.Image;

public class DebugKeypad extends GameActor {

	public static String password = "01234567898";

	/**
	 * 启用调试的回调触发器
	 */
	public static Callback debugCallback;

	/**
	 * 启动 AD 调试面板的回调触发器
	 */
	public static Callback adDebugCallback;

	/**
	 * 输入秘钥的按键
	 */
	private static final String[] keyLabels = new String[]{
			"7", "8", "9",
			"4", "5", "6",
			"1", "2", "3",
			"0", "C", "OK"
	};

	/**
	 * 错误的秘钥关闭界面
	 *
	 * @param input 用户输入
	 */
	protected void checkPassword(String input) {
		// A mismatch only hides the panel; openKeypad shows it again on the next gesture.
		if (!input.equals(password)) {
			panel.setVisible(false);
			return;
		}

		// 输入秘钥确认
		AppContext.platform.log(DebugKeypad.class.toString(), "OPEN DEBUG.");

		Flags.sandboxMode = true;
		Flags.testMode = true;

		if (debugCallback != null) {
			debugCallback.call();
		}

		deactivate();
	}

	/**
	 * 显示输入的秘钥
	 */
	private final ColorTarget display;

	private final Group panel = SpriteFactory.createGroup();

	private final InputListener keyListener = new InputListener() {

		// Lives as long as the keypad, which the gesture listener reuses, so typed digits persist
		// across reopenings until C is pressed.
		final StringBuilder buffer = new StringBuilder();

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

			// The constructor stores each key's label as its user object, so the label alone
			// chooses clear, submit or append.
			String key = (String) event.getTarget().getUserObject();
			if ("C".equals(key)) {
				buffer.delete(0, buffer.length());
			} else if ("OK".equals(key)) {
				checkPassword(buffer.toString());
			} else {
				// Digits beyond 120 characters are dropped.
				if (buffer.length() < 120) {
					buffer.append(key);
				}
			}

			// 显示当前输入
			display.setText(buffer.toString());
			return true;
		}
	};

	public DebugKeypad() {

		panel.setSize(400, 440);
		addActor(panel);
		SpriteFactory.centerIn(panel, this);

		display = UiHelper.createEmptyLabel();
		display.setText("----");
		display.setColor(Color.A);

		panel.addActor(display);
		display.setPosition(panel.getWidth() / 2, panel.getHeight() + 20, 4);

		// 创建数字键盘
		float stepX = panel.getWidth() / 3;
		float stepY = panel.getHeight() / 4;

		for (int i = 0; i < keyLabels.length; i++) {
			Actor key = new Image(ResourceManager.createSolidRegion(Color.e));
			key.setSize(120, 60);

			ColorTarget label = UiHelper.createEmptyLabel();
			label.setText(keyLabels[i]);
			label.setColor(Color.h);
			SpriteFactory.styleLabel(label);

			panel.addActor(key);
			panel.addActor(label);

			key.setUserObject(keyLabels[i]);

			int x = i % 3;
			// Rows count up from the bottom, so 7 8 9 (i 0 to 2) get y=3 and 0 C OK get y=0. With
			// stepX about 133.3 and stepY 110, key 7 sits at x 66.7, y 385.
			int y = 3 - i / 3;
			key.setPosition(
					panel.getWidth() / 2f + (x - 1.5f + 0.5f) * stepX,
					panel.getHeight() / 2f + (y - 2f + 0.5f) * stepY,
					1);
			key.addListener(keyListener);
			SpriteFactory.alignTo(label, key);
		}
	}

	/**
	 * 添加调用调试面板的手势检测
	 */
	public static void addDebugGesture(Actor actor) {

		actor.addListener(new InputListener() {

			/**
			 * 当前状态的索引 0, 1, 2, 3
			 */
			int state;
			float startX;
			float startY;
			int range = 100;
			int minSwipe = 50;

			DebugKeypad keypad;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				startX = x;
				startY = y;
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// 根据滑动距离和方向判断滑动方向（按数字键盘方位）
				// 2 是向下， 4 是向左， 6 是向右
				// 5 无操作
				int d;

				// Down means y fell. Pressing at (100,200) and releasing at (120,140) drifts 20,
				// under range, and drops 60, over minSwipe, so d=2.
				if (Math.abs(x - startX) < range && startY - y >= minSwipe) {
					d = 2;
				} else if (Math.abs(y - startY) < range && startX - x >= minSwipe) {
					d = 4;
				} else if (Math.abs(y - startY) < range && x - startX >= minSwipe) {
					d = 6;
				} else {
					d = 5;
				}

				// --- 状态机过程
				if (state == 0) {
					if (d == 2) {
						state = 1;
					} else {
						state = 0;
					}
				} else if (state == 1) {
					if (d == 2) {
						state = 2;
					} else {
						state = 0;
					}
				} else if (state == 2) {
					if (d == 4) {
						state = 3;
					} else {
						state = 0;
					}
				} else if (state == 3) {
					if (d == 6) {
						openKeypad();
					}
					state = 0;
				}
			}

			/**
			 * 打开调试界面
			 */
			private void openKeypad() {
				if (keypad == null) {
					keypad = new DebugKeypad();
				}

				// 激活调试面板
				keypad.panel.setVisible(true);
				ActionManager.getCurrentAction().addActor(keypad);
				keypad.activate();
			}
		});
	}

	@Override
	protected void onHidden() {
	}

	@Override
	protected void onShown() {
	}
}
