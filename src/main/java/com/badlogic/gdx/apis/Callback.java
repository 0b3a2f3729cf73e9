/*
 * Single-method interface, so a one-parameter lambda can implement call.
 */
package com.badlogic.gdx.apis;

/**
 * One-argument callback.
 */
public interface Callback<T> {
    void call(T t);
}
