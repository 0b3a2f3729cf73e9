/*
 * A Widget that owns a Bounds built from the position and size passed to its constructor.
 */
package app.ui.widget;

import app.ui.base.Widget;

import geometry.Bounds;

public class SpriteHolder extends Widget {
    public SpriteHolder() {
        // Defaults to a 1×1 box at the origin.
        this(0, 0, 1, 1);
    }

    private Bounds sprite;

    public Bounds getSprite() {
        return sprite;
    }

    public SpriteHolder(float x, float y, float width, float height) {
        sprite = new Bounds(x, y, width, height);
    }
}
