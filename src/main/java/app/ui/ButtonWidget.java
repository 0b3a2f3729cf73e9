/*
 * A button built on an actor group that draws its children normally when touchable, or in one pass
 * with Shaders.disabled when not touchable, and adds a faint second pass while highlighted. The
 * nested factory assembles styled variants: it creates the widget, adds a nine-patch background
 * (except for the plain variant) and sizes the button to it, then adds a centered cream label and
 * sometimes an ad icon. Each factory method then attaches a TapListener. Taps go through a private
 * notify helper that calls the public onClick callback with the button, so callers assign onClick
 * after the factory returns.
 */
package app.ui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.render.RenderBatch;
import app.util.SpriteFactory;
import app.util.SpriteRenderer;
import app.util.UiHelper;
import app.input.TapListener;
import text.ColorTarget;
import graphics.Color;
import scene.Actor;
import scene.ActorGroup;
import callbacks.ActorCallback;
import shaders.Shaders;

/**
 * 按钮组件基类
 * 支持叠加绘制效果
 */
public class ButtonWidget extends ActorGroup {

    /** 是否绘制叠加层 */
    protected boolean highlighted;

    /** 叠加层的透明度比例 */
    protected float pressScale = 0.25F;

    /** 按钮标签 */
    public ColorTarget label;
    /** 点击回调，参数为按钮本身 */
    public ActorCallback<ButtonWidget> onClick;

    /**
     * 不可点击时使用禁用着色器绘制
     */
    private void drawNormal(RenderBatch batch, float parentAlpha) {
        // The current shader is kept so it can be put back after the disabled pass; without that,
        // every later draw in the same batch would keep using Shaders.disabled.
        ShaderProgram shader = batch.getShader();
        batch.setShader(Shaders.disabled);
        super.draw(batch, parentAlpha);
        batch.setShader(shader);
    }

    /**
     * 以缩放后的透明度再次绘制内容作为叠加层
     */
    protected void drawPressed(RenderBatch batch, float parentAlpha) {
        // The overlay repeats the children's draw with alpha scaled by pressScale, e.g. a
        // parentAlpha of 0.8 gives 0.8 × 0.25 = 0.2, bracketed by SpriteRenderer.saveBlend and
        // restoreBlend around that pass.
        SpriteRenderer.saveBlend( batch );
        super.draw(batch, parentAlpha * pressScale);
        SpriteRenderer.restoreBlend(batch );
    }

    /**
     * 绘制按钮内容
     */
    protected void drawContent(RenderBatch batch, float parentAlpha) {
        // A single plain pass that subclasses can override to change the base look, while draw
        // keeps the disabled and highlight handling.
        super.draw(batch, parentAlpha);
    }

    /**
     * 设置标签字体颜色
     */
    public void handleInput(Color c) {
        // Writes into the label's style fontColor, so label must be non-null; each factory method
        // assigns it before returning.
        this.label.getStyle().fontColor.set(c);
    }

    @Override
    public void draw(RenderBatch batch, float parentAlpha) {
        // A non-touchable button returns right after the disabled pass, so the highlight overlay
        // is never drawn while it is disabled.
        if (!isTouchable()) {
            drawNormal(batch, parentAlpha);
            return;
        }
        drawContent(batch, parentAlpha);
        // The overlay goes on top of the full-alpha content, so a highlighted button draws its
        // children twice.
        if (highlighted) {
            drawPressed(batch, parentAlpha);
        }
    }

    /**
     * Static builders that return ready-made buttons; they differ only in texture, nine-patch
     * insets, label scale and offset, ad icon placement and default size.
     */
    public static class ButtonFactory {

        /** 蓝色按钮，标签缩小一半 */
        public static ButtonWidget createBlue(float w, float h, String lbl) {
            ButtonWidget btn = new ButtonWidget();

            // The background defines the button's size: setSize copies its dimensions before the
            // label and icons are placed, so positions derived from bg or btn already use the
            // final size.
            Actor bg = SpriteFactory.ninePatch( "uinew/ty-anniu-lan.png",
                w, h, 35, 35, 0, 0 );

            btn.setSize(bg.getWidth(), bg.getHeight());
            btn.addActor(bg);


            // The label is stored in the public field and added as a child in one expression; the
            // half font scale below shrinks the size-36 font.
            btn.addActor(btn.label = UiHelper.createFontLabelSized(36));
            btn.label.setText(lbl);
            btn.label.setFontScale(0.5f);
            btn.label.setAlignment(1);
            btn.label.setColor(SpriteFactory.color(255, 241, 223));
            // The label is centered on the background's center point and lifted 2 pixels.
            btn.label.setPosition( bg.getXAligned(1), bg.getYAligned(1) + 2, 1 );

            // The tap goes through notifyDefault, which calls onClick only when one has been
            // assigned.
            btn.addListener(new TapListener(event -> notifyDefault(btn, event)));

            return btn;
        }

