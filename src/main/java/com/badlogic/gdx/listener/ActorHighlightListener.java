/*
 * Gives press feedback: touchDown recolors with Color.GRAY and queues soundName if set, and
 * touchUp recolors with Color.WHITE, calling callback with event.b() only when u() moved at most
 * 20 since the press and L0 finds an actor at the release point. The pressed flag lets only one
 * press be tracked at a time. A Group's direct children are recolored, any other actor itself.
 */
package com.badlogic.gdx.listener;

import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.util.GameUiUtils;

import java.util.Iterator;

public class ActorHighlightListener extends InputListener {
	public static String defaultSound;
	private Callback<Actor> callback;
	int button;
	private Color highlightColor;
	int pointer;
	boolean pressed = false;
	private String soundName;
	float startX;

	public ActorHighlightListener(Callback<Actor> callback) {
		this.callback = callback;
		if (defaultSound != null) {
			this.soundName = defaultSound;
		}
	}

	/**
	 * White is a restore request: an OutlinedLabel gets highlightColor back instead, once one has
	 * been captured.
	 */
	private void applyLeafColor(Actor actor, Color color) {
		if ((actor instanceof OutlinedLabel) && Color.WHITE == color) {
			if (highlightColor != null) {
				((OutlinedLabel) actor).C(highlightColor);
			} else {
				actor.C(color);
			}
		} else {
			actor.C(color);
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (pressed)
			return false;
		pressed = true;
		this.pointer = pointer;
		this.button = button;
		startX = event.u();

		applyColor(event.b(), Color.GRAY);

		if (soundName != null && !soundName.isEmpty()) {
			SoundManager.queueSound(soundName);
		}

		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (!pressed)
			return;
		// A release is ignored only when both its pointer and its button differ from the press.
		if (pointer != this.pointer && button != this.button) {
			return;
		}
		pressed = false;

		// Example: u() of 100 at press and 125 at release differ by 25, over 20, so the color is
		// restored with no callback.
		if (Math.abs(event.u() - startX) > 20) {
			applyColor(event.b(), Color.WHITE);
			return;
		}

		Actor actor = event.b().L0(x, y, true);
		if (actor != null) {
			applyColor(event.b(), Color.WHITE);
			callback.call(event.b());
		} else {
			applyColor(event.b(), Color.WHITE);
		}
	}

	public void applyColor(Actor actor, Color color) {
		// Captured once, on the first gray press, from the first OutlinedLabel child; components
		// scale to 0 to 255 and truncate, so 0.5 becomes 127.
		if (highlightColor == null) {
			if (actor instanceof Group) {
				Iterator<Actor> iter = ((Group) actor).N1().iterator();
				while (iter.hasNext()) {
					Actor child = iter.next();
					if (child instanceof OutlinedLabel && Color.GRAY == color) {
						Color c = ((OutlinedLabel) child).v();
						highlightColor = GameUiUtils.rgbColor((int) (c.r * 255), (int) (c.g * 255), (int) (c.b * 255));
						break;
					}
				}

			}
		}

		if (actor instanceof Group) {
			Iterator<Actor> iter = ((Group) actor).N1().iterator();
			while (iter.hasNext()) {
				Actor child = iter.next();
				applyLeafColor(child, color);
			}
		} else {
			applyLeafColor(actor, color);
		}
	}
}
