/*
 * Shows a rate-request popup over a shadow, with a star image, a notice text and a Rate button.
 * The button pauses the game through GameApi and clears the popup's close callback. onShow calls
 * GameApi.restartAds, and back removes the screen.
 */
package app.scene;

import app.game.GameApi;
import app.input.TapListener;
import app.panel.PanelFactory;
import app.ui.TitledPopup;
import app.util.ButtonFactory;
import app.util.LabelFactory;
import app.util.SpriteFactory;

import game.actors.GameActor;

import widgets.Sprite;

public class RateScreen extends GameActor {
    private final TitledPopup rateButton;

    public RateScreen() {


        Sprite shadow = this.addShadow();
        this.addActor(shadow);

        this.rateButton = new TitledPopup(418, 428, "Rate", this, PanelFactory.createPopupBackground(418, 428));
        this.addActor(this.rateButton);

        SpriteFactory.placeOver(rateButton, shadow);

        // Closing runs dismissRate until the Rate button clears this callback.
        this.rateButton.closeCallback = () -> this.dismissRate();

        scene2d.Actor star = SpriteFactory.createSprite("uinew/rate-xingxing.png");

        this.rateButton.addActor(star);
        star.setPosition(this.rateButton.getWidth() / 2.0f, this.rateButton.getHeight() / 2.0f + 130.0f, 1);

        text.TextLabel noticeLabel = LabelFactory.createLabel("");
        this.rateButton.addActor(noticeLabel);
        noticeLabel.setAlignment(1);
        SpriteFactory.applyDefaultStyle(noticeLabel);
        noticeLabel.setFontScale(0.6f);
        noticeLabel.setTextColor(SpriteFactory.rgb(255, 228, 180));
        noticeLabel.setText("If you love the game\nWould you please give us\n5 stars to rate!");
        // Centred on the popup, 10 units below its middle; a font scale of 0.6 keeps the three
        // lines compact.
        noticeLabel.setPosition(this.rateButton.getWidth() / 2.0f, -10.0f + this.rateButton.getHeight() / 2.0f, 1);


        scene2d.Actor button = ButtonFactory.makeTintedButton(240, 65, "Rate", 32, SpriteFactory.rgb(255,228,180));
        this.rateButton.addActor(button);
        button.setPosition(this.rateButton.getWidth() / 2.0f, 10.0f, 1);
        button.addListener(new TapListener(clicked -> this.onRateClicked(clicked)));
    }

    private void onRateClicked(scene2d.Actor actor) {
        GameApi.pauseGame();
        // With the callback set to null, closing the popup after rating no longer calls
        // dismissRate.
        this.rateButton.closeCallback = null;
    }

    @Override
    protected void onBack() {
        // Back removes the screen directly, without going through tryRelease.
        this.remove();
    }


    @Override
    protected void onShow() {
        GameApi.restartAds();
    }

    private void dismissRate() {
    }
}
