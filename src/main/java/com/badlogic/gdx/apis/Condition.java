package com.badlogic.gdx.apis;

/**
 * Boolean condition without arguments.
 */
public interface Condition {
    boolean isMet();
}
