package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.b;

public class ChestLayer extends com.badlogic.gdx.layer.PopupLayer {
    final LifeWidget J;
    final Group G;
    final Image I;
    final b H;
    /**
     * K takes whether the full reward is given: true gives l.e() lives, false gives exactly 1.
     */
    private final Callback<Boolean> K = new a0$a(this);
    public ChestLayer() {
        super();
        Image background = W1();
        this.E1(background);

        J = new LifeWidget();
        this.E1(J);
        J.e2();
        J.b2();

        G = com.badlogic.gdx.util.GameUiUtils.t();
        this.E1(G);
        com.badlogic.gdx.util.GameUiUtils.I(G);
        com.badlogic.gdx.util.GameUiUtils.d(G, background);


        I = com.badlogic.gdx.util.GameUiUtils.u("uinew/key-baoxiangzuozi.png");
        G.E1(I);

        I.l1(G.E0()/2f, I.s0()/2, 1);

        H = com.badlogic.gdx.manager.EffectManager.k("spine/baoxiang01.json");
        H.r1(300,300);
        G.E1(H);
        // The same anchor expression places the life icons in a0$a$b, so the icons start where H
        // is.
        H.l1(G.E0()/2f, I.H0() + I.s0() + 50, 1);
        H.K1(1, true);

        // The branch runs once, 0.3 seconds after construction.
        e0(Actions.F(
                Actions.e(0.3f),
                new com.badlogic.gdx.action.b() {

                    @Override
                    public void i() {

                        if(com.badlogic.gdx.api.AdManager.v()) {
                            com.badlogic.gdx.util.AdManager.t("BuyLife", false, ChestLayer.this.K, false);
                        } else if(com.badlogic.gdx.api.AdManager.q()) {
                            // The result passed to this callback is ignored; K.a(true) follows 0.2
                            // seconds later in every case.
                            com.badlogic.gdx.util.AdManager.p("BuyLife", false, result -> { });
                            ChestLayer.this.e0(Actions.f(0.2f, new com.badlogic.gdx.action.b(){
                                @Override
                                public void i() {
                                    ChestLayer.this.K.a(true);
                                }
                            }));
                        } else {
                            // With neither api check true, the reward falls back to a single life
                            // at once.
                            ChestLayer.this.K.a(false);
                        }
                    }
                }

        ));

    }

    @Override
    protected void Y1() {
    }

    @Override
    protected void Z1() {
    }
}
