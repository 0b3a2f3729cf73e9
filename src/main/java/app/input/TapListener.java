/*
 * Tap handler for scene actors. It tints the touched actor while pressed, can play a sound, and on
 * release calls the target callback if the touch moved at most 20 units horizontally and ended
 * over the actor. touchDown and touchUp share the pressed flag, pointer, button and start x.
 * applyTint spreads the tint to a group's direct children. On the first press it also caches a
 * highlight colour from the first child that supports tinting.
 */
package app.input;

import app.callback.ActorCallback;
import app.color.Color;
import app.core.SoundManager;
import app.scene.Actor;
import app.scene.ActorGroup;
import app.scene.InputEvent;
import app.scene.InputListener;
import app.tint.ColorTarget;
import app.util.SpriteFactory;

public class TapListener extends InputListener {

	/**
	 * It is copied into each listener at construction, so a later change affects only listeners
	 * created afterwards.
	 */
	public static String defaultSound;

	private String sound;
	private Color highlightColor;

	float downX;
	int pointer, button;

	boolean pressed = false;
	private ActorCallback<Actor> target;

	public TapListener(ActorCallback<Actor> target) {
		this.target = target;
		if(defaultSound != null)
			sound = defaultSound;
	}

	private void applyTintTo(Actor target, Color color) {
		// When restoring NORMAL on a ColorTarget, the cached highlight colour is used instead.
		// Such children go back to the tint they had before the first press.
		if(target instanceof ColorTarget && Color.NORMAL == color && highlightColor != null) {
			((ColorTarget)target).setTint(highlightColor);
		} else {
			target.setTint(color);
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Only one press is tracked. Another touch is refused until release.
		if(pressed) return false;
		pressed = true;
		this.pointer = pointer;
		this.button = button;
		downX = event.getStageX();
		applyTint(event.getTarget(), Color.PRESSED);
		// A null or empty sound plays nothing.
		if (sound != null && !sound.isEmpty())
			SoundManager.queueSoundEffect(sound);
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(!pressed) return;
		// The release is ignored only when both pointer and button differ. A match on either one
		// is accepted.
		if(pointer != this.pointer && button != this.button) return;
		pressed = false;
		// The drag check uses stage x only. Down at 100 and up at 125 gives 25 > 20, so the tap is
		// cancelled and the actor is only untinted.
		if(Math.abs(event.getStageX() - downX) > 20) {
			applyTint(event.getTarget(), Color.NORMAL);
			return;
		} else {
			// hit with the local x and y tests whether the release is still over the actor. The
			// tint is restored before the callback runs, in both outcomes.
			if(event.getTarget().hit(x, y, true) != null) {
				applyTint(event.getTarget(), Color.NORMAL);
				target.call(event.getTarget());
			} else {
				applyTint(event.getTarget(), Color.NORMAL);
			}
		}
	}

	public void applyTint(Actor target, Color color) {
		// The cache is filled only once, on a PRESSED call for a group and before the pressed tint
		// is applied, so it holds the child's original colour.
		if(highlightColor == null && target instanceof ActorGroup) {
			for(Actor t : ((ActorGroup)target).getChildren()) {
				if(t instanceof ColorTarget && Color.PRESSED == color) {
					Color c = ((ColorTarget)t).getTint();
					// Tint components are multiplied by 255 and truncated to ints for
					// SpriteFactory.rgb.
					highlightColor = SpriteFactory.rgb((int)(c.red * 255), (int)(c.green * 255), (int)(c.blue * 255));
					break;
				}
			}
		}
		// For a group, only direct children are tinted, not the group itself or deeper
		// descendants.
		if(target instanceof ActorGroup) {
			for(Actor t : ((ActorGroup)target).getChildren()) {
				applyTintTo(t, color);
			}
		} else {
			applyTintTo(target, color);
		}
	}
}
