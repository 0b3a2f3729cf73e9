/*
 * Runs staggered action chains on one image per reward item and performs a single completion step
 * after the last of them finishes. remaining counts the chains that have not yet reached their
 * CallAction. The run that brings it to zero saves data when claiming, fires the callback,
 * advances the interstitial counter and hides the group.
 */
package app.ui;

import app.action.CallAction;
import app.callback.Callback;
import app.core.GameState;
import app.core.LifeRecordManager;
import app.core.PlayerSettings;
import app.progress.InventoryItem;
import app.util.AdManager;

import game.actors.GameActor;

import p2.b_2;

/**
 * 物品飞行效果组
 */
public class ItemFlyGroup extends GameActor {

    private int remaining;

    public ItemFlyGroup(f3.a_2<InventoryItem> items, Callback callback) {
        this(items, callback, false, 0.0F);
    }

    public ItemFlyGroup(f3.a_2<InventoryItem> items, Callback callback, float delay) {
        this(items, callback, false, delay);
    }

    private ItemFlyGroup(final f3.a_2<InventoryItem> items, final Callback callback, final boolean shouldClaim, float delay) {
        // With zero items no chain starts, so the callback never runs and the group is never
        // hidden.
        this.remaining = items.c;
        float stagger = 0.0F;

        for (int i = 0; i < items.c; i++) {
            final InventoryItem item = items.get(i);

            b_2 sprite = item.getImage();
            sprite.v1(60.0F, 60.0F);
            this.I1(sprite);
            // Stagger grows before it is used, so the first item waits delay + 0.08 and the third
            // waits delay + 0.24.
            stagger = (float) (stagger + 0.08);
            sprite.p1(this.I0() / 2.0F, this.w0() / 2.0F, 1);
            float flyDuration = 0.35F;

            sprite.i0(q2.a_2.J(
                q2.a_2.e(delay),
                q2.a_2.e(stagger),
                q2.a_2.q(55.0F, this.w0() - 40.0F, 1, flyDuration),
                q2.a_2.z(1.02F, 1.02F, 0.12F),
                q2.a_2.C(0.2F, 0.2F, 0.08F),
                new CallAction() {
                    @Override
                    public void run() {
                        remaining--;

                        if (shouldClaim) {
                            item.apply(item.getAmount());
                        }

                        // The final step is done by whichever chain finishes last, not by the last
                        // item in the array.
                        if (remaining <= 0) {
                            if (shouldClaim) {
                                LifeRecordManager.saveData();
                            }

                            if (callback != null) {
                                callback.call();
                            }

                            // An interstitial is offered after every scoreLimit finished claims.
                            PlayerSettings.counter++;
                            // If no interstitial is ready the counter is not reset and keeps
                            // growing, so the next finished group tries again; with scoreLimit 3,
                            // the third group shows one if it is ready and resets to 0.
                            if (PlayerSettings.counter >= GameState.scoreLimit
                                    && AdManager.isInterstitialReady()) {
                                PlayerSettings.counter = 0;
                                AdManager.showInterstitial("claimRewardEnd", false, null);
                            }

                            // hide() comes last, so the callback and the ad request both run
                            // before the group leaves.
                            hide();
                        }
                    }
                },
                q2.a_2.t()
            ));
        }
    }

    @Override
    protected void onHidden() {
    }

    @Override
    protected void onShown() {
    }
}
