/*
 * A one-shot scene2d action: its first act call runs invoke() and then reports the action
 * finished, so subclasses put their behavior in an override of invoke.
 */
package com.badlogic.gdx.action;

public class CallAction extends com.badlogic.gdx.scenes.scene2d.Action {

	public Object target;

	public CallAction() {
	}

	public CallAction(Object target) {
		this.target = target;
	}

	@Override
	public boolean act(float delta) {
		invoke();
		return true;
	}

	public void invoke() {
		// 未覆盖时直接抛出 NullPointerException
		throw null;
	}

	@Override
	public String toString() {
		if (d() != null) {
			return "CallAction[" + d().getClass().getSimpleName() + "]";
		} else {
			return "CallAction[Null]";
		}
	}
}
