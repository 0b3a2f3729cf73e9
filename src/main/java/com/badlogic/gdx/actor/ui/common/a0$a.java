package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.action.b;
import com.badlogic.gdx.apis.c;
import com.badlogic.gdx.manager.l;
import com.badlogic.gdx.manager.q;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class a0$a implements c<Boolean> {
    final a0 this$0;

    a0$a(a0 layer) {
        this$0 = layer;
    }

    @Override
    public void a(Boolean giveFullLife) {
        com.badlogic.gdx.util.a0.n(this$0.H);
        // A null argument would fail on unboxing here.
        int lives = giveFullLife? l.e() : 1;
        this$0.H.K1(0, false);
        this$0.e0(Actions.F(
                Actions.e(0.3f),
                new b(){
                    @Override
                    public void i() {
                        q.u("mfx/baoxiangjiesuo.mp3");
                    }
                }
        ));

        // This delay and the 0.3 second sound delay start together, so the sound may play before
        // or after the reward step, depending on H.I1(0).
        this$0.e0(Actions.F(
                Actions.e(this$0.H.I1(0)*.5f),
                new a0$a$b(this, lives)
        ));
    }
}
