/*
 * Scene2D action that calls onTick on its first act and again each time interval seconds have
 * elapsed. It ends only when a subclass sets done to true.
 */
package com.badlogic.gdx.extendcls;

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class IntervalAction extends Action {

    public IntervalAction(float interval) {
        this.interval = interval;
    }

    protected float timer = 0;
    protected boolean done = false;
    protected float interval;

    @Override
    public boolean act(float delta) {
        // With interval 0.5 and delta 0.2, ticks happen on the first act and again on the fourth,
        // since the timer is -0.1 after the third. Leftover time is dropped, not carried over. An
        // interval of 0 or less ticks on every act.
        if (timer <= 0) {
            timer = interval;
            onTick();
        }
        timer -= delta;

        return done;
    }

    public abstract void onTick();
}
