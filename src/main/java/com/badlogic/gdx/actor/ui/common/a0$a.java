package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.action.b;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.manager.LifeUtils;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class a0$a implements Callback<Boolean> {
    final ChestLayer this$0;

    a0$a(ChestLayer layer) {
        this$0 = layer;
    }

    @Override
    public void a(Boolean giveFullLife) {
        com.badlogic.gdx.util.GameUiUtils.n(this$0.H);
        // A null argument would fail on unboxing here.
        int lives = giveFullLife? LifeUtils.e() : 1;
        this$0.H.K1(0, false);
        this$0.e0(Actions.F(
                Actions.e(0.3f),
                new b(){
                    @Override
                    public void i() {
                        SoundManager.u("mfx/baoxiangjiesuo.mp3");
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
