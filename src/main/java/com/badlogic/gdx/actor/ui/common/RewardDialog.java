/*
 * Shows a reward popup. The rewards are laid out as animated cells, applied and saved at once, and
 * reported through the TrackingEvent. showDialogWithMode creates the dialog, wires the two
 * callbacks and shows it either immediately or after a delay. onShow lays out the rewards and then
 * runs onCompleted. onHide starts the fly animation that ends in onClaimed. The claim mode picks
 * how the dialog closes: None schedules its own hide, while Ads offers a rewarded ad that grants
 * every reward again; a full-screen tap target closes it in every mode.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.InputBlocker;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Reward popup. It lays the rewards out in a grid and applies them as soon as they are laid out.
 * When hidden, it flies them to the corner through ItemFlyLayer. In Ads mode it also offers an ad that
 * applies the same rewards a second time.
 */
public class RewardDialog extends com.badlogic.gdx.layer.PopupLayer {

    /**
     * Runs from onShow once the rewards have been laid out and applied, not when the player
     * claims.
     */
    public com.badlogic.gdx.apis.VoidCallback onCompleted;
    /**
     * Handed to the ItemFlyLayer built in onHide, so it runs only when that fly animation
     * completes.
     */
    public com.badlogic.gdx.apis.VoidCallback onClaimed;

    private final Image backdrop;
    private final Group content;
    private final TrackingEvent listener;
    /**
     * Private copy of the caller's array; the OwnedItem objects themselves are shared with the
     * caller.
     */
    private final Array<com.badlogic.gdx.data.OwnedItem> rewards;
    /**
     * None schedules an automatic hide and Ads adds ad buttons; any other mode closes only through
     * the tap overlay.
     */
    private final com.badlogic.gdx.data.VipTier claimMode;

    public RewardDialog(TrackingEvent listener, Array<com.badlogic.gdx.data.OwnedItem> sourceRewards, com.badlogic.gdx.data.VipTier claimMode) {
        backdrop = createBackdrop();
        this.claimMode = claimMode;
        this.listener = listener;
        // Pre-sized copy, so later edits to sourceRewards do not change what this dialog shows or
        // grants.
        rewards = new Array<com.badlogic.gdx.data.OwnedItem>(sourceRewards.size);
        for (int i = 0; i < sourceRewards.size; i++) {
            rewards.add(sourceRewards.get(i));
        }
        content = com.badlogic.gdx.util.GameUiUtils.createEmptyGroup();
        content.r1(E0(), s0());
        E1(content);
    }

    @Override
    public void onShown() {
        backdrop.r1(E0(), s0());
        com.badlogic.gdx.util.GameUiUtils.centerOnActor(content, this);
    }

    @Override
    protected void onShow() {
        // Layout comes first because it applies and saves the rewards, so onCompleted runs with
        // them already granted.
        layoutRewards();
        if (onCompleted != null) {
            onCompleted.call();
        }
    }

    @Override
    protected void onHide() {
        // The rewards were already applied when the dialog was shown. This ItemFlyLayer constructor never
        // applies them again; it only animates them and then runs onClaimed.
        ItemFlyLayer animation = new ItemFlyLayer(rewards, onClaimed);
        animation.showAndRegister();

        com.badlogic.gdx.net.GameDataStore.refresh();
    }

