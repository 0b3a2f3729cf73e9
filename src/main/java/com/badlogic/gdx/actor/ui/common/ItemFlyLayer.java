/*
 * Animates owned items as small pictures that start in the middle of the layer and move to a fixed
 * target point. Once the last one finishes, it runs the completion callback, may request an ad,
 * and hides the layer. Each picture carries its own action chain that ends in a CallAction. The
 * chains share pendingCount, which starts at the item count and drops by one per chain, so only
 * the final chain does the completion work. With consume set, each item's whole count is also used
 * as its chain ends, and the save is written once at the end.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class ItemFlyLayer extends com.badlogic.gdx.layer.PopupLayer {
    /**
     * Chains still running; the chain that brings this to zero finishes the layer.
     */
    private int pendingCount;

    public ItemFlyLayer(Array<com.badlogic.gdx.data.OwnedItem> items, final com.badlogic.gdx.apis.VoidCallback onComplete) {
        this(items, onComplete, false, 0);
    }

    public ItemFlyLayer(Array<com.badlogic.gdx.data.OwnedItem> items, final com.badlogic.gdx.apis.VoidCallback onComplete, float delay) {
        this(items, onComplete, false, delay);
    }

    /**
     * Both public constructors pass false for consume, so through them the items are only
     * animated, never used.
     */
    private ItemFlyLayer(Array<com.badlogic.gdx.data.OwnedItem> rewards, final com.badlogic.gdx.apis.VoidCallback onComplete, final boolean consume, final float offsetDelay) {
        // An empty array leaves this at zero and adds no chains, so onComplete never runs and the
        // layer never hides itself.
        pendingCount = rewards.size;
        float delay = 0F;
        for (int i = 0; i < rewards.size; i++) {
            final com.badlogic.gdx.data.OwnedItem reward = rewards.get(i);
            Actor rewardImage = reward.createImage();
            rewardImage.r1(60, 60);
            E1(rewardImage);
            // The stagger grows before it is used, so item i gets 0.08 × (i + 1): 0.08, 0.16 and
            // 0.24 for three items, placed after offsetDelay in its chain.
            delay = (float) (delay + 0.08);
            rewardImage.setPosition(E0() / 2.0f, s0() / 2.0f, 1);
            // The target is the same for every item: x 55 with centre alignment (1), and 40 below
            // s0().
            final float targetY = s0() - 40.0f;
            rewardImage.e0(
                    Actions.J(
                            Actions.e(offsetDelay),
                            Actions.e(delay),
                            Actions.moveToAligned(55, targetY, 1, 0.35f),
                            Actions.z(1.02f, 1.02f, 0.12f),
                            Actions.C(0.2f, 0.2f, 0.08f),
                            new com.badlogic.gdx.action.CallAction() {

                                @Override
                                public void invoke() {
                                    pendingCount--;
                                    if (consume) {
                                        reward.useItem(reward.getCount());
                                    }
                                    // Earlier chains only decrement (and consume when set); the
                                    // chain that reaches zero does the save, the callback, the ad
                                    // check and the hide.
                                    if (pendingCount <= 0) {
                                        if (consume) {
                                            com.badlogic.gdx.manager.SaveDataManager.saveToFile();
                                        }
                                        if (onComplete != null) {
                                            onComplete.call();
                                        }
                                        // after enough claims, show an ad and restart the count
                                        com.badlogic.gdx.manager.GameState.streak = com.badlogic.gdx.manager.GameState.streak + 1;
                                        // Without a banner ad the streak is not reset, so each
                                        // later completion checks again. For example, with
                                        // cooldown 3 the third completion requests the ad and
                                        // restarts the count at 0.
                                        if (com.badlogic.gdx.manager.GameState.streak >= com.badlogic.gdx.manager.GameGlobals.cooldown) {
                                            if (com.badlogic.gdx.util.AdManager.hasBannerAd()) {
                                                com.badlogic.gdx.manager.GameState.streak = 0;
                                                com.badlogic.gdx.util.AdManager.showAdAndNotify("claimRewardEnd", false, null);
                                            }
                                        }
                                        // Hiding comes last, after the callback and any ad
                                        // request.
                                        ItemFlyLayer.this.hide();
                                    }
                                }
                            }, Actions.t())
            );
        }
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }
}
