/*
 * A Widget holding an optional drawable, which can be read and replaced through its getter and
 * setter.
 */
package app.ui.widget;

import app.ui.base.Widget;

import com.badlogic.gdx.graphics.g2d.m_2;

public class PadBox extends Widget {
    public PadBox() {
        // The no-argument form leaves the drawable null.
        this(null);
    }

    private m_2 drawable = null;

    public m_2 getDrawable() {
        return drawable;
    }

    public void setDrawable(m_2 drawable) {
        this.drawable = drawable;
    }

    public PadBox(m_2 drawable) {
        this.drawable = drawable;
    }

    public void setPadLeft(float padLeft) {

    }

    public void setPadRight(float padRight) {

    }

    public void setPadTop(float padTop) {

    }

    public void setPadBottom(float padBottom) {

    }

    public void setSpacing(float spacing) {

    }
}
