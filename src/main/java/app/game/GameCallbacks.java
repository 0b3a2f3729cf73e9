/*
 * Contract a platform layer implements for GameApi: event reporting, sharing, value and flag
 * queries answered through callbacks, status flags, and ad-hide and pause hooks. GameApi forwards
 * to the instance set through setImpl, or to its built-in default.
 */
package app.game;

import app.callback.ActorCallback;
import app.callback.Callback;
import app.callback.PairCallback;

public interface GameCallbacks {
	public void trigger(String aEvent);
	public void sendEvent(String category, String action);
    public void notifyEvent(String name);
	public void showShare();
	public void sendIndexedEvent(String category, int index);
    public void requestValue(String key, PairCallback<String, String> callback);
    public void queryFlag(String string, final ActorCallback<Boolean> actorCallback);
	public boolean isEnabled();
	public boolean isReady();
	/**
	 * GameApi.isActive reads this flag, and its ad checks depend on it.
	 */
	public boolean isRunning();
	public boolean isLocked();
    public boolean isSupported();
	public boolean isTestMode();
	public void hideAd();
	public void sendData(String event, final Callback cb);
	public void pause();
}
