package app.util;

import app.color.Color;
import app.ui.label.TextLabel;
import app.ui.view.UiLabel;

/**
 * Factory for creating various UI labels.
 */
public class LabelFactory {

    /**
     * Creates a basic label with default font and center alignment.
     *
     * @param text label text
     * @return label
     */
    public static TextLabel createLabel(Object text) {
        String value = text == null ? "NULL" : text.toString();
        TextLabel label = new TextLabel(value, new UiLabel.Style(UiHelper.loadBaseFont(), Color.WHITE.cpy()));
        label.pack();
        label.setAlignment(1);
        SpriteFactory.initActor(label);
        return label;
    }

    /**
     * Creates a label with a specific color.
     *
     * @param text label text
     * @param color label color
     * @return label
     */
    public static TextLabel createColoredLabel(Object text, Color color) {
        TextLabel label = createLabel(text);

        label.setTextColor(color);
        return label;
    }

    /**
     * Creates a colored, wrapping label with a given size.
     *
     * @param text label text
     * @param color label color
     * @param x width
     * @param y height
     * @return label
     */
    public static TextLabel createPositionedLabel(Object text, Color color, float x, float y) {
        TextLabel label = createColoredLabel(text, color);

        label.setSize(x, y);
        label.setWrap(true);
        return label;
    }
}
