/*
 * Stacks a background image and an empty inner group of the same size, so actors added to
 * getInnerContainer line up with that image.
 */
package app.ui;

import app.layout.Layouts;
import app.util.SpriteFactory;

import p2.e_2;

import r2.d_2;

/**
 * 悬挂框
 */
public class HangingBox extends e_2 {
    private final e_2 innerContainer = new e_2();

    public HangingBox() {
        d_2 background = SpriteFactory.createImage("uinew/common/hangingBox.png");
        this.I1(background);
        // The box must take the image's size before innerContainer is matched to the box.
        Layouts.matchSize(this, background);
        this.I1(this.innerContainer);
        Layouts.matchSize(this.innerContainer, this);
    }

    public e_2 getInnerContainer() {
        return this.innerContainer;
    }
}
