/*
 * Single-method interface, so a two-parameter lambda can implement call.
 */
package com.badlogic.gdx.apis;

/**
 * Two-argument callback.
 */
public interface BiCallback<A, B> {
    void call(A a, B b);
}
