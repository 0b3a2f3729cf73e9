/*
 * Declares an empty marker interface with no methods.
 */
package com.badlogic.gdx.data;

public interface SaveSchema {
}
