/*
 * Wraps a Spine skeleton actor so that animations and skins are chosen by index into the skeleton
 * data's lists, with all animations on track 0. Each act pushes the time scale into the animation
 * state, and the scale is zero while animating is off. So setTimeScale and setAnimating take
 * effect on the next act. draw mirrors the skeleton when flipX is set and shifts the actor to its
 * centre for the draw only. When the given batch is not a PolygonSpriteBatch and polygonBatch is
 * set, draw renders through polygonBatch.
 */
package com.badlogic.gdx.spine.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * The game's skeleton actor, built by SkeletonCache.loadSkeleton: animations and skins are picked
 * by index into the skeleton data.
 */
public class SpineActor extends com.esotericsoftware.spine.utils.SkeletonActor {
	/** Drawn through when the stage's batch is no PolygonSpriteBatch (meshes need one). */
	public PolygonSpriteBatch polygonBatch;
	private boolean animating = true;
	private boolean looping;
	private boolean flipX;
	private float timeScale = 1;

	public SpineActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState state) {
		super(renderer, skeleton, state);
		// The bounds come from the skeleton data's width and height, and draw halves them to find
		// the centre.
		setSize(skeleton.getData().getWidth(), skeleton.getData().getHeight());
	}

	/**
	 * The int time scale is widened to float, so fractional speeds need setTimeScale.
	 */
	public void setup(int timeScale, boolean animating) {
		setTimeScale(timeScale);
		setAnimating(animating);
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	public AnimationState.TrackEntry setAnimation(int index, boolean loop) {
		// setAnimation on track 0 replaces the current animation and drops anything queued. An
		// index outside the animations list throws from the list's get.
		return getAnimationState().setAnimation(0, getSkeleton().getData().getAnimations().get(index), loop);
	}

	public AnimationState.TrackEntry addAnimation(int index, boolean loop) {
		AnimationState.TrackEntry entry = getAnimationState().addAnimation(0, getSkeleton().getData().getAnimations().get(index), loop, 0);
		// When looping is on, the entry just queued (now the last one) is made to loop even if
		// loop was false.
		if (looping) setLooping(true);
		return entry;
	}

	/** Makes the last queued animation loop (or stop looping). */
	public void setLooping(boolean looping) {
		this.looping = looping;
		AnimationState.TrackEntry entry = getAnimationState().getCurrent(0);
		// Follows the next links from the current entry to the last queued one. On an empty track,
		// only the flag is stored.
		while (entry != null && entry.getNext() != null) {
			entry = entry.getNext();
		}
		if (entry != null) entry.setLoop(looping);
	}

	public float getAnimationDuration(int index) {
		return getSkeleton().getData().getAnimations().get(index).getDuration();
	}

	public void setSkin(int index) {
		getSkeleton().setSkin(getSkeleton().getData().getSkins().get(index));
		// Resetting slots to the setup pose makes the new skin's attachments appear at once.
		getSkeleton().setSlotsToSetupPose();
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	@Override
	public void act(float delta) {
		// A scale of zero freezes the animation while super.act still runs.
		getAnimationState().setTimeScale(animating ? timeScale : 0);
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Applied on every draw, so a scaleX of 0.5 with flipX becomes -0.5.
		getSkeleton().setScale(flipX ? -getScaleX() : getScaleX(), getScaleY());
		// The skeletons are centred on their root, which is drawn at the actor's centre.
		float x = getX(), y = getY();
		// For example, an actor at (100, 50) that is 200x100 is drawn at (200, 100).
		setPosition(x + getWidth() / 2, y + getHeight() / 2);
		// With no polygonBatch, the given batch is used even if it is not a PolygonSpriteBatch.
		if (batch instanceof PolygonSpriteBatch || polygonBatch == null) {
			super.draw(batch, parentAlpha);
			// Restores the position so the actor's layout position is unchanged by drawing.
			setPosition(x, y);
			return;
		}
		// Ending the batch flushes what it already holds, so those sprites stay beneath the
		// skeleton.
		batch.end();
		// The projection, transform and shader are copied so the skeleton lands in the same space
		// and style as the batch's drawing.
		polygonBatch.setProjectionMatrix(batch.getProjectionMatrix());
		polygonBatch.setTransformMatrix(batch.getTransformMatrix());
		polygonBatch.setShader(batch.getShader());
		polygonBatch.begin();
		super.draw(polygonBatch, parentAlpha);
		polygonBatch.end();
		// The caller's batch is begun again so the stage can keep drawing with it.
		batch.begin();
		setPosition(x, y);
	}
}
