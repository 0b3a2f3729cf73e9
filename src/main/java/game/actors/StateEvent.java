/*
 * Event token compared by identity; the constructor ignores its code.
 */
package game.actors;

public class StateEvent {
	
	public static final StateEvent STATE_MAIN = new StateEvent(2001);

	public StateEvent(int code) {
		
	}	
}
