/*
 * Builds tappable buttons from a nine-patch background, a text label and an icon, and chooses how
 * to draw them. Each ButtonFactory method creates a container, adds the background and takes the
 * container's size from it, then adds and places the label and icon. It finally attaches a
 * TapListener that forwards taps to clickListener. In q0, when R0() returns false the whole
 * subtree is drawn through the grayscale shader; otherwise it is drawn normally and, while pressed
 * is set, drawn a second time at reduced alpha.
 */
package app.ui;

import app.callback.ActorCallback;
import app.graphics.Shaders;
import app.input.TapListener;
import app.label.StyledLabel;
import app.util.BlendUtils;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.SpriteFactory;

import com.badlogic.gdx.graphics.glutils.q_2;

import p2.b_2;
import p2.e_2;

import r2.d_2;

/**
 * 动作按钮 - 带图标和标签的功能按钮
 */
public class ActionButton extends e_2 {
    /**
     * Set by each factory method; callers may change its text, scale or offset after the factory
     * returns.
     */
    public StyledLabel label;
    public d_2 icon;
    /**
     * Read only when a tap arrives, so it can be assigned after creation; while it is null, taps
     * do nothing.
     */
    public ActorCallback<ActionButton> clickListener;
    /**
     * Not set anywhere in this class; q0 reads it to decide on the overlay pass.
     */
    protected boolean pressed;
    /**
     * Multiplies parentAlpha for the overlay pass, so with parentAlpha 1.0 the second draw uses
     * 0.25.
     */
    protected float pressScale = 0.25f;

    /**
     * Keeps the batch's prior P() value and hands it back to E after super.q0, so only this
     * subtree gets the grayscale shader and later draws see the batch as before.
     */
    private void drawGrayed(k1.a_2 batch, float parentAlpha) {
        q_2 gray = Shaders.grayscale;
        q_2 oldShader = batch.P();
        batch.E(gray);
        super.q0(batch, parentAlpha);
        batch.E(oldShader);
    }

    /**
     * Draws the same subtree again between BlendUtils.begin and end, on top of the normal pass,
     * with alpha scaled by pressScale.
     */
    protected void drawPressedOverlay(k1.a_2 batch, float parentAlpha) {
        BlendUtils.begin(batch);
        super.q0(batch, parentAlpha * this.pressScale);
        BlendUtils.end(batch);
    }

    protected void drawNormal(k1.a_2 batch, float parentAlpha) {
        super.q0(batch, parentAlpha);
    }

    /**
     * When R0() is false the grayed path replaces both other passes, so pressed has no effect
     * then.
     */
    @Override
    public void q0(k1.a_2 batch, float parentAlpha) {
        if (!this.R0()) {
            this.drawGrayed(batch, parentAlpha);
        } else {
            this.drawNormal(batch, parentAlpha);
            if (this.pressed) {
                this.drawPressedOverlay(batch, parentAlpha);
            }
        }
    }

    public static class ButtonFactory {
        /**
         * Ignores the tapped actor and always passes the button itself to clickListener.
         */
        private static void notifyClickBlue(ActionButton btn, b_2 target) {
            if (btn.clickListener != null) {
                btn.clickListener.handle(btn);
            }
        }

        /**
         * The label box is 65% of the given size, so 200 by 60 gives 130 by 39; the label is then
         * placed at bg.K0(1) + 35 and bg.M0(1) + 2.
         */
        public static ActionButton createBlueButton(float width, float height, String text) {
            ActionButton container = new ActionButton();

            b_2 bg = SpriteFactory.createNinePatch("uinew/ty-anniu-lan.png",
                    width, height, 35, 35, 0, 0);
            // The container's size comes from the background and must be set first, because the
            // icon placement below reads container.w0().
            container.v1(bg.I0(), bg.w0());
            container.I1(bg);

            container.label = LabelFactory.createPositionedLabel(text, GameUtils.colorFromRgb(255, 255, 255),
                    width * 0.65f, height * 0.65f);
            container.I1(container.label);
            container.label.setShadow(1.0F, -1.0F, GameUtils.colorFromRgb(0, 0, 0));
            container.label.setTextColor(SpriteFactory.color(255, 241, 223));
            container.label.p1(
                    bg.K0(1) + 35.0F,
                    bg.M0(1) + 2.0F, 1);

            container.icon = SpriteFactory.createImage("uinew/ty-ads-icon.png");
            container.I1(container.icon);
            container.icon.r1(0.5f);
            // The icon uses a fixed x of 46 that does not depend on width, and half of
            // container.w0() for y.
            container.icon.p1(46.0F,
                    container.w0() / 2.0F, 1);

            // The lambda captures container and ignores the tapped target in favour of the button.
            container.k0(new TapListener(
                    c -> notifyClickBlue(container, c)));
            return container;
        }

