/*
 * Shows a popup keypad for typing a code. When the typed text equals cheatCode, it switches on
 * DebugSettings.debugEnabled and cheatsEnabled. All twelve key buttons share one keyListener,
 * whose StringBuilder collects the typed text; OK hands that text to checkCode. attachOpenTrigger
 * is the entry point: it gives any actor a swipe listener that opens the dialog after a fixed
 * four-swipe sequence. Each trigger creates one dialog and reuses it on later openings.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

public class CheatCodeDialog extends com.badlogic.gdx.layer.PopupLayer
{
	
	/** Code that turns debug mode on when entered in this dialog. */
	public static String cheatCode = "01234567898";
	/** Called when debug mode is opened. **/
	public static com.badlogic.gdx.apis.VoidCallback onDebugOpened;
	public static com.badlogic.gdx.apis.VoidCallback onDebugClosed;
	
	/**
	 * Order matters: index i maps to column i % 3 and row 3 - i / 3, so the first three keys form
	 * the top row and "0", "C", "OK" form the bottom row.
	 */
	private static final String[] keys = new String[] { "7", "8", "9", "4", "5", "6", "1", "2", "3", "0", "C", "OK" };
	Group panel;
	com.badlogic.gdx.actor.ui.OutlinedLabel inputDisplay;
	
	private InputListener keyListener = new InputListener()
	{
		// This buffer lives as long as the dialog, and the open trigger reuses its dialog, so
		// typed text survives closing and reopening until "C" is pressed.
		StringBuilder builder = new StringBuilder();
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
		{
            // The key is compared as a String against the two command keys; any other key is
            // appended as typed text.
            String key = (String) event.d().D0();
            if ("C".equals(key))
			{
				builder.delete(0, builder.length());
			}
            else if ("OK".equals(key))
			{
				// The buffer is not cleared here, so after a wrong code the next digits are
				// appended to the old text; "C" is the only way to empty it.
				checkCode(builder.toString());
			}
            else if (builder.length() < 120)
			{
				builder.append(key);
			}
			
			inputDisplay.R1(builder.toString());
			
			return true;
		}
	};
	
	public CheatCodeDialog()
	{
		panel = GameUiUtils.createEmptyGroup();
		panel.r1(400, 440);
		E1(panel);
		GameUiUtils.centerOn(panel, this);
		inputDisplay = UiFactory.createLabel();
		inputDisplay.R1("----");
		inputDisplay.C(Color.ORANGE);
		panel.E1(inputDisplay);
		inputDisplay.l1(panel.E0() / 2f, panel.s0() + 20, 4);
		float cellWidth = panel.E0() / 3f, cellHeight = panel.s0() / 4f;
		for (int i = 0; i < keys.length; i++)
		{
			com.badlogic.gdx.scenes.scene2d.Actor keyBtn = new Image(ResourceManager.createSolidDrawable(Color.WHITE));
			keyBtn.r1(120, 60);
			com.badlogic.gdx.actor.ui.OutlinedLabel label = UiFactory.createLabel();
			label.R1(keys[i]);
			label.C(com.badlogic.gdx.graphics.Color.DARK_GRAY);
			GameUiUtils.setDisabled(label);
			panel.E1(keyBtn);
			panel.E1(label);
			keyBtn.u1(keys[i]);
			int tileX = i % 3, tileY = 3 - i / 3;
			// Worked example for "7" (i = 0): tileX = 0 and tileY = 3 give x = width/2 - cellWidth
			// and y = height/2 + 1.5 * cellHeight. For "OK" (i = 11): tileX = 2 and tileY = 0 give
			// x = width/2 + cellWidth and y = height/2 - 1.5 * cellHeight.
			keyBtn.l1(panel.E0() / 2f + (tileX - 1.5f + 0.5f) * cellWidth, panel.s0() / 2f + (tileY - 2 + 0.5f) * cellHeight, 1);
			keyBtn.g0(keyListener);
			GameUiUtils.centerOnActor(label, keyBtn);
		}
	}
	
	protected void checkCode(String code)
	{
		// The match is exact and case-sensitive; a mismatch returns early without touching
		// DebugSettings or firing onDebugOpened.
		if (!code.equals(cheatCode))
		{
			panel.v1(false);
			return;
		}
		
		UiFactory.logInfo("Test", "OPEN DEBUG.");
		// Both flags are set in one chained assignment, so onDebugOpened, if registered, runs
		// after they are already true.
		com.badlogic.gdx.setting.DebugSettings.debugEnabled = com.badlogic.gdx.setting.DebugSettings.cheatsEnabled = true;
		if (onDebugOpened != null)
			onDebugOpened.call();
		hide();
	}
	
	@Override
	protected void onShow()
	{
	}
	
	@Override
	protected void onHide()
	{
	}
	
	public static void attachOpenTrigger(com.badlogic.gdx.scenes.scene2d.Actor openTrigger)
	{
		openTrigger.g0(new InputListener()
		{
			float downX, downY;
			int state, swipeThreshold = 100, stepThreshold = 50;
			CheatCodeDialog cheatDialog;
			
			// Compares the release point with the press point stored by touchDown. 2 means y fell
			// by at least stepThreshold (50) while x drifted less than swipeThreshold (100). 4
			// means x fell by at least 50, and 6 means x rose by at least 50, both with y drift
			// under 100. 5 is anything else. For press (200, 300) and release (210, 240), the x
			// drift is 10 and y falls by 60, so the result is 2.
			private int directionOf(float x, float y)
			{
				if (Math.abs(x - downX) < swipeThreshold && (downY - y) >= stepThreshold)
					return 2;
				if (Math.abs(y - downY) < swipeThreshold && (downX - x) >= stepThreshold)
					return 4;
				if (Math.abs(y - downY) < swipeThreshold && (x - downX) >= stepThreshold)
					return 6;
				return 5;
			}
			/**
			 * 实际的点按探测逻辑： <br>
			 * 0. init state is 0; <br>
			 * 1. 0 ---> 1; if direction matches; <br>
			 * 1. 1 ---> 2; if direction matches; <br>
			 * 1. 2 ---> 3; if direction matches; <br>
			 * 1. 3 ---> 0; opens the dialog if direction matches; <br>
			 * 1. 1/2/3 --? 0; if !directionMatches
			 */
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// A mismatch is not counted as a fresh first step: 2, 2, 2, 4, 6 ends at state 0,
				// because the third 2 resets the state and the 4 cannot start a new run.
				int direction = directionOf(x, y);
                if (state == 0)
				{
					if (direction == 2)
						state = 1;
					else
						state = 0;
				}
                else if (state == 1)
				{
					if (direction == 2)
						state = 2;
					else
						state = 0;
				}
                else if (state == 2)
				{
					if (direction == 4)
						state = 3;
					else
						state = 0;
				}
                else if (state == 3)
				{
					if (direction == 6)
					{
						openDialog();
					}
					state = 0;
				}
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				downX = x;
				downY = y;
				// Returning true is what makes scene2d deliver the matching touchUp to this
				// listener.
				return true;
			}
			private void openDialog()
			{
				// The dialog is created lazily, once per trigger listener, so every opening from
				// the same trigger shows the same instance with its panel and typed text.
				if (null == cheatDialog)
				{
					cheatDialog = new CheatCodeDialog();
				}
				cheatDialog.panel.v1(true);
				// The dialog is handed to whichever layer LayerManager.top() returns at the moment
				// of opening, before show() is called.
				LayerManager.top().E1(cheatDialog);
				cheatDialog.show();
			}
		});
	}
}
