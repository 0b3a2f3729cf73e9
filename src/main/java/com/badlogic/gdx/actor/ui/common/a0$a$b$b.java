package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.action.b;
import com.badlogic.gdx.manager.LifeUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class a0$a$b$b extends b {
    final a0$a$b this$2;
    final int val$e;
    a0$a$b$b(a0$a$b rewardAction, int index) {
        this$2 = rewardAction;
        val$e = index;
    }
    @Override
    public void i() {
        // Runs once per landed icon, so l.a() is called as many times as the life count.
        LifeUtils.a();

        // after the last icon has landed
        if(val$e == this$2.val$e-1){
            this$2.this$1.this$0.e0(Actions.F(
                    Actions.e(0.15f),
                    new a0$a$b$b$a(this)
            ));

        }
    }
}
