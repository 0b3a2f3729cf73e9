/*
 * Scene2D actor that plays a ParticleEffect, given directly or loaded by name through
 * EffectManager. Whenever the actor's position changes, updateStageOffset passes a point to
 * driver.S. That point is the actor's center, or a point derived from E0() and s0() through R0
 * when the parent answers false to O1(). act splits delta into ten equal substeps. Each substep
 * runs the actor's actions and checks driver.e() to mark the effect finished and call onFinish
 * once. Otherwise it advances the effect. draw restores the batch's two blend values after the
 * effect draws.
 */
package com.badlogic.gdx.extendcls;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class DriverStageGroup extends Actor {

    ParticleEffect driver;
    float originalValues[];
    boolean originalFlags[];
    public Callback<DriverStageGroup> onFinish;
    /**
     * Scratch vector reused by every updateStageOffset call instead of allocating a new one.
     */
    Vector2 tmpVector = new Vector2();
    int savedWidth, savedHeight;
    boolean finished;

    public DriverStageGroup(ParticleEffect driver) {
        this.driver = driver;
        r1(1, 1);
        initChildren();
    }

    public DriverStageGroup(String effectName) {
        this(EffectManager.loadParticleEffect(effectName));
    }

    private void initChildren() {
        originalValues = new float[driver.getEmitters().size];
        originalFlags = new boolean[driver.getEmitters().size];
        for (int i = 0; i < originalValues.length; i++) {
            originalValues[i] = driver.getEmitters().get(i).duration;
            originalFlags[i] = driver.getEmitters().get(i).k();
        }
    }

    /**
     * Calls h().a(batch) on each emitter with a Sprite, not a Batch. draw does not call this
     * method.
     */
    public void drawChildren(Sprite batch) {
        Array<ParticleEmitter> emitters = driver.getEmitters();
        for (ParticleEmitter emitter : emitters) {
            emitter.h().a(batch);
        }
    }

    public void updateStageOffset() {
        float x = getX(Align.center);
        float y = getY(Align.center);
        // With no parent, or a parent answering true to O1(), the center coordinates from getX and
        // getY with Align.center are used unchanged.
        if (getParent() != null && !getParent().O1()) {
            tmpVector.f(E0() / 2, s0() / 2);
            this.R0(tmpVector);
            x = tmpVector.x;
            y = tmpVector.y;
        }
        driver.S(x, y);
    }

    /**
     * Unlike DriverGroup.reset, this also clears finished, so act advances the effect again and
     * onFinish can fire again.
     */
    public void reset() {
        finished = false;
        driver.T();
    }

    @Override
    protected void positionChanged() {
        updateStageOffset();
    }

    @Override
    public void act(float delta) {
        // advance in ten substeps
        float tmp = delta * 0.1f;
        for (int i = 0; i < 10; ++i) {
            super.act(tmp);
            // Once finished is set in one substep, the remaining substeps still run actions but no
            // longer advance the effect.
            if (!finished && driver.e()) {
                finished = true;
                if (onFinish != null) onFinish.call(this);
            }
            if (!finished) driver.U(tmp);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        savedWidth = batch.V();
        savedHeight = batch.O();
        driver.draw(batch);
        batch.setBlendFunction(savedWidth, savedHeight);
    }


}
