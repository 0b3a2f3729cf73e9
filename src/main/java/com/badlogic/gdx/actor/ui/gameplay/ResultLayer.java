/*
 * Builds a popup from the given prop slots: one 80×80 image per slot, added to group H in a row,
 * with image G given Color.BLACK behind them. When UnlockState.unlockedItems is empty it hides at
 * once and builds no images. Otherwise it empties that list once the row is placed, so a later
 * ResultLayer hides unless new unlocks arrive. A queued CallAction then gives each image an action
 * aimed at a point taken from its slot, ending in a callback that calls that slot's v1(true) and
 * hides the layer if O0() holds.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.ui.common.PropSlot;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;

/**
 * 道具展示层。
 */
public class ResultLayer extends com.badlogic.gdx.layer.PopupLayer {
    Group H;
    Image G;
    /**
     * Index-aligned with slots; the early return leaves it null.
     */
    Image[] I;
    /**
     * Reset on every pass of the loop, so afterwards it only tells whether the last slot held
     * DoubleBanana.
     */
    boolean J;

    public ResultLayer(final PropSlot[] slots) {
        final Image backdrop = createBackdrop();
        G = GameUiUtils.createFullScreenImage();
        G.C(Color.BLACK);
        G.r1(E0(), 160);
        E1(G);
        G.l1(E0() / 2, s0() / 2, 1);
        H = GameUiUtils.createEmptyGroup();
        E1(H);
        H.r1(E0(), s0());
        H.l1(E0() / 2, s0() / 2, 1);
        if (com.badlogic.gdx.manager.UnlockState.unlockedItems.size() ==0) {
            hide();
            return;
        }
        I = new Image[slots.length];
        for (int index = 0; index < I.length; index++) {
            Image iconButton = slots[index].getProp().createImageAt(80, 80);
            H.E1(iconButton);
            I[index] = iconButton;
        }
        float spacing = 120 * I.length;
        // Reads I[0] to I[2], so at least three slots are needed. Spacing is 120 per image, 360
        // for three, and the images are passed in reverse slot order.
        GameUiUtils.arrangeHorizontally(spacing, H.E0() / 2, H.s0() / 2, I[2], I[1], I[0]);
        com.badlogic.gdx.manager.UnlockState.unlockedItems.clear();

        e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(com.badlogic.gdx.scenes.scene2d.actions.Actions.e(1.4f), new com.badlogic.gdx.action.CallAction() {
            @Override
            public void invoke() {
                ResultLayer.this.G.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.h(0.3f));
                backdrop.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.h(0.3f));
                for (int index = 0; index < ResultLayer.this.I.length; index++) {
                    ResultLayer.this.J = false;
                    final PropSlot slot = slots[index];
                    // 40 is half the 80-pixel icon size, taken off the point that G0(1) and I0(1)
                    // give for the slot.
                    float rightSlotX = slots[index].G0(1) - 40;
                    float rightSlotY = slots[index].I0(1) - 40;
                    // the DoubleBanana icon flies to a fixed spot near the top left
                    if (slot.getProp() == ItemType.DoubleBanana) {
                        ResultLayer.this.J = true;
                        rightSlotY = ResultLayer.this.s0() - 80;
                        rightSlotX = 180;
                    }
                    ResultLayer.this.I[index].e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.H(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.n(rightSlotX, rightSlotY, 0.5f),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.D(0.3f, 0.3f, 0.3f, com.badlogic.gdx.math.Interpolation.exp5In),
                            new com.badlogic.gdx.action.CallAction() {
                                @Override
                                public void invoke() {
                                    slot.v1(true);
                                    if (ResultLayer.this.O0()) ResultLayer.this.hide();
                                }
                            },
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.t()));
                }
            }
        }));
    }

    @Override
    protected void onHide() {
        W0();
    }

    @Override
    protected void onShow() {
    }

    @Override
    public boolean handleBack() {
        return false;
    }
}
