/*
 * Builds a bubble image whose four actions run side by side over duration, and one of them calls
 * W0 once the bubble reaches the design width.
 */
package com.badlogic.gdx.actor.gameplay;

import com.badlogic.gdx.actor.ui.gameplay.BaseGameLayer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;

public class BubbleFactory {
    /**
     * size is passed to n1 and, times 1.2, to Actions.D, e.g. 40 ends at 48; the Actions.H chain
     * splits duration 10/80/10 percent, 0.2, 1.6 and 0.2 for 2 seconds.
     */
    public static Image createBubble(final float size, float x, float y, float duration) {
        final Image bubble = GameUiUtils.loadImage("append/qipao.png");
        bubble.i1(Align.center);
        bubble.n1(size);
        bubble.e0(Actions.l(x, y, duration, Interpolation.sineIn));
        bubble.e0(Actions.H(Actions.c(1f, duration * 0.1f), Actions.e(duration * 0.8f), Actions.c(0f, duration * 0.1f), Actions.t()));
        bubble.e0(Actions.D(size * 1.2f, size * 1.2f, duration, Interpolation.sineIn));
        bubble.e0(new Action() {
            @Override
            public boolean act(float delta) {
                // Compares H0() plus s0() scaled by z0() with BaseGameLayer.designWidth; returning
                // false keeps the check attached for the bubble's whole life.
                if (bubble.H0() + bubble.s0() * bubble.z0() >= BaseGameLayer.designWidth) {
                    bubble.W0();
                }
                return false;
            }

        });
        bubble.v().a = 0;
        return bubble;
    }

}
