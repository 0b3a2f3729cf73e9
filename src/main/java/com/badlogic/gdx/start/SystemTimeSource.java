package com.badlogic.gdx.start;

import com.badlogic.gdx.util.x;

/**
 * Server-clock source of the desktop start: the local clock, System.currentTimeMillis().
 */
public class SystemTimeSource implements x {

    @Override
    public long a() {
        return System.currentTimeMillis();
    }
}
