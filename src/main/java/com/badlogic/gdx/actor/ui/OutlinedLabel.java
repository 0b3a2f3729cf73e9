package com.badlogic.gdx.actor.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.FontCache;

public class OutlinedLabel extends Label {

    public OutlinedLabel(CharSequence text, Label.LabelStyle style) {
        super(text, style);
    }

    protected BitmapFont V;
    protected Color T;
    protected int S;
    boolean P = true;
    boolean O = true;
    Vector2 Q = new Vector2(1, -1);
    Color R = new Color(0, 0, 0, 0.9f);

    Color U = new Color();

    /**
     * The copy gets the text, a new LabelStyle built from J1(), and the two values from H1() and
     * I1().
     */
    public static OutlinedLabel U1(Label label) {
        OutlinedLabel newLabel = new OutlinedLabel(label.K1(), new Label.LabelStyle(label.J1()));
        newLabel.P1(label.H1(), label.I1());
        return newLabel;
    }

    int W = 0;

    /**
     * Three passes in a fixed order: shadow, then outline, then the plain text last so it sits on
     * top. With S below 1 and P false, only the plain pass runs.
     */
    private void V1(Batch batch, float parentAlpha) {
        // draw the outlined version of the font, with the width given by S
        if (S < 1 && !P) {
            super.draw(batch, parentAlpha);
            return;
        }

        // ensure the outline font is up to date
        b2();
        Label.LabelStyle style = J1();

        // style.a must be put back to oldFont before the final pass, or the plain text would also
        // draw with V.
        BitmapFont oldFont = style.font;
        style.font = V;
        Q1(J1());

        // save the current color
        U.i(v());
        if (P) {
            C(R);
            // The matching S0 with negated values undoes this shift, so the position is unchanged
            // afterwards. Q defaults to (1, -1).
            S0(Q.x, Q.y);
            super.draw(batch, U.a * parentAlpha);
            S0(-Q.x, -Q.y);
        }

        if (S > 0) {
            // change color to the outline color
            C(T);
            super.draw(batch, U.a * parentAlpha);
        }


        // restore previous font color
        C(U);

        // restore the usual font
        style.font = oldFont;
        Q1(style);

        // draw the usual label text with the original color, on top
        super.draw(batch, parentAlpha);
    }

    // refresh the outline font when the outline width changed
    private void b2() {
        // V is also built when S is 0, because V starts null.
        if (V == null || W != S) {
            V = FontCache.getShadowFont(J1().font, S);
            W = S;
        }
    }




    public void setFontColor(Color color) {
        J1().fontColor.i(color);
    }

    public void X1(int r, int g, int b) {
        R = GameUiUtils.rgbColor(r, g, b);
    }

    public void Y1(Color color) {
        R = color;
    }

    public void Z1(float x, float y) {
        Q.f(x, y);
    }

    public void a2(boolean shown) {
        P = shown;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (O) V1(batch, parentAlpha);
        else super.draw(batch, parentAlpha);
    }
}
