/*
 * Generic keyframe that carries one value of type T for a track.
 */
package app.scene2;

public class Keyframe<T> {
	
	
	public Keyframe(float time, T value){
		this.value = value;
	}

	public final T value;
}