        private static void notifyClickGreen(ActionButton btn, b_2 target) {
            if (btn.clickListener != null) {
                btn.clickListener.handle(btn);
            }
        }

        /**
         * Same layout as createBlueButton but with the green background, a caller-chosen icon
         * lowered by 2, and an outlined rather than shadowed label.
         */
        public static ActionButton createGreenButtonWithIcon(float width, float height,
                                                              String iconPath, String text) {
            ActionButton container = new ActionButton();

            b_2 bg = SpriteFactory.createNinePatch("uinew/ty-anniu-lv.png",
                    width, height, 35, 35, 0, 0);
            container.v1(bg.I0(), bg.w0());
            container.I1(bg);

            container.label = LabelFactory.createPositionedLabel(text, GameUtils.colorFromRgb(255, 255, 255),
                    width * 0.65f, height * 0.65f);
            container.I1(container.label);
            container.label.setOutline(1, GameUtils.colorFromRgb(0, 0, 0));
            container.label.setTextColor(SpriteFactory.color(255, 241, 223));
            container.label.p1(
                    bg.K0(1) + 35.0F,
                    bg.M0(1) + 2.0F, 1);

            container.icon = SpriteFactory.createImage(iconPath);
            container.I1(container.icon);
            container.icon.r1(0.5f);
            container.icon.p1(46.0F,
                    container.w0() / 2.0F - 2.0F, 1);

            container.k0(new TapListener(
                    c -> notifyClickGreen(container, c)));
            return container;
        }

        private static void notifyClickAds(ActionButton btn, b_2 target) {
            if (btn.clickListener != null) {
                btn.clickListener.handle(btn);
            }
        }

        /**
         * Unlike the other factories, the label sits at a fixed x of 95 and gets S1(0.85), the
         * icon goes through fitSize with 55 and sits 30 past half of I0(), and a second ads image
         * is added at -3 and w0() + 6 with alignment 10.
         */
        public static ActionButton createAdsButton(float width, float height,
                                                    String iconPath, String text) {
            ActionButton container = new ActionButton();

            b_2 bg = SpriteFactory.createNinePatch("uinew/ty-anniu-lv.png",
                    width, height, 35, 35, 0, 0);
            container.v1(bg.I0(), bg.w0());
            container.I1(bg);

            container.label = LabelFactory.createPositionedLabel(text, GameUtils.colorFromRgb(255, 255, 255),
                    width * 0.65f, height * 0.65f);
            container.I1(container.label);
            container.label.setShadow(0.0F, -1.0F, GameUtils.colorFromRgb(0, 0, 0));
            container.label.setTextColor(SpriteFactory.color(255, 241, 223));
            container.label.S1(0.85f);
            container.label.p1(95.0F,
                    bg.M0(1) + 2.0F, 1);

            container.icon = SpriteFactory.createImage(iconPath);
            container.I1(container.icon);
            SpriteFactory.fitSize(container.icon, 55.0F);
            container.icon.p1(
                    container.I0() / 2.0F + 30.0F,
                    container.w0() / 2.0F, 1);

            b_2 adsIcon = SpriteFactory.createImage("uinew/common/ads.png");
            container.I1(adsIcon);
            adsIcon.r1(0.9f);
            adsIcon.p1(-3.0F,
                    container.w0() + 6.0F, 10);

            container.k0(new TapListener(
                    c -> notifyClickAds(container, c)));
            return container;
        }

        /**
         * Fixed 255 by 70 size; RewardDialog's skip button uses the same size, so the two match
         * side by side.
         */
        public static ActionButton createAdsButtonDefault(String iconPath, String text) {
            return createAdsButton(255.0F, 70.0F, iconPath, text);
        }
    }
}
