/*
 * Scene2D actor that plays a ParticleEffect. On each act it runs the actor's actions, then checks
 * driver.e(). The first time that returns true, it marks itself finished and calls onFinish once.
 * Until then it passes F0() and H0() to driver.S and advances the effect by delta. draw renders
 * the effect, then hands the batch's two earlier blend values back to setBlendFunction. The
 * constructor records each emitter's duration and k() value in parallel arrays.
 */
package com.badlogic.gdx.extendcls;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class DriverGroup extends Actor {

    ParticleEffect driver;
    /**
     * Filled once by initChildren, one slot per emitter, in the same order as
     * driver.getEmitters().
     */
    float originalValues[];
    boolean originalFlags[];
    public Callback<DriverGroup> onFinish;
    int savedWidth, savedHeight;
    boolean finished;

    public DriverGroup(ParticleEffect driver) {
        this.driver = driver;
        r1(1, 1);
        initChildren();
    }

    private void initChildren() {
        originalValues = new float[driver.getEmitters().size];
        originalFlags = new boolean[driver.getEmitters().size];
        for (int i = 0; i < originalValues.length; i++) {
            originalValues[i] = driver.getEmitters().get(i).duration;
            originalFlags[i] = driver.getEmitters().get(i).k();
        }
    }

    public ParticleEffect getDriver() {
        return driver;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * finished is left as it is here. Call setFinished(false) as well, or act will not advance the
     * effect again.
     */
    public void reset() {
        driver.T();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The finish check runs before the update, so onFinish fires at most once, and the step
        // that first sees e() true does not advance the effect.
        if (!finished && driver.e()) {
            finished = true;
            if (onFinish != null) onFinish.call(this);
        }
        if (!finished) {
            driver.S(F0(), H0());
            driver.U(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // These two ints are passed back to setBlendFunction after driver.draw, so the batch keeps
        // the blend values it had before the effect drew.
        savedWidth = batch.V();
        savedHeight = batch.O();
        driver.draw(batch);
        batch.setBlendFunction(savedWidth, savedHeight);
    }


}
