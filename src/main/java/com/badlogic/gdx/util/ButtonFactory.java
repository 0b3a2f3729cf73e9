/*
 * Builds scene2d buttons as a Group with a nine-patch background image and a centered outlined
 * label on top, and sizes the group to the background. The defType string is filled into the
 * uinew/ty-anniu-*.png path to pick the background, either "lan" or "lv". createDefaultButton is
 * the "lv" variant at font size 36 in a fixed light color. createImageFrame builds the same "lv"
 * background with no label.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ButtonFactory {
    private static a a(float width, float height, String text, int fontSize, Color fontColor, String defType) {
        return new a(width, height, text, fontSize, fontColor, defType);
    }

    public static a createButton(float width, float height, String text, int fontSize, Color fontColor) {
        return a(width, height, text, fontSize, fontColor, "lan");
    }

    public static a createDefaultButton(float width, float height, String text) {
        return createLvButton(width, height, text, 36, GameUiUtils.rgbColor(255, 241, 223));
    }

    public static a createLvButton(float width, float height, String text, int fontSize, Color fontColor) {
        return a(width, height, text, fontSize, fontColor, "lv");
    }

    public static com.badlogic.gdx.scenes.scene2d.Group createImageFrame(float width, float height) {
        com.badlogic.gdx.scenes.scene2d.Group group = GameUiUtils.createEmptyGroup();
        com.badlogic.gdx.scenes.scene2d.Actor frameImage = GameUiUtils.createNinePatchImage("uinew/ty-anniu-lv.png",
                width, height, 40, 35, 0, 34);
        group.r1(frameImage.E0(), frameImage.s0());
        group.E1(frameImage);

        return group;
    }

    public static class a extends com.badlogic.gdx.scenes.scene2d.Group {
        public final Image D;
        public final com.badlogic.gdx.actor.ui.OutlinedLabel C;

        public a(float width, float height, String text, int fontSize, Color fontColor, String defType) {
            D = GameUiUtils.createNinePatchImage("uinew/ty-anniu-" + defType + ".png",
                    width, height, 40, 35, 0, 34);
            // The group takes the image's E0() and s0(), so its size is whatever
            // createNinePatchImage produced from width and height.
            r1(D.E0(), D.s0());
            E1(D);
            // The label is added after D, so it is the later child of the two.
            C = UiFactory.createCenteredLabel(fontSize);
            E1(C);
            C.R1(text);
            C.M1(1);
            C.C(fontColor);
            org.ryuu.util.AlignUtils.align(C, 1, D, 1);
        }
    }
}
