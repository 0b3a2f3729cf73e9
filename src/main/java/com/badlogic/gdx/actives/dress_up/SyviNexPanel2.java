/*
 * Layers two instances of the same spine skeleton, looping animations 0 and 1, with a shield image
 * and a revive icon, and reacts to a SkinBuffer passed to setSelection. The selection is kept in a
 * field that the click listener also reads. A click turns that selection into a SyviNexBubble
 * built from its icon and description. setSelection resets both icons and drops any bubble before
 * choosing which icon to turn back on from the skin's type.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;

public class SyviNexPanel2 extends Group {
    SpineActor body;
    Image shield;
    Image reviveIcon;
    SpineActor effect;
    /**
     * Holds the bubble built by the latest click; both the click handler and setSelection call
     * W0() on it and null it before doing anything else, so at most one bubble is referenced at a
     * time.
     */
    SyviNexBubble wornOverlay;
    SkinBuffer selected;
    public SyviNexPanel2() {
        E1(body = EffectManager.loadSpineSkeleton("spine/Monkey_Free_animation.json"));
        body.setAnimation(0, true);
        body.l1(0, 0, Align.center);

        GameUiUtils.scaleToWidth(shield = ItemType.Shield.createImage(), 55);
        E1(shield);
        shield.l1(E0()/2, s0()/2, Align.center);

        E1(reviveIcon = GameUiUtils.loadImage("uinew/syvinex/fuhuotubiao.png"));
        GameUiUtils.scaleToWidth(reviveIcon, 80);
        reviveIcon.l1(E0()/2, s0()/2f + 5, Align.center);

        E1(effect = EffectManager.loadSpineSkeleton("spine/Monkey_Free_animation.json"));
        effect.setAnimation(1, true);
        effect.l1(0, 0, Align.center);

        g0(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks with no selection do nothing; each click with a selection builds a new
                // bubble from the current SkinBuffer rather than reusing the old one.
                if (selected != null) {
                    if (wornOverlay != null) {
                        wornOverlay.W0();
                        wornOverlay = null;
                    }
                    wornOverlay = new SyviNexBubble(selected.createIcon(), selected.getDescription());
                    E1(wornOverlay);
                    wornOverlay.k1(E0()/2, s0()/2 - 20);
                }
            }
        });
    }

    public void setSelection(SkinBuffer skin) {
        selected = skin;
        reviveIcon.v1(false);
        shield.v1(false);
        if (wornOverlay != null) {
            wornOverlay.W0();
            wornOverlay = null;
        }
        // A null skin leaves both icons and the bubble cleared and calls v1(false) on the panel
        // itself; type values other than 1 and 2 get v1(true) but leave both icons at v1(false).
        if (skin == null) {
            v1(false);
            return;
        }
        v1(true);
        if (skin.type == 1) {
            shield.J1(skin.createIcon().G1());
            shield.v1(true);
        } else if (skin.type == 2) {
            reviveIcon.v1(true);
        }
    }
}
