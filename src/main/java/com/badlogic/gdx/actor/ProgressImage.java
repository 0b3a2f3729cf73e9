/*
 * Shows a TextureRegion as a bar filled to fraction = current / max, where current eases toward
 * target on each act. setValue takes target in value units clamped to 0..max, and
 * setTargetFraction takes it in 0..1 units. Both store the remaining gap in the delta field. tick
 * then moves current by (frame time / speed) times that gap until current reaches or passes
 * target, where it snaps. draw skips a zero fraction and otherwise fills either horizontally or
 * through BlendRenderer.drawClipped.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.BlendRenderer;

public class ProgressImage extends Actor {
    protected TextureRegion texture;
    protected float fraction;
    protected Orientation orientation;
    protected float current;
    protected float delta;
    protected float max;
    protected float speed = 1.0f;
    protected float target;
    public ProgressImage(TextureRegion texture, Orientation orientation) {
        super();
        this.orientation = orientation;
        TextureRegion uv = new TextureRegion(texture);
        this.texture = texture;
        if (orientation == Orientation.Horizon) {
            uv.c();
        } else if (orientation == Orientation.Vertical) {
            uv.b();
        }
        r1(texture.c(), texture.b());
        // reset calls setMax(1, true), so a new bar starts with max, current and target all at 1,
        // which makes it full until a value is set.
        reset();
        // this.texture is swapped to the copy only after r1 has read the caller's region, so
        // sizing uses the original and later drawing uses the copy.
        this.texture = uv;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTargetValue(float tar) {
        setValue(tar, false);
    }

    public void setValue(float newValue, boolean immediate) {
        if (newValue > max) newValue = max;
        if (newValue < 0) newValue = 0;
        this.target = newValue;
        if (immediate) {
            this.current = this.target;
            this.fraction = this.current / this.max;
        }
        // delta holds the whole gap at the time of the call rather than a rate; tick reuses it
        // every frame, so the step size stays fixed until the next set call, and with immediate
        // set the gap is 0.
        this.delta = this.target - this.current;
    }
    public void reset() {
        setMax(1, true);
    }
    public void setMax(float newMax, boolean immediate) {
        this.max = newMax;
        if (immediate) {
            this.target = newMax;
            this.current = newMax;
        }
        // When immediate is false, only max and fraction change, and target is not clamped against
        // the new max here.
        this.fraction = this.current / newMax;
    }
    public void setTargetFraction(float newValue, boolean immediate) {
        if (newValue > 1.0f) newValue = 1.0f;
        if (newValue < 0.0f) newValue = 0.0f;
        target = this.max * newValue;
        if (immediate) {
            current = target;
        }
        delta = target - current;
        if (immediate) {
            // With immediate set, the gap is already 0, so this tick only refreshes fraction from
            // current.
            tick(speed);
        }
    }
    public void tick(float delta) {
        // The delta parameter is the frame time and shadows the field, which is read here as
        // this.delta.
        if (this.delta == 0) {
            fraction = current / max;
            return;
        }
        // A zero max is replaced by 1, with target set to 1, before any stepping, so the division
        // below never uses 0 on this path.
        if (max == 0) {
            max = 1;
            target = 1;
        }
        // With speed 1, a gap of 0.5 and a frame time of 0.016, current moves 0.008 per frame, so
        // any gap closes in about one second; speed 2 makes that about two seconds, and a speed of
        // 0 or less applies the whole gap at once.
        if (speed > 0) {
            current += delta/speed * this.delta;
        } else {
            current += this.delta;
        }
        // The snap is chosen by the gap's sign, so an overshoot from a long frame lands exactly on
        // target and clears the gap.
        if (this.delta < 0) {
            if (this.current <= this.target) {
                this.current = this.target;
                this.delta = 0;
            }
        } else {
            if (this.current >= this.target) {
                this.current = this.target;
                this.delta = 0;
            }
        }
        this.fraction = this.current / this.max;
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        tick(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (fraction == 0) {
            return;
        }
        if (orientation == Orientation.Horizon) {
            // Horizontal bars scale both E0() and (int)(texture.c()) by fraction: 200 at a
            // fraction of 0.5 gives 100, with the int cast truncating any remainder.
            BlendRenderer.drawTinted(
                    batch, parentAlpha, texture, this,
                    F0(), H0(),
                    E0() * fraction, s0(),
                    texture.d(), texture.e(), (int) (texture.c() * fraction), texture.b());
        } else if (orientation == Orientation.Vertical) {
            BlendRenderer.drawClipped(batch, parentAlpha, texture, this, F0(), H0(), E0(), s0(), fraction);
        }
    }

    public enum Orientation {
        Vertical,
        Horizon
    }
}
