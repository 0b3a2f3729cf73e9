/*
 * Keeps a list of PopupLayer children beside the Group's own children: addActor and removeActor
 * mirror each PopupLayer into layers and set or clear its stack reference. While blocked, hit
 * returns null and handleBack returns false. dispatchEvent sends an event to the stack's onEvent
 * and then to every layer, and CLEAR_ALL first runs onReset and each layer's onShown. Width and
 * height come from GameGlobals.stage, not stored bounds.
 */
package com.badlogic.gdx.layer;

import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public abstract class LayerStack extends Group implements Disposable {
	protected boolean blocked = false;
	protected Array<PopupLayer> layers = new Array<PopupLayer>();

	public LayerStack() {
		super();
		U1(false);
	}

	@Override
	public float getWidth() {
		return GameGlobals.stage.p0();
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		if (actor instanceof PopupLayer) {
			addLayer((PopupLayer) actor);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (isBlocked())
			return null;

		return super.hit(x, y, touchable);
	}

	@Override
	public boolean removeActor(Actor actor, boolean unfocus) {
		boolean result = super.removeActor(actor, unfocus);
		if (actor instanceof PopupLayer) {
			removeLayer((PopupLayer) actor);
		}

		return result;
	}

	@Override
	public boolean remove() {
		LayerManager.removeLayer(this);
		return true;
	}

	protected void addLayer(PopupLayer layer) {
		layer.setStack(this);
		layers.a(layer);
	}

	/**
	 * Walks layers from last added to first, asking each showing layer to handle back, and the
	 * first that returns false ends the walk. The base PopupLayer.handleBack hides itself and
	 * returns false, so with A then B showing, only B is hidden. onBack runs only when no showing
	 * layer returned false.
	 */
	public boolean handleBack() {
		if (isBlocked())
			return false;

		if (layers.size > 0) {
			for (int i = layers.size - 1; i >= 0; i--) {
				PopupLayer layer = layers.get(i);
				if ((layer.isShowing())) {
					if (!layer.handleBack()) {
						return false;
					}
				}
			}
		}
		return onBack();
	}

	/**
	 * Calls handleBack on every layer, showing or not; locked layers stay as they are.
	 */
	public void hideAll() {
		for (PopupLayer layer : layers) {
			layer.handleBack();
		}
	}

	public boolean isBlocked() {
		return blocked;
	}

	@Override
	public void dispose() {
		for (PopupLayer layer : layers) {
			layer.dispose();
		}
		onDispose();
	}

	public void dispatchEvent(LayerEvent event) {
		if (event == LayerEvent.CLEAR_ALL) {
			onReset();
			for (int i = 0; i < layers.size; i++) {
				layers.get(i).onShown();
			}
		}
		onEvent(event);
		for (PopupLayer layer : layers) {
			layer.onEvent(event);
		}
	}

	protected void removeLayer(PopupLayer layer) {
		layer.setStack(null);
		layers.m(layer, true);
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	@Override
	public float getHeight() {
		return GameGlobals.stage.m0();
	}

	protected boolean onBack() {
		return false;
	}

	public void onDispose() {
	}

	protected void onEvent(LayerEvent event) {
	}

	public abstract void refresh();

	protected void onReset() {
	}

}
