/*
 * Builds a view from two spine actors loaded from the same file, plus a shield icon and a ribbon
 * icon, and ties them to a SkinBuff. setBuff does most of the work: it stores the buff, applies
 * z1(false) to both icons, drops any open SkinPreview, and then applies z1(true) to the icon that
 * matches buff.kind. The callback given to k0 reads the same currentBuff field, so it does nothing
 * until setBuff has received a non-null buff.
 */
package syvinex;

import app.core.EffectAssets;
import app.progress.ItemType;
import app.util.SpriteFactory;
import geometry2.SpineActor;
import p2.e_2;
import p2.f_2;
import r2.d_2;

public class MonkeyView extends e_2 {
    d_2 shieldIcon;
    SpineActor idleAnim;
    SpineActor effectAnim;
    d_2 ribbonIcon;
    /**
     * Null until setBuff receives a buff; both setBuff and the k0 callback read it to pick the
     * icon and text.
     */
    SkinBuff currentBuff;
    /**
     * At most one preview is kept: before replacing it, both the callback and setBuff call b1() on
     * the old one and null this field.
     */
    SkinPreview preview;

    public MonkeyView() {
        idleAnim = EffectAssets.createSpine("spine/Monkey_Free_animation.json");
        I1(idleAnim);
        // Both spine actors load the same file; this one uses animation index 0 and effectAnim
        // uses index 1.
        idleAnim.setAnimation(0, true);
        idleAnim.p1(0,0, 1);

        shieldIcon = ItemType.Shield.createSprite();
        SpriteFactory.scaleToHeight(shieldIcon, 55);
        I1(shieldIcon);
        shieldIcon.p1(I0()/2, w0()/2, 1);

        ribbonIcon = SpriteFactory.createImage("uinew/syvinex/fuhuotubiao.png");
        I1(ribbonIcon);
        SpriteFactory.scaleToHeight(ribbonIcon, 80);
        ribbonIcon.p1(I0()/2, w0()/2+5, 1);

        effectAnim = EffectAssets.createSpine("spine/Monkey_Free_animation.json");
        I1(effectAnim);
        effectAnim.setAnimation(1, true);
        effectAnim.p1(0,0, 1);

        k0(new s2.d_2() {
            @Override
            public void l(f_2 e, float x, float y) {
                if (currentBuff != null) {
                    if (preview != null) {
                        preview.b1();
                        preview = null;
                    }
                    // buildIcon makes a new sprite on each call, so each preview gets its own
                    // instance and never takes the one held by this view.
                    preview = new SkinPreview(currentBuff.buildIcon(), currentBuff.getText());
                    MonkeyView.this.I1(preview);
                    preview.o1(MonkeyView.this.I0()/2, MonkeyView.this.w0()/2 - 20);
                }
            }
        });
    }

    public void setBuff(SkinBuff buff) {
        currentBuff = buff;
        ribbonIcon.z1(false);
        shieldIcon.z1(false);
        if (preview!=null) { // 切换buff清空预览圈
            preview.b1();
            preview = null;
        }
        if (buff == null) {
            z1(false);
        } else {
            z1(true);
            // For kind 1, shieldIcon takes K1() of a freshly built icon through N1. Kind 2 shows
            // the ribbon loaded in the constructor. Any other kind leaves both icons at z1(false)
            // while the view itself gets z1(true).
            if (buff.kind == 1) {
                shieldIcon.N1(buff.buildIcon().K1());
                shieldIcon.z1(true);
            } else if (buff.kind==2) {
                ribbonIcon.z1(true);
            }
        }
    }
}
