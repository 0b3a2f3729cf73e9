/*
 * Callback that receives a single float through onValue.
 */
package com.badlogic.gdx.listener;

public interface ValueListener {
	void onValue(float value);
}
