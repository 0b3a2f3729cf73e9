/*
 * Minimal PopUpHandler that owns one Signal, returned by getOnDispose, for dispose notifications.
 */
package popup;

import c7.Signal;

public class PopUpAdapter implements PopUpHandler {
	private final Signal onDispose = new Signal();

	@Override
	public String toString() {
		return "PopUpAdapter(onDispose=" + getOnDispose() + ")";
	}

	@Override
	public Signal getOnDispose() {
		return onDispose;
	}
}