    private void layoutRewards() {
        float startX = 0.0F;
        float startY = content.s0() / 2.0F;
        float hGap = 100.0F;
        // At most five cells per row. With three rewards, totalWidth = 3 × 150 + 100 = 550 and
        // cellWidth ≈ 183.3, so the centres fall at startX + 91.7, 275 and 458.3. With five or
        // more rewards, totalWidth is 850 and cellWidth is 170.
        int cellCount = Math.min(5, rewards.size);
        float totalWidth = cellCount * 150 + hGap;
        float cellWidth = totalWidth / cellCount;
        // startX centres the whole row width inside content.
        startX = content.E0() / 2.0F - totalWidth / 2.0F;

        // With a second row, the first row is raised by 100 and the second sits 200 below it, so
        // the pair straddles the original middle.
        if (rewards.size > 5) {
            startY = startY + 100;
        }

        for (int i = 0; i < rewards.size; i++) {
            com.badlogic.gdx.data.OwnedItem item = rewards.get(i);
            // Each cell's chains start with a value 0.05 larger than the previous cell's: 0.2,
            // 0.25, 0.3 and so on.
            f image = new f(item, 0.2f + 0.05f * i);
            content.E1(image);
            float x = startX + cellWidth * (i + 0.5f);
            float y = startY;
            // Index 5 and up restart at column 0 on a second row. There is no third row, so index
            // 10 onward continues past column 4 on that row.
            if (i > 4) {
                x = startX + cellWidth * ((i - 5) + 0.5f);
                y = startY - 200.0f;
            }

            image.setPosition(x, y, 1);
            // Both branches apply the reward's whole count, so every type is granted the same way
            // here.
            if (item.getType() == com.badlogic.gdx.data.ItemType.PropSkin) {
                item.useItem(item.getCount());
            } else {
                item.useItem(item.getCount());
            }

            // Saving and reporting happen once, on the last index; with no rewards neither runs.
            if (i == rewards.size - 1) {
                com.badlogic.gdx.manager.SaveDataManager.saveToFile();
                listener.send(rewards);
            }
        }

        // None mode schedules its own hide in addition to the tap overlay below.
        if (com.badlogic.gdx.data.VipTier.None == claimMode) {
            finishAfterDelay();
        }
        // Full-screen actor over the cells. Its click listener is attached only when the
        // CallAction runs, so taps before then do not close the dialog.
        final Actor overlay = new Actor();
        com.badlogic.gdx.util.GameUiUtils.fillScreen(overlay);
        content.E1(overlay);
        com.badlogic.gdx.util.GameUiUtils.centerOn(overlay, content);
        overlay.e0(
                Actions.f(1F, new com.badlogic.gdx.action.CallAction() {
                    @Override
                    public void invoke() {
                        overlay.g0(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                RewardDialog.this.hide();
                            }
                        });
                    }
                })
        );

        showClaimButtons();
    }

    private void showClaimButtons() {
        Actor leftDecor = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/lingqu-huawenzhuangshi.png");
        content.E1(leftDecor);
        // Both decorations and the title share the row 250 above the midpoint; leftDecor sits at
        // +300 and rightDecor, given p1(-1f), at -300.
        leftDecor.setPosition(E0() / 2.0f + 300, s0() / 2.0f + 250f, 1);

        Actor rightDecor = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/lingqu-huawenzhuangshi.png");
        content.E1(rightDecor);
        rightDecor.p1(-1f);
        rightDecor.setPosition(E0() / 2.0f - 300, s0() / 2.0f + 250f, 1);

        com.badlogic.gdx.actor.ui.OutlinedLabel title = UiFactory.createCenteredLabel(30f);
        content.E1(title);
        title.R1("Reward");
        title.C(com.badlogic.gdx.util.GameUiUtils.rgbColor(255, 205, 71));
        title.M1(1);
        title.setPosition(E0() / 2.0f, s0() / 2.0f + 250f, 1);

        if (com.badlogic.gdx.data.VipTier.Ads == claimMode) {
            // Without network no ad button is offered, and the dialog falls back to the same
            // scheduled hide as None mode.
            if (!com.badlogic.gdx.api.AdManager.isNetworkOk()) {
                finishAfterDelay();
                return;
            }
            // startLevel 1 gets the Claimx2 ad button with a delayed plain claim beneath it; any
            // other value gets the free-ad button beside a plain claim.
            if (com.badlogic.gdx.manager.GameGlobals.startLevel == 1) {
                addDoubleClaimButton();
            } else {
                addFreeClaimButton();
            }

        }
    }

    public static RewardDialog showDialog(TrackingEvent trueFalseEvent, Array<com.badlogic.gdx.data.OwnedItem> items, float delay, com.badlogic.gdx.apis.VoidCallback onComplete, com.badlogic.gdx.apis.VoidCallback onClaim) {
        return showDialogWithMode(trueFalseEvent, items, delay, onComplete, onClaim, com.badlogic.gdx.data.VipTier.None);
    }

    /**
     * The dialog is handed to LayerManager.top() before it is shown, in both branches.
     */
    public static RewardDialog showDialogWithMode(TrackingEvent listener, Array<com.badlogic.gdx.data.OwnedItem> sourceItems, float delay, com.badlogic.gdx.apis.VoidCallback onComplete, com.badlogic.gdx.apis.VoidCallback onClaim, com.badlogic.gdx.data.VipTier claimMode) {
        final RewardDialog dialog = new RewardDialog(listener, sourceItems, claimMode);
        dialog.onCompleted = onComplete;
        dialog.onClaimed = onClaim;
        com.badlogic.gdx.manager.LayerManager.top().E1(dialog);

        // A zero or negative delay shows the dialog at once. A positive delay blocks under the
        // delay tag, and the CallAction queued on the top layer releases the done tag and then
        // shows the dialog.
        if (delay <= 0) {
            InputBlocker.unblockWithTag("DialogRewardShow show done");
            dialog.show();
        } else {
            InputBlocker.blockWithTag("DialogRewardShow delay Show");
            com.badlogic.gdx.manager.LayerManager.top().e0(Actions.f(delay, new com.badlogic.gdx.action.CallAction() {

                @Override
                public void invoke() {
                    InputBlocker.unblockWithTag("DialogRewardShow show done");
                    dialog.show();
                }
            }));
        }

        // Returned before a delayed show has happened, so callers can still set fields on it.
        return dialog;
    }

    /**
     * Hides through a CallAction queued on this dialog. It is used by None mode and by Ads mode
     * without network.
     */
    private void finishAfterDelay() {
        e0(
                Actions.f(1.5F, new com.badlogic.gdx.action.CallAction() {
                    @Override
                    public void invoke() {
                        RewardDialog.this.hide();
                    }
                })
        );
    }

    private void addDoubleClaimButton() {
        ClickableButton claim = ClickableButton.ButtonFactory.createDefaultAdButton("Claim");
        content.E1(claim);
        claim.setPosition(E0() / 2.0f, s0() / 2.0f - 200f, 1);
        claim.label.R1("Claimx2");
        claim.label.O1(0.6f);
        claim.label.S0(-10, 0);
        // Tapping only requests the rewarded ad; the grant happens in onDoubleGranted when the ad
        // reports success.
        claim.clickListener = button -> requestDoubleAd(button);
        claim.v().a = 0.0f;
        claim.e0(
                Actions.F(
                        Actions.e(0.3f),
                        Actions.c(1.0f, 0.5f)
                )
        );

        // The plain claim sits 70 units under the ad button (-270 against -200).
        final ClickableButton second = ClickableButton.ButtonFactory.createSimpleButton(160, 40, "Claim");
        second.v().a = 0.0f;
        E1(second);
        second.setPosition(E0() / 2.0f, s0() / 2.0f - 270f, 1);
        second.label.O1(0.8f);
        second.label.setFontColor(MiscUtils.colorFromRgb(0xed, 0xed, 0x9d));
        second.clickListener = button -> onPlainClaimTapped(button);

        // Starts disabled, and the CallAction at the end of its action chain re-enables it, so it
        // cannot be tapped until that chain finishes.
        com.badlogic.gdx.util.GameUiUtils.setDisabled(second);

        second.e0(
                Actions.F(
                        Actions.f(2f, Actions.c(1.0f, 0.5f)),
                        new com.badlogic.gdx.action.CallAction() {
                            @Override
                            public void invoke() {
                                com.badlogic.gdx.util.GameUiUtils.setEnabled(second);
                            }
                        }
                )
        );
    }

    private void addFreeClaimButton() {
        // Needs at least one reward: index 0 is read without a size check, and libGDX Array.get
        // throws on an empty array.
        String image = rewards.get(0).getType().getImagePath();
        String path = rewards.get(0).getType() == com.badlogic.gdx.data.ItemType.Banana ? "uinew/ty-xiangjiao-icon.png" : image;
        IconLabelButton freeClaim = IconLabelButton.Factory.createDefaultRewardButton(path, "Claim");
        content.E1(freeClaim);
        freeClaim.setPosition(E0() / 2.0f + 140.0f, s0() / 2.0f - 260f, 1);
        freeClaim.label.R1("Free");
        freeClaim.label.S0(-10, 0);
        // The badge shows only the first reward doubled; a count of 50 gives "x100" whatever the
        // other rewards are.
        com.badlogic.gdx.actor.ui.ScalableLabel claimX2 = LabelFactory.createLabelAt("x" + rewards.get(0).getCount() * 2, MiscUtils.colorFromRgb(0xfd, 0xec, 0x58), 60, 40);
        freeClaim.E1(claimX2);
        claimX2.M1(8);
        claimX2.setPosition(freeClaim.E0() / 2.0f + 85.0f, freeClaim.s0() / 2.0f - 5.0f, 1);
        // Uses the same ad placement as the Claimx2 button.
        freeClaim.listener = button -> requestFreeDoubleAd(button);
        freeClaim.v().a = 0.0f;
        freeClaim.e0(
                Actions.F(
                        Actions.e(0.3f),
                        Actions.c(1.0f, 0.5f)
                )
        );


        // Plain claim at -140, mirroring the free button at +140. It only hides, so the player
        // keeps just the grant made during layout.
        ClickableButton claim = ClickableButton.ButtonFactory.createPlainButton(255, 70, "Claim");
        E1(claim);
        claim.setPosition(E0() / 2.0f - 140.0f, s0() / 2.0f - 260f, 1);
        claim.label.O1(0.8f);
        claim.label.setFontColor(MiscUtils.colorFromRgb(0xed, 0xed, 0x9d));
        claim.clickListener = button -> onSingleClaimTapped(button);

        claim.v().a = 0.0f;
        claim.e0(
                Actions.F(
                        Actions.e(0.3f),
                        Actions.c(1.0f, 0.5f)
                )
        );
    }

    /**
     * A false result grants nothing and leaves the dialog open.
     */
    private void onDoubleGranted(Boolean success) {
        if (!success) return;
        // Second grant: together with the one in layoutRewards, each item's count is applied
        // twice.
        grantAllRewards();
        // Extra fly animation with offsetDelay 0.15 and no completion callback.
        ItemFlyLayer action = new ItemFlyLayer(rewards, null, 0.15f);
        action.showAndRegister();
    }

    /**
     * Applies every reward's whole count again, saves and reports once on the last index, and
     * finally hides the dialog.
     */
    private void grantAllRewards() {
        for (int i = 0; i < rewards.size; i++) {
            com.badlogic.gdx.data.OwnedItem item = rewards.get(i);
            item.useItem(item.getCount());
            if (i == rewards.size - 1) {
                com.badlogic.gdx.manager.SaveDataManager.saveToFile();
                listener.send(rewards);
            }
        }
        hide();
    }

    private void requestDoubleAd(ClickableButton button) {
        RewardDialog renewOrBuyDialog = this;

        // The placement name is "adsDouble_" followed by the listener's eventId; the lambda routes
        // the ad result into onDoubleGranted.
        com.badlogic.gdx.util.AdManager.showRewardAdOptional("adsDouble_" + listener.eventId, (Boolean success) -> renewOrBuyDialog.onDoubleGranted(success), true);

    }

    /**
     * Single claim: hides without granting anything more.
     */
    private void onSingleClaimTapped(ClickableButton button) {
        hide();
    }

    /**
     * One reward cell: a glow, two rays, the reward picture and an amount label. Every chain
     * starts with Actions.e(itemShowDelayPerSecond), so the per-cell values from layoutRewards
     * stagger the cells.
     */
    private static class f extends Group {

        public f(com.badlogic.gdx.data.OwnedItem reward, float itemShowDelayPerSecond) {
            U1(false);
            r1(170.0F, 200);
            final Actor lightGray = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/jiangli-diguang.png");
            E1(lightGray);
            lightGray.v().a = 0.f;
            lightGray.v1(false);
            lightGray.e0(
                    Actions.H(
                            Actions.e(itemShowDelayPerSecond),
                            Actions.K(true),
                            Actions.g(0.2f),
                            Actions.i(
                                    Actions.F(
                                            Actions.c(0.8f, RandomUtils.randomFloat(0.4f, 0.6f)),
                                            Actions.c(1f, RandomUtils.randomFloat(0.4f, 0.6f))
                                    )
                            )
                    )
            );

            final Actor yellowRayFront = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/jiangli-zhuanguang1.png");
            // The two rays start from independent random values in 0–360 and get opposite-signed
            // 360 and -360 actions, each with its own random value between 10 and 12.
            yellowRayFront.m1(RandomUtils.randomFloat(0, 360));
            yellowRayFront.e0(Actions.i(
                    Actions.v(360, RandomUtils.randomFloat(10, 12))
            ));
            E1(yellowRayFront);
            yellowRayFront.v1(false);
            yellowRayFront.v().a = 0.0f;

            Actor yellowRayBack = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/jiangli-zhuanguang1.png");
            yellowRayBack.m1(RandomUtils.randomFloat(0, 360));
            E1(yellowRayBack);
            yellowRayBack.e0(Actions.i(
                    Actions.v(-360, RandomUtils.randomFloat(10, 12))
            ));
            yellowRayBack.v1(false);
            yellowRayBack.v().a = 0.0f;

            // These chains are queued after the ones above, so each ray carries two actions.
            yellowRayFront.e0(
                    Actions.G(
                            Actions.e(itemShowDelayPerSecond),
                            Actions.K(true),
                            Actions.g(0.2f)
                    )
            );
            yellowRayBack.e0(
                    Actions.G(
                            Actions.e(itemShowDelayPerSecond),
                            Actions.K(true),
                            Actions.g(0.2f)
                    )
            );

            com.badlogic.gdx.data.ItemType type = reward.type;

            Actor rewardImage;
            // Skin items get a picture for their specific itemId; other kinds use the type's own
            // picture.
            if (type.getKind() == com.badlogic.gdx.data.ItemType.ItemKind.Skin) {
                rewardImage = type.createSkinImage(reward.itemId);
                rewardImage.r1(100, 100);
            } else {
                rewardImage = type.createImageAt(100, 100);
            }

            com.badlogic.gdx.actor.ui.OutlinedLabel amountLabel = UiFactory.createCenteredLabel(30f);
            com.badlogic.gdx.data.ItemType.TimeUnit2 timeUnit = reward.getType().getUnit();
            // A Count unit reads "x 5" and a Minute unit reads "5 min"; any other unit leaves the
            // label text as the factory made it.
            switch (timeUnit) {
                case Count:
                    amountLabel.R1("x " + reward.count);
                    break;
                case Minute:
                    amountLabel.R1(reward.count + " min");
                    break;
                default:
                    break;
            }
            amountLabel.setFontColor(com.badlogic.gdx.util.GameUiUtils.rgbColor(255, 228, 180));

            amountLabel.r1(E0(), 45);
            E1(amountLabel);
            amountLabel.setPosition(E0() / 2.0f, 5, 4);
            amountLabel.S0(0, 20);
            amountLabel.v().a = 0;
            amountLabel.v1(false);
            amountLabel.e0(
                    Actions.G(
                            Actions.e(itemShowDelayPerSecond),
                            Actions.K(true),
                            Actions.s(
                                    Actions.k(0, -20, 0.2f),
                                    Actions.g(0.2f)
                            )
                    )
            );

            E1(rewardImage);
            rewardImage.setPosition(E0() / 2.0f, s0() - 5.0f, 2);
            rewardImage.v1(false);
            rewardImage.n1(0.0f);
            rewardImage.e0(
                    Actions.I(
                            Actions.e(itemShowDelayPerSecond),
                            Actions.K(true),
                            Actions.C(1.2f, 1.2f, 0.1f),
                            Actions.e(0.1f),
                            Actions.C(1.0f, 1.0f, 0.05f)
                    )
            );
            // Centring comes last because it uses the picture's position set just above; done
            // earlier, the glow and rays would centre on an unplaced picture.
            com.badlogic.gdx.util.GameUiUtils.centerOnActor(lightGray, rewardImage);
            com.badlogic.gdx.util.GameUiUtils.centerOnActor(yellowRayFront, rewardImage);
            com.badlogic.gdx.util.GameUiUtils.centerOnActor(yellowRayBack, rewardImage);
        }
    }

    private void onPlainClaimTapped(ClickableButton button) {
        hide();
    }


    /**
     * Same steps as onDoubleGranted, reached from the free-ad button.
     */
    private void onAdDoubleGranted(Boolean success) {
        if (!success) return;
        grantAllRewards();
        ItemFlyLayer collectAnimation = new ItemFlyLayer(rewards, null, 0.15f);
        collectAnimation.showAndRegister();
    }

    private void requestFreeDoubleAd(IconLabelButton button) {
        RewardDialog renewOrBuyDialog = this;

        // Same placement name as requestDoubleAd; only the success handler differs.
        com.badlogic.gdx.util.AdManager.showRewardAdOptional("adsDouble_" + listener.eventId, (Boolean success) -> renewOrBuyDialog.onAdDoubleGranted(success), true);
    }
}
