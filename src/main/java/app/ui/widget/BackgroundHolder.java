/*
 * A Widget subclass whose constructor accepts a Shape and keeps no field.
 */
package app.ui.widget;

import app.ui.base.Widget;

import geometry.Shape;

public class BackgroundHolder extends Widget {
    public BackgroundHolder(Shape shape) {
    }
}
