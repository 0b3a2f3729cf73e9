package com.badlogic.gdx.apis;

/**
 * Callback without arguments.
 */
public interface VoidCallback {
    void call();
}
