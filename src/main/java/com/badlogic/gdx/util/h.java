package com.badlogic.gdx.util;

import com.badlogic.gdx.scenes.scene2d.b;
import com.badlogic.gdx.scenes.scene2d.ui.d;
import com.badlogic.gdx.utils.a;
import com.badlogic.gdx.utils.g0;

public class h {
    /**
     * Builds a tips panel that is 60 + 70 per item wide and always 110 high. For example, 3 items
     * give a width of 270.
     */
    public static com.badlogic.gdx.scenes.scene2d.e a(a<com.badlogic.gdx.data.i> items) {
        com.badlogic.gdx.scenes.scene2d.e root = a0.t();
        root.r1(60 + 70 * items.b, 110);
        root.E1(a0.w("uinew/ty-tipsdi.png",
                root.E0(), root.s0(), 20, 20, 20, 20));

        b arrow = a0.u("uinew/ty-tipsjian.png");
        root.E1(arrow);
        arrow.l1(root.E0() / 2, 1, 2);

        for (int i = 0; i < items.b; i++) {
            com.badlogic.gdx.data.i item = items.get(i);
            d itemImage = item.a.f();
            com.badlogic.gdx.actor.ui.a itemCount = o.g(20);
            itemCount.W1(a0.g(137, 65, 17));
            // Item centres sit at 65 + 70*i (65, 135, 205, ...), which keeps them inside the width
            // set above.
            float x = 65 + 70 * i;

            itemCount.R1("x" + item.b);
            itemImage.K1(g0.fit);
            itemImage.r1(50, 50);
            root.E1(itemImage);
            itemImage.l1(x, root.s0() - 15, 2);
            root.E1(itemCount);
            itemCount.l1(x, 20, 4);
        }
        return root;
    }

    /**
     * A null list gives a listener that shows nothing. Otherwise the tips panel is built once here
     * and reused on every press.
     */
    public static com.badlogic.gdx.scenes.scene2d.g b(a<com.badlogic.gdx.data.i> currentUtil) {
        if (currentUtil == null) {
            return new com.badlogic.gdx.scenes.scene2d.utils.d();
        }
        final com.badlogic.gdx.scenes.scene2d.e tipsRoot = a(currentUtil);
        return new com.badlogic.gdx.scenes.scene2d.g() {
            com.badlogic.gdx.math.n b = new com.badlogic.gdx.math.n();
            boolean c;

            @Override
            public boolean i(com.badlogic.gdx.scenes.scene2d.f event, float x, float y,
                                 int pointer, int button) {
                // While the panel is showing, further presses are ignored until the touch-up
                // resets c.
                if (c) {
                    return false;
                }
                c = true;
                b listenerActor = event.d();
                // First tries 40 units above the touch point, mapped into the coordinates of
                // A0().n0().
                b.f(x, y + 40);
                listenerActor.P0(listenerActor.A0().n0(), b);

                // place the tips below the actor when there is no room above it
                if (b.b + tipsRoot.s0() > listenerActor.A0().m0() - 10) {
                    b.f(x, y - 40);
                    listenerActor.P0(listenerActor.A0().n0(), b);
                    tipsRoot.l1(b.a, b.b, 2);
                } else {
                    tipsRoot.l1(b.a, b.b, 4);
                }

                // Keeps the right edge at least 10 units inside A0().p0().
                if (tipsRoot.w0() > listenerActor.A0().p0() - 10) {
                    tipsRoot.y1(listenerActor.A0().p0() - 10, 16);
                }

                // Keeps at least 10 units of margin on the left. This runs after the right-edge
                // clamp, so if the panel is too wide the left margin wins.
                if (tipsRoot.F0() < 10) {
                    tipsRoot.x1(10);
                }

                // The panel is added on every press and removed again by W0 on touch-up.
                listenerActor.A0().J(tipsRoot);
                event.i(false);
                return true;
            }

            @Override
            public void k(com.badlogic.gdx.scenes.scene2d.f event, float x, float y,
                                 int pointer, int button) {
                tipsRoot.W0();
                c = false;
            }
        };
    }
}
