/*
 * Builds a rating prompt popup: a nine-patch framed dialog with a star image, a three-line message
 * and a Rate button. The frame's close callback starts as an empty handler, and clicking Rate
 * calls AdManager.showBanner and clears that callback. onShow initialises all ads through
 * AdManager, and onHide calls W0.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;

public class RateDialog extends PopupLayer {
	private final DialogFrame dialog;

	public RateDialog() {
		Image backdrop = createBackdrop();
		E1(backdrop);

		// The four 55 values are nine-patch margins, so the 55-unit borders keep their size while
		// the centre stretches to 418x428.
		Image bg = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png", 418, 428, 55, 55, 55, 55);
		dialog = new DialogFrame(418, 428, "Rate", this, bg);
		E1(dialog);
		GameUiUtils.centerOn(dialog, backdrop);

		dialog.onCloseCallback = () -> onCloseClicked();

		Actor star = GameUiUtils.loadImage("uinew/rate-xingxing.png");
		dialog.E1(star);
		star.l1(dialog.E0() / 2f, dialog.s0() / 2 + 130, 1);

		ScalableLabel note = LabelFactory.createLabel("");
		dialog.E1(note);
		note.M1(1);
		GameUiUtils.sizeToPreferred(note);
		note.O1(0.6f);
		note.C(GameUiUtils.rgbColor(255, 228, 180));
		// The explicit line breaks give a three-line message.
		note.R1("If you love the game\nWould you please give us\n5 stars to rate!");
		note.l1(dialog.E0() / 2f, dialog.s0() / 2 - 10, 1);

		Actor rateButton = ButtonFactory.createLvButton(240, 65, "Rate", 32, GameUiUtils.rgbColor(255, 228, 180));
		dialog.E1(rateButton);
		// Unlike the other children, the button's vertical position is a fixed 10, not an offset
		// from the frame's reference point.
		rateButton.l1(dialog.E0() / 2f, 10, 1);
		rateButton.g0(new ActorHighlightListener(c -> onRateClicked(c)));
	}

	private void onCloseClicked() {
	}

	private void onRateClicked(Actor c) {
		AdManager.showBanner();
		// After Rate is clicked, a later close of the frame no longer reaches onCloseClicked.
		dialog.onCloseCallback = null;
	}

	@Override
	protected void onHide() {
		W0();
	}

	@Override
	protected void onShow() {
		// Runs on every show, so ads are initialised each time the dialog opens.
		AdManager.initAllAds();
	}
}
