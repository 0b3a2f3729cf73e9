/*
 * A Widget subclass whose constructor accepts a Polygon and keeps no field.
 */
package app.ui.widget;

import app.ui.base.Widget;

import geometry.Polygon;

public class TextureHolder extends Widget {
    public TextureHolder(Polygon polygon) {
    }
}
