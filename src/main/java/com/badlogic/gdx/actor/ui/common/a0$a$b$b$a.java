package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.action.b;

class a0$a$b$b$a extends b {
    final a0$a$b$b this$3;
    a0$a$b$b$a(a0$a$b$b landAction) {
        this$3 = landAction;
    }

    @Override
    public void i() {
        // Reaches the a0 layer through the chain of outer references; this runs only after the
        // last icon lands.
        this$3.this$2.this$1.this$0.X1();
    }
}
