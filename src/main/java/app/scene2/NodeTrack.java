/*
 * Per-node animation track with separate keyframe lists for position, rotation and scale. Each
 * list starts as null until it is assigned.
 */
package app.scene2;

import app.collection.ArrayList2;

import geometry.Quaternion;
import geometry.Vector3;

public class NodeTrack {
	
	public ArrayList2<Keyframe<Vector3>> positionKeys = null;		//动画的位置数据点序列
	public ArrayList2<Keyframe<Quaternion>> rotationKeys = null;	//动画的方向数据点序列
	public ArrayList2<Keyframe<Vector3>> scaleKeys = null;			//动画的缩放数据点序列
}
