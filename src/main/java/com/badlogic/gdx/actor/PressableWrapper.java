/*
 * Wraps a single actor, or an image loaded from a path, as a button group. The constructor adds
 * the child, sizes the group through fitToChild and installs a listener that sets pressed on
 * touch-down. That listener calls notifyClick when the release lands inside 0..E0() by 0..s0().
 * hit answers with the wrapper for any point on the group or its children, so touches reach the
 * listener on the wrapper. draw chooses between a Shaders.disabled() pass and a normal pass plus a
 * press overlay at pressScale alpha.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.shader.Shaders;
import com.badlogic.gdx.util.BlendRenderer;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;

public class PressableWrapper extends Group {
    public static String clickSound;
    public Actor child;
    protected float pressScale = 0.25f;
    public PressableWrapper(String imgPath) {
        this(GameUiUtils.loadImage(imgPath));
    }
    public PressableWrapper(Actor child) {
        super();
        this.child = child;
        E1(child);
        fitToChild();
        g0(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A second touch while already pressed is refused, so only the first pointer
                // drives the press, and its touchUp clears pressed.
                if (pressed) {
                    return false;
                }
                pressed = true;
                if (clickSound != null) {
                    // Unlike PressableSprite, the sound goes through SoundManager.playOrStopSound
                    // with false instead of being queued.
                    SoundManager.playOrStopSound(clickSound, false);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!(x < 0 || x > E0())) {
                    if (!(y < 0 || y > s0())) {
                        notifyClick();
                    }
                }
                pressed = false;
            }
        });
    }

    private void drawWithShader(Batch batch, float parentAlpha) {
        // super.draw runs between the two batch.B calls: the first is given Shaders.disabled(),
        // and the second the value batch.N() returned beforehand.
        ShaderProgram oldShader = batch.N();
        batch.B(Shaders.disabled());
        super.draw(batch, parentAlpha);
        batch.B(oldShader);
    }

    // Any hit inside the wrapper's children counts as a hit on the wrapper itself.
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor hit = super.hit(x, y, touchable);
        if (hit != null) {
            return this;
        }
        return null;
    }

    public void notifyClick() {
        if (clickListener != null) {
            clickListener.call(this);
        }
    }
    protected void drawScaled(Batch batch, float parentAlpha) {
        BlendRenderer.saveAndSetBlend(batch);
        // The children are drawn a second time at parentAlpha times pressScale, which gives 0.25
        // by default when the parent is fully opaque, with BlendRenderer's blend set around the
        // call.
        super.draw(batch, parentAlpha * pressScale);
        BlendRenderer.restoreBlend(batch);
    }
    protected void drawUnscaled(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
    public void fitToChild() {
        r1(child.E0(), child.s0());
        // The group copies the child's E0() and s0() only when this method runs, which the
        // constructor does once, so it must be called again after the child changes.
        i1(Align.center);
    }
    /**
     * Declared below the constructor but used by its listener; pressed also turns on the overlay
     * pass in draw.
     */
    protected boolean pressed;
    public Callback<PressableWrapper> clickListener;
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // When N0() is false, the children are drawn through the Shaders.disabled() shader and the
        // press overlay is never drawn.
        if (!N0()) {
            drawWithShader(batch, parentAlpha);
        } else {
            drawUnscaled(batch, parentAlpha);
            if (pressed) {
                drawScaled(batch, parentAlpha);
            }
        }
    }
}
