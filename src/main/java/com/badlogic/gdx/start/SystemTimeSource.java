package com.badlogic.gdx.start;

import com.badlogic.gdx.util.TimeSource;

/**
 * Server-clock source of the desktop start: the local clock, System.currentTimeMillis().
 */
public class SystemTimeSource implements TimeSource {

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
