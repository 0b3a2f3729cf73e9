/*
 * Runs a popup that grants lives when a chest is opened. The constructor builds the backdrop, a
 * LifeWidget with its plus button hidden, and a group holding a chest image and the Spine chest H.
 * It then queues a CallAction that picks one of three ad paths, and each path ends in the Callback
 * K. K plays the chest's opening animation and schedules a0$a$b, which spawns one life icon per
 * life granted. Each icon's sequence runs a0$a$b$b, which calls LifeUtils.useLife, and the icon
 * with the last index queues handleBack.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.manager.LifeUtils;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ChestLayer extends com.badlogic.gdx.layer.PopupLayer {
    final LifeWidget J;
    final Group G;
    final Image I;
    final SpineActor H;
    /**
     * K is the one reward entry point shared by all three ad paths in the constructor. Its Boolean
     * chooses between granting every missing life and granting one.
     */
    private final Callback<Boolean> K = new a0$a(this);
    public ChestLayer() {
        super();
        Image background = createBackdrop();
        this.E1(background);

        J = new LifeWidget();
        this.E1(J);
        J.reposition();
        J.hidePlusButton();

        G = com.badlogic.gdx.util.GameUiUtils.createEmptyGroup();
        this.E1(G);
        com.badlogic.gdx.util.GameUiUtils.fillScreen(G);
        com.badlogic.gdx.util.GameUiUtils.centerOn(G, background);


        I = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/key-baoxiangzuozi.png");
        G.E1(I);

        I.l1(G.E0()/2f, I.s0()/2, 1);

        H = com.badlogic.gdx.manager.EffectManager.loadSpineSkeleton("spine/baoxiang01.json");
        H.r1(300,300);
        G.E1(H);
        H.l1(G.E0()/2f, I.H0() + I.s0() + 50, 1);
        H.setAnimation(1, true);

        e0(Actions.F(
                Actions.e(0.3f),
                new com.badlogic.gdx.action.CallAction() {

                    @Override
                    public void invoke() {

                        // The checks run in order: a ready rewarded ad wins, then ads that are
                        // merely enabled, so K.call(false) runs only when neither holds.
                        if(com.badlogic.gdx.api.AdManager.isRewardReady()) {
                            // K is passed as the callback, so which Boolean K receives, and when,
                            // is decided inside showAdWithFlags.
                            com.badlogic.gdx.util.AdManager.showAdWithFlags("BuyLife", false, ChestLayer.this.K, false);
                        } else if(com.badlogic.gdx.api.AdManager.isEnabled()) {
                            // The result passed to this callback is ignored; K.call(true) follows 0.2
                            // seconds later in every case.
                            com.badlogic.gdx.util.AdManager.showAdAndNotify("BuyLife", false, result -> { });
                            ChestLayer.this.e0(Actions.f(0.2f, new com.badlogic.gdx.action.CallAction(){
                                @Override
                                public void invoke() {
                                    ChestLayer.this.K.call(true);
                                }
                            }));
                        } else {
                            // With no ads available K receives false, so exactly one life icon is
                            // spawned.
                            ChestLayer.this.K.call(false);
                        }
                    }
                }

        ));

    }

    /**
     * onHide and onShow have empty bodies, so all setup and the reward flow start from the
     * constructor.
     */
    @Override
    protected void onHide() {
    }

    @Override
    protected void onShow() {
    }

    class a0$a implements Callback<Boolean> {
        final ChestLayer this$0;

        a0$a(ChestLayer layer) {
            this$0 = layer;
        }

        @Override
        public void call(Boolean giveFullLife) {
            com.badlogic.gdx.util.GameUiUtils.setDisabled(this$0.H);
            // Example: with 3 missing lives and true, 3 icons are spawned; with false, 1 icon is
            // spawned whatever the missing count.
            int lives = giveFullLife? LifeUtils.getMissingLives() : 1;
            // Animation 0 plays without looping, and its length from getAnimationDuration(0),
            // halved, sets when the reward step runs.
            this$0.H.setAnimation(0, false);
            this$0.e0(Actions.F(
                    Actions.e(0.3f),
                    new CallAction(){
                        @Override
                        public void invoke() {
                            SoundManager.queueSound("mfx/baoxiangjiesuo.mp3");
                        }
                    }
            ));

            // This delay and the 0.3 second sound delay start together, so the sound may play before
            // or after the reward step, depending on H.getAnimationDuration(0).
            this$0.e0(Actions.F(
                    Actions.e(this$0.H.getAnimationDuration(0)*.5f),
                    new a0$a$b(this, lives)
            ));
        }
    }

    /**
     * Holds the life count captured in the callback. invoke switches the chest to looping
     * animation 2, logs the watch as done under "BuyLife", and builds one icon sequence per life.
     */
    class a0$a$b extends CallAction {
        final a0$a this$1;
        final int val$e;
        a0$a$b(a0$a callback, int count) {
            this$1 = callback;
            val$e = count;
        }
        @Override
        public void invoke() {
            this$1.this$0.H.setAnimation(2, true);
            com.badlogic.gdx.api.AdManager.logWatchDone("BuyLife");
            // A count of 0 or less spawns no icons, so the landing step never reaches handleBack on the layer.
            if(val$e > 0) {
                for (int i = 0; i < val$e; i++) {

                    Actor icon = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/ty-life-icon.png");
                    this$1.this$0.E1(icon);

                    icon.i1(1);
                    // Icons start at the coordinates the constructor gave the Spine chest H, since
                    // both use the same expression.
                    icon.l1(this$1.this$0.G.E0() / 2f, this$1.this$0.I.H0() + this$1.this$0.I.s0() + 50, 1);
                    icon.n1(0.2f);

                    float randomX = MathUtils.l(-40, 40);
                    float randomY = MathUtils.l(-40, 40);

                    // The value i * 0.15f grows with the icon index (0, 0.15 and 0.3 for three
                    // icons), so the icons' sequences are staggered one after another.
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
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    SoundManager.queueSound("mfx/huodeyaoshi.mp3");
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

    /**
     * Runs once per icon with that icon's index. Comparing the index with the parent's count means
     * only index count-1 schedules closing the layer.
     */
    class a0$a$b$b extends CallAction {
        final a0$a$b this$2;
        final int val$e;
        a0$a$b$b(a0$a$b rewardAction, int index) {
            this$2 = rewardAction;
            val$e = index;
        }
        @Override
        public void invoke() {
            // Runs once per landed icon, so useLife() adds one life per icon.
            LifeUtils.useLife();

            // after the last icon has landed
            if(val$e == this$2.val$e-1){
                // Each icon's sequence differs only by its i * 0.15 stagger, so index count-1
                // finishes last and handleBack is queued after every useLife call.
                this$2.this$1.this$0.e0(Actions.F(
                        Actions.e(0.15f),
                        new a0$a$b$b$a(this)
                ));

            }
        }
    }

    class a0$a$b$b$a extends CallAction {
        final a0$a$b$b this$3;
        a0$a$b$b$a(a0$a$b$b landAction) {
            this$3 = landAction;
        }

        @Override
        public void invoke() {
            // Four outer references, this$3 through this$0, lead back to the ChestLayer instance
            // that owns the actions.
            this$3.this$2.this$1.this$0.handleBack();
        }
    }
}
