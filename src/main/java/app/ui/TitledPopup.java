/*
 * Frames a background supplied by the caller with a title bar, a title label centered on that bar,
 * and a close image. The background becomes content, and the popup's own size comes from the width
 * and height arguments. Tapping the close image runs closeCallback, if set, and then calls
 * dismiss() on the owning GameActor.
 */
package app.ui;

import app.callback.Callback;
import app.input.TapListener;
import app.label.ColorTarget;
import app.util.SpriteFactory;
import app.util.UiHelper;

import game.actors.GameActor;

import p2.b_2;
import p2.e_2;

import r2.d_2;

/**
 * 带标题的弹窗
 */
public class TitledPopup extends e_2 {
    public d_2 content;
    public d_2 titleBar;
    public ColorTarget titleLabel;
    public d_2 closeButton;

    public Callback closeCallback;

    public TitledPopup(float width, float height, String title, GameActor dialog, d_2 bg) {
        // The default title bar is 322 by 58.
        this(width, height, title, dialog, bg, 322.0F, 58.0F);
    }

    public TitledPopup(float width, float height, String title, GameActor dialog, d_2 bg, float titleWidth, float titleHeight) {
        this.Z1(false);
        this.v1(width, height);

        this.content = bg;
        this.I1(bg);
        SpriteFactory.centerIn(this.content, this);

        this.titleBar = SpriteFactory.createNinePatch("uinew/ty-ui-biaotidi.png",
                titleWidth, titleHeight, 80, 80, 0, 0);
        this.I1(this.titleBar);
        this.titleBar.p1(this.I0() / 2.0F, this.w0() - 1.0F, 4);

        this.titleLabel = UiHelper.createFontLabelSized(34.0F);
        this.I1(this.titleLabel);
        this.titleLabel.V1(title);
        this.titleLabel.Q1(1);
        this.titleLabel.z(SpriteFactory.color(255, 240, 205));
        // The label is centered on titleBar after titleBar has been placed, so the two stay
        // aligned.
        SpriteFactory.centerOn(this.titleLabel, this.titleBar);

        this.closeButton = SpriteFactory.createImage("uinew/ty-guanbi.png");
        this.I1(this.closeButton);
        // The close image is positioned 12 in from I0() and w0() and receives its own TapListener.
        this.closeButton.p1(this.I0() - 12.0F, this.w0() - 12.0F, 1);
        this.closeButton.k0(new TapListener(
                c -> onCloseClicked(dialog, c)));
    }

    /**
     * closeCallback is read at tap time, so it can be assigned after construction; it always runs
     * before dismiss().
     */
    private void onCloseClicked(GameActor dialog, b_2 target) {
        if (this.closeCallback != null) {
            this.closeCallback.call();
        }
        dialog.dismiss();
    }
}
