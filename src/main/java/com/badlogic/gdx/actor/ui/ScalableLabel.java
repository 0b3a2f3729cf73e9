package com.badlogic.gdx.actor.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.util.FontCache;

public class ScalableLabel extends Label {

    public ScalableLabel(CharSequence text, Label.LabelStyle style) {
        super(text, style);
    }

    protected BitmapFont V;
    protected Color Q, U;

    protected int P;
    protected float S, T;
    protected boolean O, R;

    Color W = new Color();

    int X = 0;

    /**
     * Same three-pass order as the other outlined label. Here P is the width, (S, T) the shadow
     * offset, Q the outline color and U the shadow color, and R turns the shadow on.
     */
    private void X1(Batch batch, float parentAlpha) {
        // draw the outlined version of the font, with the width given by P
        if (P < 1 && !R) {
            super.draw(batch, parentAlpha);
            return;
        }

        // ensure the outline font is up to date
        j2();
        Label.LabelStyle style = J1();

        BitmapFont oldFont = style.font;
        style.font = V;
        Q1(J1());

        // save the current color
        W.i(v());
        if (R) {
            C(U);
            S0(S, T);
            super.draw(batch, W.a * parentAlpha);
            S0(-S, -T);
        }

        if (P > 0) {
            // change color to the outline color
            C(Q);
            super.draw(batch, W.a * parentAlpha);
        }


        // restore previous font color
        C(W);

        // restore the usual font
        style.font = oldFont;
        Q1(style);

        // draw the usual label text with the original color, on top
        super.draw(batch, parentAlpha);
    }

    // refresh the outline font when the outline width changed
    private void j2() {
        // V is rebuilt only when P changed since the last build, or when V is still null.
        if (V == null || X != P) {
            V = FontCache.getShadowFont(J1().font, P);
            X = P;
        }
    }


    @Override
    protected void sizeChanged() {
        if (O) W1();
    }

    @Override
    public void setFontScale(float scaleX, float scaleY) {
        super.setFontScale(scaleX, scaleY);

    }

    @Override
    public void setText(CharSequence newText) {
        super.setText(newText);
        // Refit only while O is on; Z1(true) also refits at once.
        if (O) W1();
    }

    @Override
    public boolean setText(int intValue) {
        // Always reports success; the number is shown as its decimal text.
        R1(Integer.toString(intValue));
        return true;
    }

    /**
     * Worked example: width 100, q() 250, gives ratio 0.4, so O1 gets H1() * 0.40. The ratio is
     * cut down to a whole percent, so 0.399 becomes 0.39. A width of 0 or less never changes
     * anything.
     */
    public ScalableLabel U1(float width) {
        float pw = H1();
        float lw = q();

        if (width > 0 && lw > width) {
            float ratio = width / q();
            int percent = (int) (ratio * 100);
            float f = 0.01f * percent;
            float nPw = pw * f;
            O1(nPw);
        }
        return this;
    }

    /**
     * Same rule as U1 but on the height; this result also goes to O1, so it can replace the value
     * U1 set.
     */
    public ScalableLabel V1(float height) {
        float ph = I1();
        float lh = E();

        if (height > 0 && lh > height) {
            float ratio = height / E();
            int percent = (int) (ratio * 100);
            float f = 0.01f * percent;
            float nPh = ph * f;
            O1(nPh);
        }
        return this;
    }

    /**
     * O1(1f) runs first so each fit starts from the same value rather than from an earlier shrink.
     * The height fit runs after the width fit.
     */
    public void W1() {
        // reset the font scale
        O1(1f);
        float width = E0() ;
        float height = s0();
        U1(width);
        V1(height);
    }

    public void Y1() {
        r1(q(), E());
    }

    public void Z1(boolean enabled) {
        O = enabled;
        if (enabled) W1();
    }

    public void setOutline(int width, Color color) {
        c2(width);
        b2(color);
    }

    public void b2(Color newColor) {
        Q = newColor;
    }

    public void c2(int newWidth) {
        P = newWidth;
    }

    public void setFontColor(Color color) {
        J1().fontColor.i(color);
    }

    public void setShadow(float offsetX, float offsetY, Color color) {
        g2(true);
        h2(offsetX);
        i2(offsetY);
        f2(color);
    }

    public void f2(Color color) {
        U = color;
    }

    public void g2(boolean shown) {
        R = shown;
    }

    public void h2(float x) {
        S = x;
    }

    public void i2(float y) {
        T = y;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // w and h are saved first so P1(w, h) can restore them after drawing. The 0.0001f floor
        // keeps a zero y0() or z0() from reaching P1 as 0.
        float w = H1();
        float h = I1();

        // fold y0() and z0() into the font scale while drawing
        P1(Math.max(0.0001f, y0() * w), Math.max(0.0001f, z0() * h));

        // draw with outline and shadow if enabled
        X1(batch, parentAlpha);
        // restore the original font scale
        P1(w, h);
    }


}
