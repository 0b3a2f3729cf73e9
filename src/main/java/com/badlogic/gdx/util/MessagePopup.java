/*
 * Builds a one-off message layer from a string and shows it through LayerManager.top(). The
 * constructor marks the layer disabled with GameUiUtils and makes an empty group that goes to
 * GameUiUtils.fillScreen. It creates an image given Color.BLACK, with v().a set to 0.5f, and a
 * label from LabelFactory, and passes both to group.E1. It then hands the group one Actions.H
 * chain through e0. The static helpers create an instance, pass it to LayerManager.top().E1 and
 * only then call show(); onShow and onHide do nothing, so all timing sits in that chain.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;

// short message that pops in, waits, then fades out while moving up
public class MessagePopup extends PopupLayer {
	public MessagePopup(String message) {
		super();
		GameUiUtils.setDisabled(this);
		com.badlogic.gdx.scenes.scene2d.Group group = GameUiUtils.createEmptyGroup();
		E1(group);
		GameUiUtils.fillScreen(group);

		Actor colorActor = GameUiUtils.createFullScreenImage();
		colorActor.C(com.badlogic.gdx.graphics.Color.BLACK);
		colorActor.r1(300, 40);
		colorActor.v().a = 0.5f;
		colorActor.l1(group.E0() / 2, group.s0() / 2, 1);

		group.E1(colorActor);

		com.badlogic.gdx.actor.ui.ScalableLabel label = LabelFactory.createLabel(message);
		group.E1(label);
		label.O1(0.55f);
		label.M1(1);


		// Same arguments as the backdrop's l1 call, except that 3 is added to the second
		// coordinate.
		label.l1(group.E0() / 2, group.s0() / 2 + 3, 1);

		group.U1(true);
		group.i1(1);

		group.n1(0.2f);

		group.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.H(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.A(0.8f, 0.8f, 0.3f, com.badlogic.gdx.math.Interpolation.elasticOut),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.3f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.s(com.badlogic.gdx.scenes.scene2d.actions.Actions.h(0.5f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.k(0, 50, 0.5f)),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.t()));
	}

	@Override
	protected void onShow() {

	}

	@Override
	protected void onHide() {

	}

	/**
	 * The fixed message is shown before AdManager.getAdService().update() runs.
	 */
	public static void showNoAdsMessage() {
		showMessage("No Ads now!");
		AdManager.getAdService().update();
	}

	public static void showMessage(String message) {
		PopupLayer popup = new MessagePopup(message);
		com.badlogic.gdx.manager.LayerManager.top().E1(popup);
		popup.show();
	}
}
