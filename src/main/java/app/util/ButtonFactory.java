package app.util;

import app.color.Color;
import app.layout.LayoutUtils;
import app.scene.ActorGroup;
import app.ui.label.ColorTarget;
import app.ui.view.Sprite;

import game.stage.BufferedStage;

/**
 * Factory for creating common UI buttons and badges.
 */
public class ButtonFactory {

    /**
     * Builds a labeled sprite button.
     *
     * @param width preferred width
     * @param height preferred height
     * @param text label text
     * @param fontSize font size
     * @param fontColor font color
     * @param resName resource name
     * @return labeled button
     */
    private static LabeledButton buildButton(float width, float height, String text,
                                             int fontSize, Color fontColor, String resName) {
        return new LabeledButton(width, height, text, fontSize, fontColor, resName);
    }

    /**
     * Creates a labeled button.
     *
     * @param x x
     * @param y y
     * @param label label text
     * @param fontSize font size
     * @param color font color
     * @return labeled button
     */
    public static LabeledButton makeButton(float x, float y, String label, int fontSize, Color color) {
        return buildButton(x, y, label, fontSize, color,  "");
    }

    /**
     * Creates a default-styled labeled button.
     *
     * @param x x
     * @param y y
     * @param label label text
     * @return labeled button
     */
    public static LabeledButton makeDefaultButton(float x, float y, String label) {
        return makeTintedButton(x, y, label, 36, SpriteFactory.rgb(0xFF, 0xF1, 0xDF));
    }

    /**
     * Creates a tinted labeled button.
     *
     * @param x x
     * @param y y
     * @param label label text
     * @param fontSize font size
     * @param color label color
     * @return labeled button
     */
    public static LabeledButton makeTintedButton(float x, float y, String label, int fontSize, Color color) {
        return buildButton(x, y, label, fontSize, color, "");
    }

    /**
     * Builds a badge group sized to its background image.
     *
     * @param width width
     * @param height height
     * @return badge group
     */
    public static ActorGroup makeInfoBadge(float width, float height) {
        ActorGroup group = SpriteFactory.createGroup();

        Sprite icon = SpriteFactory.createNinePatch("", width, height, 40, 35, 0, 40 - 6);
        group.setSize(icon.getWidth(), icon.getHeight());

        group.addActor(icon);

        return group;
    }

    /**
     * Labeled sprite button with a text label.
     */
    public static class LabeledButton extends BufferedStage {
        public final Sprite icon;
        public final ColorTarget label;

        /**
         * Builds the button graphics and label.
         */
        public LabeledButton(float width, float height, String text, int fontSize, Color fontColor, String resName) {
            icon = SpriteFactory.createNinePatch("" + resName + ".png", width, height, 40, 35, 0, 40 - 6);
            setSize(icon.getWidth(), icon.getHeight());
            addActor(icon);

            label = UiHelper.createFontLabelSized(fontSize);
            addActor(label);
            label.setText(text);
            label.setAlignment(1);
            label.setColor(fontColor);
            LayoutUtils.alignTo(label, icon, 1);
        }
    }
}