        public static ButtonWidget createBlueDefault(String lbl) {
            // The default blue size is 167 by 52.
            return createBlue( 167, 52, lbl );
        }

        /** 带广告图标的蓝色按钮 */
        public static ButtonWidget createBlueAd(float w, float h, String lbl) {
            ButtonWidget btn = new ButtonWidget();

            Actor bg = SpriteFactory.ninePatch( "uinew/ty-anniu-lan.png",
                w, h, 35, 35, 0, 0 );

            btn.setSize(bg.getWidth(), bg.getHeight());
            btn.addActor(bg);

            btn.addActor(btn.label = UiHelper.createFontLabelSized(36));
            btn.label.setText(lbl);
            btn.label.setAlignment(1);
            btn.label.setColor(SpriteFactory.color(255, 241, 223));
            // The label is shifted 40 pixels right of center to leave room for the ad icon on the
            // left.
            btn.label.setPosition( bg.getXAligned(1) + 40, bg.getYAligned(1) + 2, 1 );

            Actor adIcon = SpriteFactory.image( "uinew/ty-ads-icon.png" );
            btn.addActor( adIcon );
            adIcon.setScale( 0.5f );
            // The icon is centered at x = 50 and half the button height; this relies on setSize
            // above, e.g. the 60-high default puts it at y = 30.
            adIcon.setPosition( 50, btn.getHeight()/2, 1 );

            btn.addListener(new TapListener(event -> notifyAdButton(btn, event)));

            return btn;
        }

        public static ButtonWidget createBlueAdDefault(String lbl) {
            // The default ad button is 220 by 60, larger than the plain blue default.
            return createBlueAd( 220, 60, lbl );
        }

        /** 绿色按钮 */
        public static ButtonWidget createGreen(float w, float h, String lbl) {
            ButtonWidget btn = new ButtonWidget();
            Actor bg = SpriteFactory.ninePatch( "uinew/ty-anniu-lv.png",
                w, h, 35, 35, 0, 0 );
            btn.setSize(bg.getWidth(), bg.getHeight());
            btn.addActor(bg);

            btn.addActor(btn.label = UiHelper.createFontLabelSized(36));
            btn.label.setText(lbl);
            btn.label.setAlignment(1);
            btn.label.setColor(SpriteFactory.color(255, 241, 223));
            // Same layout as the blue button, but the green texture and full-size text.
            btn.label.setPosition( bg.getXAligned(1), bg.getYAligned(1) + 2, 1 );

            btn.addListener(new TapListener(event -> notifyGreen(btn, event)));

            return btn;
        }

        public static ButtonWidget createGreenDefault(String lbl) {
            return createGreen( 220, 60, lbl );
        }

        /** 绿色按钮，标签缩小一半 */
        public static ButtonWidget createGreenSmallText(float w, float h, String lbl) {
            ButtonWidget btn = new ButtonWidget();
            Actor bg = SpriteFactory.ninePatch( "uinew/ty-anniu-lv.png",
                w, h, 35, 35, 0, 0 );
            btn.setSize(bg.getWidth(), bg.getHeight());
            btn.addActor(bg);

            btn.addActor(btn.label = UiHelper.createFontLabelSized(36));
            btn.label.setText(lbl);
            btn.label.setFontScale(0.5f);
            btn.label.setAlignment(1);
            btn.label.setColor(SpriteFactory.color(255, 241, 223));
            btn.label.setPosition( bg.getXAligned(1), bg.getYAligned(1) + 2, 1 );

            btn.addListener(new TapListener(event -> notifyGreenLabel(btn, event)));

            return btn;
        }

        /**
         * Each notify helper ignores the event actor and makes the same null-checked onClick call,
         * so a tap before onClick is assigned does nothing.
         */
        private static void notifyDefault(ButtonWidget btn, Actor event) {
            if (btn.onClick != null) btn.onClick.invoke( btn );
        }

        private static void notifyAdButton(ButtonWidget btn, Actor event) {
            if (btn.onClick != null) btn.onClick.invoke( btn );
        }

