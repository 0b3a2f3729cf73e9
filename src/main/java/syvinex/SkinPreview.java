/*
 * Builds a popup from a bubble background, a glow image, the caller's icon and a tinted text
 * label, all positioned relative to the bubble's size. It then queues a delayed CallAction that
 * runs its own closing action sequence. MonkeyView builds it from a SkinBuff's icon and text and
 * may call b1() on it before that action runs.
 */
package syvinex;

import app.action.CallAction;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.SpriteFactory;
import p2.b_2;
import p2.e_2;
import q2.a_2;
import r2.d_2;
import text.Label;

class SkinPreview extends e_2 {

    /**
     * 创建展示窗口。
     *
     * @param iconSprite 图标
     * @param text     文本
     */
    public SkinPreview(d_2 iconSprite, String text) {
        // Touch is disabled on the whole popup.
        SpriteFactory.disableTouch(this);

        b_2 bgImage = SpriteFactory.createImage("uinew/syvinex/bx-qipao.png");
        I1(bgImage);
        // This must come before any other child is placed, because their p1 coordinates are
        // computed from this group's I0() and w0(), which v1 sets from the background's.
        v1(bgImage.I0(), bgImage.w0());

/******   转圈的小光光  ****/
        b_2 guangImage = SpriteFactory.createImage("uinew/guang.png");
        I1(guangImage);
        SpriteFactory.scaleToWidth(guangImage, 70);
        guangImage.p1(I0()/2f+13, w0()/2f+25, 1);
        guangImage.m1(1);

        guangImage.i0(a_2.i(a_2.v(360, 2.4f)));


        I1(iconSprite);
        // The icon uses the same offset (+13, +25) as the glow, so both share one anchor point.
        iconSprite.p1(I0()/2f+13, w0()/2f+25, 1);

        Label label = LabelFactory.createLabel(text);
        I1(label);
        label.S1(0.35f);
        label.setTextColor(GameUtils.colorFromRgb(252, 255, 181));
        label.p1(I0()/2f+10, w0()/2f-25, 1);

        i0(a_2.f(2, new CallAction() {
            @Override
            public void run() {
                //fadeOut: 0.3s渐隐+消除
                SkinPreview.this.i0(a_2.F(a_2.c(0.0F, 0.3F), a_2.t()));
            }
        }));
    }
}
