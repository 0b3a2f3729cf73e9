/*
 * Plays a fixed list of TextureRegion frames as a flipbook. act adds up frame time and advances
 * one frame each time frameDuration is reached, and draw renders the current frame through
 * BlendRenderer.drawCentered. Until setFrames is called, frames is null and both act and draw
 * return early. At the last frame completeListener fires, and then the actor either wraps to frame
 * 0 or, when loop is off, stops and runs onFinish.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.apis.BiCallback;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.util.BlendRenderer;
import com.badlogic.gdx.utils.Array;

public class FrameAnimationActor extends Actor {
    protected float frameDuration;
    protected int frameCount = 1;
    protected boolean loop = true;
    protected float elapsed;
    protected boolean playing = true;
    protected boolean removeOnFinish = false;
    protected TextureRegion[] frames;
    protected int frameIndex;
    /**
     * Fires on each pass over the last frame, including every loop wrap; this class has no setter
     * for it, so it is assigned directly by subclasses or same-package code.
     */
    protected Callback<FrameAnimationActor> completeListener;
    protected Callback<FrameAnimationActor> finishListener;
    public BiCallback<FrameAnimationActor, Integer> frameListener;

    public FrameAnimationActor() {
        super();
        t1(Touchable.disabled);
    }

    public void onFinish() {
        if (finishListener != null) {
            finishListener.call(this);
        }
        if (removeOnFinish) {
            W0();
        }
    }

    public void setFrames(Array<TextureRegion> _frames, float duration) {
        // frameCount is set to the array size in the same expression; frames[0] is read below, so
        // the array must hold at least one frame.
        frames = new TextureRegion[frameCount = _frames.size];
        frameDuration = duration;
        elapsed = 0;
        frameIndex = 0;
        for (int i = 0; i < _frames.size; i++) {
            frames[i] = _frames.get(i);
        }
        r1(frames[0].c(), frames[0].b());
    }

    public void resetFrame() {
        elapsed = 0;
        frameIndex = 0;
    }

    public void restart() {
        resetFrame();
        playing = true;
    }

    public void setRemoveOnFinish(boolean removeOnFinish) {
        this.removeOnFinish = removeOnFinish;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setFinishListener(Callback<FrameAnimationActor> finishListener) {
        this.finishListener = finishListener;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!playing) return;
        if (frames == null) return;
        elapsed += delta;
        // elapsed is reset to 0 rather than reduced by frameDuration, so leftover time is dropped
        // and at most one frame advances per act call: with a duration of 0.1 and a delta of 0.25,
        // it still moves only one frame.
        if (elapsed >= frameDuration) {
            elapsed = 0;
            if (frameIndex < frameCount - 1) {
                frameIndex++;
            } else {
                if (completeListener != null) {
                    completeListener.call(this);
                }
                // In non-looping mode frameIndex stays on the last frame, so draw keeps showing
                // it, and frameListener is not called on this tick.
                if (!loop) {
                    playing = false;
                    onFinish();
                    return;
                }
                frameIndex = 0;
            }
            if (frameListener != null) {
                frameListener.call(this, frameIndex);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (this.frames != null) {
            BlendRenderer.drawCentered(batch, parentAlpha, this.frames[frameIndex], this);
        }
    }
}