        private static void notifyGreen(ButtonWidget btn, Actor event) {
            if (btn.onClick != null) btn.onClick.invoke( btn );
        }

        private static void notifyGreenLabel(ButtonWidget btn, Actor event) {
            if (btn.onClick != null) btn.onClick.invoke( btn );
        }


        private static void notifyPlain(ButtonWidget btn, Actor event) {
            if (btn.onClick != null) btn.onClick.invoke( btn );
        }

        private static void notifyAdSmall(ButtonWidget btn, Actor event) {
            if (btn.onClick != null) btn.onClick.invoke( btn );
        }

        private static void notifyAdLarge(ButtonWidget btn, Actor event) {
            if (btn.onClick != null) btn.onClick.invoke( btn );
        }


        /** 无背景的纯文字按钮 */
        public static ButtonWidget createPlain(float width, float height, String buttonText) {
            ButtonWidget button = new ButtonWidget();
            // With no background, the button takes the given size directly and the label is
            // centered on it; e.g. 200 by 50 puts the label center at (100, 25).
            button.setSize(width, height);
            button.addActor(button.label = UiHelper.createFontLabelSized(36));
            button.label.setText(buttonText);
            button.label.setAlignment(1);
            button.label.setColor(SpriteFactory.color(255, 241, 223));
            button.label.setPosition(button.getWidth() / 2.0F, button.getHeight() / 2.0F, 1);
            button.addListener(new TapListener(evt -> notifyPlain(button, evt)));
            return button;
        }

        /** 带小号广告图标的蓝色按钮 */
        public static ButtonWidget createBlueAdSmall(float w, float h, String lbl) {
            ButtonWidget btn = new ButtonWidget();

            // Same blue texture as the other blue variants, but with different nine-patch insets.
            Actor bg = SpriteFactory.ninePatch( "uinew/ty-anniu-lan.png",
                w, h, 40, 35, 0, 34 );

            btn.setSize(bg.getWidth(), bg.getHeight());
            btn.addActor(bg);


            btn.addActor(btn.label = UiHelper.createFontLabelSized(36));
            btn.label.setText(lbl);
            btn.label.setAlignment(1);
            btn.label.setColor(SpriteFactory.color(255, 241, 223));
            btn.label.setFontScale(0.5F);
            // The half-scale label is pushed 20 pixels right of the background center to clear the
            // smaller icon at x = 40.
            btn.label.setPosition( bg.getXAligned(1) + 20, bg.getYAligned(1) + 2, 1 );

            Actor adIcon = SpriteFactory.image( "uinew/ty-ads-icon.png" );
            btn.addActor( adIcon );
            adIcon.setScale( 0.4f );
            adIcon.setPosition( 40, btn.getHeight()/2, 1 );

            btn.addListener(new TapListener(event -> notifyAdSmall(btn, event)));

            return btn;
        }

        public static ButtonWidget createBlueAdSmallDefault(String lbl) {
            return createBlueAdSmall( 167, 52, lbl );
        }

        /** 带大号广告图标的蓝色按钮 */
        public static ButtonWidget createBlueAdLarge(float w, float h, String lbl) {
            ButtonWidget btn = new ButtonWidget();

            Actor bg = SpriteFactory.ninePatch( "uinew/ty-anniu-lan.png",
                w, h, 40, 35, 0, 34 );

            btn.setSize(bg.getWidth(), bg.getHeight());
            btn.addActor(bg);


            btn.addActor(btn.label = UiHelper.createFontLabelSized( 36 ));
            btn.label.setText(lbl);
            btn.label.setAlignment(1);
            btn.label.setColor(SpriteFactory.color(255, 241, 223));
            // A text scale of 0.8 and an icon at scale 0.45 placed at x = 55 set this variant
            // apart from the small one.
            btn.label.setFontScale(0.8F);
            btn.label.setPosition( bg.getXAligned(1) + 20, bg.getYAligned(1) + 2, 1 );

            Actor adIcon = SpriteFactory.image( "uinew/ty-ads-icon.png" );
            btn.addActor( adIcon );
            adIcon.setScale( 0.45f );
            adIcon.setPosition( 55, btn.getHeight()/2, 1 );

            btn.addListener(new TapListener(event -> notifyAdLarge(btn, event)));

            return btn;
        }

        public static ButtonWidget createBlueAdLargeDefault(String lbl) {
            // The large default is 240 by 65.
            return createBlueAdLarge( 240, 65, lbl );
        }

    }
}
