/*
 * Builds a framed popup in the constructor alone. The given content image is centred in the group,
 * and a nine-patch title bar carries an outlined title label. A close image near the corner runs
 * an optional callback and then calls handleBack on the supplied PopupLayer.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.UiFactory;

public class DialogFrame extends Group {

    public Image content;
    public Image closeButton;
    public Image titleBar;
    public com.badlogic.gdx.actor.ui.OutlinedLabel titleLabel;
    public com.badlogic.gdx.apis.VoidCallback onCloseCallback;

    public DialogFrame(float width, float height, String title, com.badlogic.gdx.layer.PopupLayer layer, Image content) {
        // Uses a default title-bar size of 322 (230 + 92) by 58.
        this(width, height, title, layer, content, 230 + 92, 58);
    }

    /**
     * The callback runs first and handleBack second; a null callback is skipped.
     */
    private void onCloseClicked(com.badlogic.gdx.layer.PopupLayer layer, Actor button) {
        if (onCloseCallback != null) {
            onCloseCallback.call();
        }
        layer.handleBack();
    }

    public DialogFrame(float width, float height, String title, com.badlogic.gdx.layer.PopupLayer layer, Image content, float titleShadowWidth, float titleShadowHeight) {
        U1(false);
        r1(width, height);
        this.content = content;
        E1(this.content);
        com.badlogic.gdx.util.GameUiUtils.centerOn(this.content, this);

        titleBar = com.badlogic.gdx.util.GameUiUtils.createNinePatchImage("uinew/ty-ui-biaotidi.png", titleShadowWidth, titleShadowHeight, 80, 80, 0, 0);
        E1(titleBar);
        // Alignment 4 is libGDX's bottom-centre, so the bar's bottom edge sits one unit below
        // s0(), centred on half of E0().
        titleBar.setPosition(E0() / 2.0f, s0() - 1.0f, 4);

        titleLabel = UiFactory.createCenteredLabel(34.0f);
        E1(titleLabel);
        titleLabel.R1(title);
        titleLabel.M1(1);
        titleLabel.C(com.badlogic.gdx.util.GameUiUtils.rgbColor(255, 240, 205));
        com.badlogic.gdx.util.GameUiUtils.centerOnActor(titleLabel, titleBar);

        closeButton = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/ty-guanbi.png");
        E1(closeButton);
        // Alignment 1 centres the close image 12 units (30 × 0.4) in from the E0()/s0() corner.
        closeButton.setPosition(E0() - 30f * 0.4f, s0() - 30f * 0.4f, 1);

        // The click reaches onCloseClicked with the layer captured from the constructor.
        closeButton.g0(new com.badlogic.gdx.listener.ActorHighlightListener(button -> onCloseClicked(layer, button)));
    }

}
