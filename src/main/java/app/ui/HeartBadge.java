/*
 * Shows text over a heart image scaled by normalizedValue, with the badge sized to the heart and
 * the label fitted and centered in it.
 */
package app.ui;

import app.label.StyledLabel;
import app.layout.Layouts;
import app.util.LabelFactory;
import app.util.SpriteFactory;

import p2.e_2;

import r2.d_2;

/**
 * 爱心徽章
 */
public class HeartBadge extends e_2 {
    private final StyledLabel valueLabel;

    public HeartBadge(float normalizedValue, String text) {
        d_2 heart = SpriteFactory.createImage("uinew/common/heart.png");
        Layouts.scale(heart, normalizedValue);
        this.I1(heart);
        Layouts.matchSize(this, heart);

        this.valueLabel = LabelFactory.createLabel(text);
        this.I1(this.valueLabel);
        this.valueLabel.setFitEnabled(true);
        // Fit area is 0.675 of the badge's I0() and w0() read after matchSize, so 100 by 80 gives
        // 67.5 by 54.
        this.valueLabel.setFitSize(this.I0() * 0.675F, this.w0() * 0.675F);
        Layouts.alignInParent(this.valueLabel, 1);
    }

    public StyledLabel getValueLabel() {
        return this.valueLabel;
    }
}
