/*
 * Provides a button group with a public label, icon and click callback, plus a Factory that builds
 * blue, green and reward variants from nine-patch backgrounds. draw takes one of two paths. When
 * N0() is false, it draws the children once with the disabled shader. Otherwise it draws them
 * through drawContent and, if highlighted is set, draws them a second time faded by dimFactor.
 * Each factory variant attaches an ActorHighlightListener whose handler forwards the button to
 * listener only when one has been assigned.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.shader.Shaders;
import com.badlogic.gdx.util.BlendRenderer;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MiscUtils;

public class IconLabelButton extends Group
{
    public ScalableLabel label;
    public com.badlogic.gdx.scenes.scene2d.ui.Image icon;
    public Callback<IconLabelButton> listener;
    protected boolean highlighted;
    /**
     * Multiplies the alpha of the highlight pass: a parent alpha of 1 gives 0.25, and 0.8 gives
     * 0.2.
     */
    protected float dimFactor = 0.25f;

    // Draws the children with the disabled shader, then restores the previous one.
    private void drawDisabled(Batch batch, float alpha) {
        // The old shader is kept so it can be reinstated after the children draw; otherwise
        // everything drawn later in the batch would keep the disabled shader.
        ShaderProgram prev = batch.N();
        batch.B(Shaders.disabled());
        super.draw(batch, alpha);
        batch.B(prev);
    }

    // Draws the children a second time, faded by dimFactor.
    protected void drawDimmed(Batch batch, float alpha) {
        // Runs after drawContent, so this faded copy lands on top of the full-alpha pass. The
        // blend state is saved and restored around it so the change does not reach later draws.
        BlendRenderer.saveAndSetBlend(batch);
        super.draw(batch, alpha * dimFactor);
        BlendRenderer.restoreBlend(batch);
    }

    protected void drawContent(Batch batch, float alpha) {
        super.draw(batch, alpha);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // The disabled path returns early, so a disabled button never gets the highlight pass even
        // when highlighted is true.
        if (!N0()) {
            drawDisabled(batch, alpha);
            return;
        }
        drawContent(batch, alpha);
        if (highlighted) {
            drawDimmed(batch, alpha);
        }
    }

    public static class Factory
    {
        public static IconLabelButton createBlueButton(float width, float height, String labelText) {
            IconLabelButton btn = new IconLabelButton();

            Actor bg = GameUiUtils.createNinePatchImage("uinew/ty-anniu-lan.png", width, height, 35, 35, 0, 0);
            btn.r1(bg.E0(), bg.s0());
            btn.E1(bg);

            // The label box is 65% of the requested size, so a 255 by 70 button gets a 165.75 by
            // 45.5 label area.
            btn.label = LabelFactory.createLabelAt(labelText, MiscUtils.colorFromRgb(255, 255, 255), width * 0.65f, height * 0.65f);
            btn.E1(btn.label);
            btn.label.setShadow(1f, -1f, MiscUtils.colorFromRgb(0, 0, 0));
            btn.label.setFontColor(GameUiUtils.rgbColor(255, 241, 223));
            btn.label.l1(bg.G0(1) + 35f, bg.I0(1) + 2f, 1);

            btn.icon = GameUiUtils.loadImage("uinew/ty-ads-icon.png");
            btn.E1(btn.icon);
            btn.icon.n1(0.5f);
            btn.icon.l1(46f, btn.s0() / 2f, 1);

            // The handler reads btn.listener at click time, so callers may assign listener after
            // this factory returns.
            btn.g0(new ActorHighlightListener(actor -> onBlueClick(btn, actor)));
            return btn;
        }

        /**
         * Differs from the blue variant in three ways: the background asset, an outline instead of
         * a shadow on the label, and a caller-supplied icon set 2 units lower.
         */
        public static IconLabelButton createGreenButton(float width, float height, String iconPath, String labelText) {
            IconLabelButton btn = new IconLabelButton();

            Actor bg = GameUiUtils.createNinePatchImage("uinew/ty-anniu-lv.png", width, height, 35, 35, 0, 0);
            btn.r1(bg.E0(), bg.s0());
            btn.E1(bg);

            btn.label = LabelFactory.createLabelAt(labelText, MiscUtils.colorFromRgb(255, 255, 255), width * 0.65f, height * 0.65f);
            btn.E1(btn.label);
            btn.label.setOutline(1, MiscUtils.colorFromRgb(0, 0, 0));
            btn.label.setFontColor(GameUiUtils.rgbColor(255, 241, 223));
            btn.label.l1(bg.G0(1) + 35f, bg.I0(1) + 2f, 1);

            btn.icon = GameUiUtils.loadImage(iconPath);
            btn.E1(btn.icon);
            btn.icon.n1(0.5f);
            btn.icon.l1(46f, btn.s0() / 2f - 2f, 1);

            btn.g0(new ActorHighlightListener(actor -> onGreenClick(btn, actor)));
            return btn;
        }

        /**
         * Places the label at a fixed x of 95 and sizes the icon to a height of 55 instead of a
         * fixed factor. It also adds a corner image at (-3, s0() + 6) with alignment 10.
         */
        public static IconLabelButton createRewardButton(float width, float height, String iconPath, String labelText) {
            IconLabelButton btn = new IconLabelButton();

            Actor bg = GameUiUtils.createNinePatchImage("uinew/ty-anniu-lv.png", width, height, 35, 35, 0, 0);
            btn.r1(bg.E0(), bg.s0());
            btn.E1(bg);

            btn.label = LabelFactory.createLabelAt(labelText, MiscUtils.colorFromRgb(255, 255, 255), width * 0.65f, height * 0.65f);
            btn.E1(btn.label);
            btn.label.setShadow(0f, -1f, MiscUtils.colorFromRgb(0, 0, 0));
            btn.label.setFontColor(GameUiUtils.rgbColor(255, 241, 223));
            btn.label.O1(0.85f);
            btn.label.l1(95f, bg.I0(1) + 2f, 1);

            btn.icon = GameUiUtils.loadImage(iconPath);
            btn.E1(btn.icon);
            GameUiUtils.scaleToHeight(btn.icon, 55f);
            btn.icon.l1(btn.E0() / 2f + 30f, btn.s0() / 2f, 1);

            Actor ggJiaobiao = GameUiUtils.loadImage("uinew/adsReward/gg-jiaobiao.png");
            btn.E1(ggJiaobiao);
            ggJiaobiao.n1(0.9f);
            ggJiaobiao.l1(-3f, btn.s0() + 6f, 10);

            btn.g0(new ActorHighlightListener(actor -> onRewardClick(btn, actor)));
            return btn;
        }

        public static IconLabelButton createDefaultRewardButton(String iconPath, String labelText) {
            // Fixes the size at 255 by 70 for every default reward button.
            return createRewardButton(255f, 70f, iconPath, labelText);
        }

        private static void onBlueClick(IconLabelButton button, Actor inner) {
            // With no listener assigned, a click does nothing; the three handlers behave
            // identically.
            if (button.listener != null) button.listener.call(button);
        }

        private static void onGreenClick(IconLabelButton button, Actor inner) {
            if (button.listener != null) button.listener.call(button);
        }

        private static void onRewardClick(IconLabelButton button, Actor inner) {
            if (button.listener != null) button.listener.call(button);
        }
    }
}
