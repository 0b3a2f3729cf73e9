/*
 * Builds a tooltip panel that lists owned items with their counts, plus an InputListener that
 * shows the panel while a touch is held. The panel has a nine-patch background, an arrow, and for
 * each item a 50x50 icon and an "xN" label. createTipsListener builds the panel once. Each
 * touchDown then converts the touch point through the listener actor's P0 and places, clamps and
 * adds the panel, and touchUp removes it.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class TipsFactory {
    public static com.badlogic.gdx.scenes.scene2d.Group a(Array<com.badlogic.gdx.data.OwnedItem> items) {
        com.badlogic.gdx.scenes.scene2d.Group root = GameUiUtils.createEmptyGroup();
        // The width is 60 plus 70 per item, and item i uses x = 65 + 70 * i: three items give a
        // 270-wide panel with columns at 65, 135 and 205.
        root.r1(60 + 70 * items.size, 110);
        root.E1(GameUiUtils.createNinePatchImage("uinew/ty-tipsdi.png",
                root.E0(), root.s0(), 20, 20, 20, 20));

        Actor arrow = GameUiUtils.loadImage("uinew/ty-tipsjian.png");
        root.E1(arrow);
        arrow.l1(root.E0() / 2, 1, 2);

        for (int i = 0; i < items.size; i++) {
            com.badlogic.gdx.data.OwnedItem item = items.get(i);
            Image itemImage = item.type.createImage();
            com.badlogic.gdx.actor.ui.OutlinedLabel itemCount = UiFactory.createCenteredLabel(20);
            itemCount.setFontColor(GameUiUtils.rgbColor(137, 65, 17));
            float x = 65 + 70 * i;

            itemCount.R1("x" + item.count);
            itemImage.K1(Scaling.fit);
            itemImage.r1(50, 50);
            root.E1(itemImage);
            itemImage.l1(x, root.s0() - 15, 2);
            root.E1(itemCount);
            itemCount.l1(x, 20, 4);
        }
        return root;
    }

    public static com.badlogic.gdx.scenes.scene2d.InputListener createTipsListener(Array<com.badlogic.gdx.data.OwnedItem> currentUtil) {
        // A null list gives a plain ClickListener, so callers can attach the result without
        // checking.
        if (currentUtil == null) {
            return new com.badlogic.gdx.scenes.scene2d.utils.ClickListener();
        }
        // Built once and reused on every touch, so changes to the items array after this call do
        // not show up in the panel.
        final com.badlogic.gdx.scenes.scene2d.Group tipsRoot = a(currentUtil);
        return new com.badlogic.gdx.scenes.scene2d.InputListener() {
            com.badlogic.gdx.math.Vector2 b = new com.badlogic.gdx.math.Vector2();
            boolean c;

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y,
                                 int pointer, int button) {
                // c stays true from touchDown until touchUp, so a second touch while the panel is
                // up is refused.
                if (c) {
                    return false;
                }
                c = true;
                Actor listenerActor = event.d();
                // The first try puts the point 40 above the touch; b is a reused scratch vector
                // that is overwritten on each touch.
                b.f(x, y + 40);
                listenerActor.P0(listenerActor.A0().n0(), b);

                // place the tips below the actor when there is no room above it
                if (b.y + tipsRoot.s0() > listenerActor.A0().m0() - 10) {
                    b.f(x, y - 40);
                    listenerActor.P0(listenerActor.A0().n0(), b);
                    tipsRoot.l1(b.x, b.y, 2);
                } else {
                    tipsRoot.l1(b.x, b.y, 4);
                }

                // If w0() passes p0() - 10, the panel is moved back to that value, and an F0()
                // under 10 is raised to 10.
                if (tipsRoot.w0() > listenerActor.A0().p0() - 10) {
                    tipsRoot.y1(listenerActor.A0().p0() - 10, 16);
                }

                if (tipsRoot.F0() < 10) {
                    tipsRoot.x1(10);
                }

                listenerActor.A0().J(tipsRoot);
                event.i(false);
                return true;
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y,
                                 int pointer, int button) {
                tipsRoot.W0();
                c = false;
            }
        };
    }
}
