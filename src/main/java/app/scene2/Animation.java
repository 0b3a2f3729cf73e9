/*
 * Animation data: a total duration plus one keyframe track per node.
 */
package app.scene2;

import app.collection.ArrayList2;

/**
 * 声明一段动画。
 */
public class Animation {
	public float duration;
	public ArrayList2<NodeTrack> tracks = new ArrayList2<NodeTrack>();
}
