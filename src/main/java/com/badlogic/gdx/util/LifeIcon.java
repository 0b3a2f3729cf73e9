/*
 * Shows a life icon in its own popup layer and calls back with an id when the icon's action
 * sequence reaches its CallAction step. createLifeIcon adds the layer to the current top layer and
 * shows it before l2 places the icon and attaches the actions, which are built partly from pos.
 * Only a non-null listener gets the id and closes the layer through handleBack; with a null
 * listener the layer stays.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LifeIcon extends PopupLayer {
	com.badlogic.gdx.scenes.scene2d.Group G;

	public LifeIcon() {
		E1(G = GameUiUtils.createEmptyGroup());
		GameUiUtils.fillScreen(G);
		GameUiUtils.setDisabled(G);
	}

	public static LifeIcon createLifeIcon(int id, com.badlogic.gdx.math.Vector2 pos, Callback<Integer> listener) {
		LifeIcon l = new LifeIcon();
		com.badlogic.gdx.manager.LayerManager.top().E1(l);
		l.show();
		l.l2(id, pos, listener);
		return l;
	}

	public void l2(final int id, com.badlogic.gdx.math.Vector2 pos, final Callback<Integer> listener) {
		Actor lifeImg = GameUiUtils.loadImage("uinew/ty-life-icon.png");
		G.E1(lifeImg);
		lifeImg.i1(1);
		lifeImg.n1(0.35f);
		lifeImg.l1(220, G.s0() - 40, 1);
		lifeImg.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.I(com.badlogic.gdx.scenes.scene2d.actions.Actions.r(pos.x, pos
				.y, 1, 0.8f, com.badlogic.gdx.math.Interpolation.exp5In), com.badlogic.gdx.scenes.scene2d.actions.Actions.z(0.2f, 0.2f, 0.2f), com.badlogic.gdx.scenes.scene2d.actions.Actions
				.C(0.2f, 0.2f, 0.3f), new com.badlogic.gdx.action.CallAction() {
			@Override
			public void invoke() {
				if (listener != null) {
					listener.call(id);
					LifeIcon.this.handleBack();
				}
			}
		}, com.badlogic.gdx.scenes.scene2d.actions.Actions.t()));
	}

	@Override
	protected void onShow() {
	}

	@Override
	protected void onHide() {
	}
}
