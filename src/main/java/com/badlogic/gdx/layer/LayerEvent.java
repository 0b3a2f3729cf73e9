/*
 * Two shared event instances; LayerStack.dispatchEvent tells them apart by reference.
 */
package com.badlogic.gdx.layer;

public class LayerEvent {

	public static final LayerEvent CLEAR_ALL = new LayerEvent(2001);
	public static final LayerEvent RESIZE = new LayerEvent(2002);

	public LayerEvent(int i) {

	}
}
