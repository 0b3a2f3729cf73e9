package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.manager.p;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.b;
import com.badlogic.gdx.util.o;

public class a extends Group {

    public b B;
    public Group C;

    public a() {
        Actor light = com.badlogic.gdx.util.a0.u("uinew/ty-dizhuanguang.png");
        this.E1(light);
        light.n1(0.8f);
        light.i1(1);
        light.e0(Actions.u(-1, Actions.v(360, 3)));
        com.badlogic.gdx.util.a0.n(light);

        this.E1(B = p.k("spine/start_bx.json"));
        B.r1(300,300);
        com.badlogic.gdx.util.a0.d(light, B);
        B.K1(1, true);
        B.M1(true);
        B.n1(1.4f);
        B.i1(1);

        com.badlogic.gdx.util.a0.n(B);

        // This group takes B's size after B.r1(300, 300). C.l1 below reads E0(), so this line must
        // run before it.
        this.r1(B.E0(), B.s0());

        this.E1(C = com.badlogic.gdx.util.a0.t());

        Actor adIcon = com.badlogic.gdx.util.a0.u("uinew/ty-ads-icon.png");
        C.r1(adIcon.E0(), adIcon.s0());
        C.E1(adIcon);
        adIcon.n1(0.65f);
        // C sits 40 left of this group's horizontal middle and 20 up, using the size set above.
        C.l1(E0()/2f - 40, 20, 1);
        com.badlogic.gdx.util.a0.n(adIcon);

        com.badlogic.gdx.actor.ui.a freeLabel = o.g(30);
        C.E1(freeLabel);
        freeLabel.C(com.badlogic.gdx.util.a0.g(255,228,180));
        freeLabel.R1("Free");
        com.badlogic.gdx.util.a0.f(freeLabel, adIcon, 78,0);

        com.badlogic.gdx.actor.ui.a subLabel = o.g(26);
        C.E1(subLabel);
        subLabel.C(com.badlogic.gdx.util.a0.g(255,228,180));
        subLabel.R1("Watch Ads to get free powers!");
        // Offsets are taken from this group, not from C, so the subtitle stays put if C moves.
        com.badlogic.gdx.util.a0.f(subLabel, this, -50, -160);
    }
}
