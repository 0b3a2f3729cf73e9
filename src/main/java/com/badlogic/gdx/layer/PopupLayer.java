/*
 * A full-screen popup Group whose show and hide each return early when O0() already matches the
 * wanted state, so repeated calls fire onShow, onHide and their listeners at most once per change.
 * show calls v1(true), then D1() when clearOnShow is set, then onShow and showListener; hide calls
 * v1(false), onHide and hideListener. A LayerStack sets stack when the layer is added to it.
 */
package com.badlogic.gdx.layer;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.manager.BaseGame;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Disposable;

public abstract class PopupLayer extends Group implements Disposable {
	protected boolean clearOnShow = true;
	protected Callback<PopupLayer> hideListener;
	protected boolean locked = false;
	protected LayerStack stack;
	protected Callback<PopupLayer> showListener;

	public PopupLayer() {
		super();

		U1(false);

		GameUiUtils.fillScreen(this);

		v1(false);
	}

	@Override
	public float getWidth() {
		return BaseGame.current.getStage().p0();
	}

	protected Image createBackdrop() {
		Image backdrop = GameUiUtils.createFullScreenImage();
		backdrop.C(Color.BLACK);
		backdrop.v().a = 0.8f;
		E1(backdrop);
		return backdrop;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Hides unless locked and returns false either way, which makes LayerStack.handleBack stop at
	 * this layer.
	 */
	public boolean handleBack() {
		if (locked)
			return false;

		hide();
		return false;
	}

	public Callback<PopupLayer> getHideListener() {
		return hideListener;
	}

	public void hide() {
		if (!O0()) {
			return;
		}
		v1(false);
		onHide();
		if (hideListener != null) {
			hideListener.call(this);
		}
	}

	/**
	 * Reports O0(), the same value that show and hide test as their guard.
	 */
	public boolean isShowing() {
		return O0();
	}

	protected abstract void onHide();

	protected abstract void onShow();

	public void onShown() {
	}

	public void onEvent(LayerEvent event) {
	}

	public void setHideListener(Callback<PopupLayer> hideListener) {
		this.hideListener = hideListener;
	}

	public void setStack(LayerStack stack) {
		this.stack = stack;
	}

	public void setShowListener(Callback<PopupLayer> showListener) {
		this.showListener = showListener;
	}

	public void show() {
		if (O0()) {
			return;
		}
		v1(true);

		if (clearOnShow) {
			D1();
		}

		onShow();
		if (showListener != null) {
			showListener.call(this);
		}
	}

	public void showAndRegister() {
		LayerManager.top().E1(this);
		show();
	}

	@Override
	public float getHeight() {
		return BaseGame.current.getStage().m0();
	}
}
