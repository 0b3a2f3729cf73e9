/*
 * A Widget subclass constructed from a position and a size.
 */
package app.ui.widget;

import app.ui.base.Widget;

import geometry.Rectangle;

public class BoundsActor extends Widget {
    public BoundsActor(float x, float y, float width, float height) {
        new Rectangle(x, y, width, height);
    }
}
