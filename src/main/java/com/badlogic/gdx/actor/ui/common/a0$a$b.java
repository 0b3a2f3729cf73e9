package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.action.b;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class a0$a$b extends b {
    final a0$a this$1;
    final int val$e;
    a0$a$b(a0$a callback, int count) {
        this$1 = callback;
        val$e = count;
    }
    @Override
    public void i() {
        // These two calls run once per reward, even when the count is 0.
        this$1.this$0.H.K1(2, true);
        com.badlogic.gdx.api.AdManager.k("BuyLife");
        // A count of 0 or less spawns no icons, so the landing step never reaches X1 on the layer.
        if(val$e > 0) {
            for (int i = 0; i < val$e; i++) {

                Actor icon = com.badlogic.gdx.util.GameUiUtils.u("uinew/ty-life-icon.png");
                this$1.this$0.E1(icon);

                icon.i1(1);
                icon.l1(this$1.this$0.G.E0() / 2f, this$1.this$0.I.H0() + this$1.this$0.I.s0() + 50, 1);
                icon.n1(0.2f);

                // Each icon gets its own offset in the range -40 to 40 on both axes.
                float randomX = MathUtils.l(-40, 40);
                float randomY = MathUtils.l(-40, 40);

                // Only the wait depends on i; the other steps have fixed lengths. Example: icon 0
                // flies at once, icon 4 waits 0.6 seconds, so icons land in index order and the
                // last index lands last.
                icon.e0(Actions.J(

                        // pop up around the chest
                        Actions.s(
                                Actions.C(1, 1, 0.2f),
                                Actions.k(randomX, randomY, 0.2f)
                        ),

                        Actions.e(i * 0.15f),

                        // fly to the life bar
                        Actions.s(
                                Actions.r(
                                        this$1.this$0.J.G0(1) - 52,
                                        this$1.this$0.J.I0(1),
                                        1,
                                        0.8f,
                                        Interpolation.exp5In),
                                Actions.C(0.4f, 0.4f, 0.8f)
                        ),

                        // arrival sound
                        new b() {
                            @Override
                            public void i() {
                                SoundManager.u("mfx/huodeyaoshi.mp3");
                            }
                        },

                        Actions.z(0.2f, 0.2f, 0.15f),
                        Actions.C(0, 0, 0.15f),

                        new a0$a$b$b(this, i),

                        Actions.t()));
            }
        }
    }
}
