/*
 * Shows a set of reward items, grants them as soon as it appears, and can offer an ad-backed
 * second grant. createAndShow builds the dialog, attaches it to the current action and activates
 * it at once or after a delay while input is blocked by tag. onShown then places one GlowEffect
 * per item, applies each item, saves, notifies the host, and builds the title plus, for
 * AdPlan.Ads, the claim buttons. Every close goes through hide(), whose onHidden spawns an
 * ItemFlyGroup carrying closeCallback and reports to DialogEvents. A successful rewarded video
 * grants all items again through claimAllItems and spawns a second fly group.
 */
package app.ui;

import app.action.CallAction;
import app.callback.ActorCallback;
import app.callback.Callback;
import app.core.ActionManager;
import app.core.GameState;
import app.core.LifeRecordManager;
import app.flow.DialogEvents;
import app.game.GameApi;
import app.label.ColorTarget;
import app.label.StyledLabel;
import app.progress.AdPlan;
import app.progress.InventoryItem;
import app.progress.ItemType;
import app.reward.RewardHost;
import app.util.AdManager;
import app.util.GameUtils;
import app.util.InputBlocker;
import app.util.LabelFactory;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import app.util.UiHelper;

import game.actors.GameActor;

import p2.b_2;
import p2.e_2;

/**
 * 奖励对话框 - 显示奖励弹窗
 */
public class RewardDialog extends GameActor {
    /**
     * Holds the items, decorations and ad buttons; onPause recenters it on the dialog.
     */
    private final e_2 content;
    private final AdPlan rewardSource;
    /**
     * The dialog's own array, read by layout, by both claim paths and by the fly groups.
     */
    private final f3.a_2<InventoryItem> items;
    private final RewardHost host;

    private final r2.d_2 backdrop;
    /**
     * Set by createAndShow before activation: closeCallback goes to the fly group spawned on hide,
     * and showCallback runs after layout in onShown.
     */
    public Callback closeCallback;
    public Callback showCallback;

    public RewardDialog(RewardHost host, f3.a_2<InventoryItem> items, AdPlan rewardSource) {
        // Kept so onPause can pass it the dialog's current I0() and w0().
        this.backdrop = addShadow();
        this.rewardSource = rewardSource;
        this.host = host;
        // Entries are copied one by one into a new array whose capacity is items.c.
        this.items = new f3.a_2<InventoryItem>(items.c);
        for (int i = 0; i < items.c; i++) {
            this.items.a(items.get(i));
        }
        this.content = SpriteFactory.createGroup();
        // Content is given the dialog's I0() and w0() before it is added.
        this.content.v1(this.I0(), this.w0());
        this.I1(this.content);
    }

    // The items were already granted when the dialog opened; this grants them once more.
    private void claimDoubledReward(Boolean success) {
        // A null or false result leaves the dialog open and grants nothing.
        if (!Boolean.TRUE.equals(success)) {
            return;
        }
        // claimAllItems calls hide(), so onHidden's fly group carrying closeCallback starts before
        // this second one, which is delayed by 0.15.
        claimAllItems();
        ItemFlyGroup fly = new ItemFlyGroup(this.items, null, 0.15f);
        fly.spawn();
    }

    private void onDoubleClaimTapped(ButtonWidget button) {
        final RewardDialog self = this;
        // The placement id joins the host id, so host id 7 gives adsDouble_7.
        AdManager.showRewardedVideo("adsDouble_" + this.host.id, result -> self.claimDoubledReward(result), true);
    }

    private void onCloseTapped(ButtonWidget button) {
        this.hide();
    }

    private void claimAfterAd(Boolean success) {
        if (!Boolean.TRUE.equals(success)) {
            return;
        }
        claimAllItems();
        ItemFlyGroup fly = new ItemFlyGroup(this.items, null, 0.15f);
        fly.spawn();
    }

    private void onAdClaimTapped(ActionButton button) {
        final RewardDialog self = this;
        // Uses the same placement id as the double-claim path.
        AdManager.showRewardedVideo("adsDouble_" + this.host.id, result -> self.claimAfterAd(result), true);
    }

    private void onSkipTapped(ButtonWidget button) {
        this.hide();
    }

    /**
     * Adds two copies of the same decoration, the right one passed to t1(-1), 300 to each side of
     * center, puts the Reward title between them, and then picks the button layout.
     */
    private void buildRewardLabels() {
        b_2 left = SpriteFactory.createImage("uinew/lingqu-huawenzhuangshi.png");
        this.content.I1(left);
        left.p1(this.I0() / 2.0F + 300.0F, this.w0() / 2.0F + 250.0F, 1);

        b_2 right = SpriteFactory.createImage("uinew/lingqu-huawenzhuangshi.png");
        this.content.I1(right);
        right.t1(-1.0F);
        right.p1(this.I0() / 2.0F - 300.0F, this.w0() / 2.0F + 250.0F, 1);

        ColorTarget rewardLabel = UiHelper.createFontLabelSized(30.0F);
        this.content.I1(rewardLabel);
        rewardLabel.V1("Reward");
        rewardLabel.z(SpriteFactory.color(255, 205, 71));
        rewardLabel.Q1(1);
        rewardLabel.p1(this.I0() / 2.0F, this.w0() / 2.0F + 250.0F, 1);

        // Buttons are added only for AdPlan.Ads; if GameApi.isSupported() is false,
        // closeAfterDelay runs instead and no button is built.
        if (AdPlan.Ads == this.rewardSource) {
            if (!GameApi.isSupported()) {
                this.closeAfterDelay();
                return;
            }

            // defaultLevel 1 picks the Claimx2 layout; any other value picks the Free layout.
            if (GameState.defaultLevel == 1) {
                this.buildDoubleClaimButtons();
            } else {
                this.buildAdClaimButton();
            }
        }
    }

    public static RewardDialog create(RewardHost host, f3.a_2<InventoryItem> items, float delay,
                                       Callback showCallback, Callback closeCallback) {
        // AdPlan.None means no ad buttons and an automatic close through closeAfterDelay once
        // layout has run.
        return createAndShow(host, items, delay, showCallback, closeCallback, AdPlan.None);
    }

    public static RewardDialog createAndShow(final RewardHost host, f3.a_2<InventoryItem> items, float delay,
                                              Callback showCallback, Callback closeCallback, AdPlan rewardSource) {
        final RewardDialog dialog = new RewardDialog(host, items, rewardSource);
        dialog.showCallback = showCallback;
        dialog.closeCallback = closeCallback;
        ActionManager.getCurrentAction().I1(dialog);

        if (delay <= 0.0F) {
            InputBlocker.unblockTag("DialogRewardShow show done");
            dialog.activate();
        } else {
            // Input stays blocked under this tag until the scheduled CallAction unblocks it and
            // activates the dialog; the schedule runs on the current action, not on the dialog.
            InputBlocker.blockTag("DialogRewardShow delay Show");
            ActionManager.getCurrentAction().i0(q2.a_2.f(delay, new CallAction() {
                @Override
                public void run() {
                    InputBlocker.unblockTag("DialogRewardShow show done");
                    dialog.activate();
                }
            }));
        }

        return dialog;
    }

    /**
     * Reached from layout when rewardSource is None and from buildRewardLabels when ads are
     * unsupported; it schedules hide() on this actor after 1.5.
     */
    private void closeAfterDelay() {
        this.i0(q2.a_2.f(1.5F, new CallAction() {
            @Override
            public void run() {
                hide();
            }
        }));
    }

    /**
     * Builds two buttons: the ad-backed Claimx2 inside content, and a plain Claim added to the
     * dialog that only hides it, keeping the grant already made on show.
     */
    private void buildDoubleClaimButtons() {
        ButtonWidget doubleClaimBtn = ButtonWidget.ButtonFactory.createDefaultAdButton("Claim");
        this.content.I1(doubleClaimBtn);
        doubleClaimBtn.p1(this.I0() / 2.0F, this.w0() / 2.0F - 200.0F, 1);
        doubleClaimBtn.label.V1("Claimx2");
        doubleClaimBtn.label.S1(0.6f);
        doubleClaimBtn.label.X0(-10.0F, 0.0F);
        final RewardDialog self = this;
        doubleClaimBtn.clickListener = new ActorCallback<ButtonWidget>() {
            @Override
            public void handle(ButtonWidget button) {
                self.onDoubleClaimTapped(button);
            }
        };
        // x().d starts at zero, and the chain waits 0.3 before running c(1.0, 0.5).
        doubleClaimBtn.x().d = 0.0F;
        doubleClaimBtn.i0(q2.a_2.F(q2.a_2.e(0.3f), q2.a_2.c(1.0F, 0.5f)));

        ButtonWidget claimBtn = ButtonWidget.ButtonFactory.createPlainButton(160.0F, 40.0F, "Claim");
        claimBtn.x().d = 0.0F;
        // claimBtn is a child of the dialog, not of content, so onPause's recentering of content
        // does not move it.
        this.I1(claimBtn);
        claimBtn.p1(this.I0() / 2.0F, this.w0() / 2.0F - 270.0F, 1);
        claimBtn.label.S1(0.8f);
        claimBtn.label.setFontColor(GameUtils.colorFromRgb(237, 237, 157));
        final RewardDialog self2 = this;
        claimBtn.clickListener = new ActorCallback<ButtonWidget>() {
            @Override
            public void handle(ButtonWidget button) {
                self2.onCloseTapped(button);
            }
        };
        // The plain claim button only becomes usable after it has faded in.
        SpriteFactory.disableTouch(claimBtn);
        final ButtonWidget finalClaimBtn = claimBtn;
        claimBtn.i0(q2.a_2.F(
            q2.a_2.f(2.0f, q2.a_2.c(1.0F, 0.5f)),
            new CallAction() {
                @Override
                public void run() {
                    SpriteFactory.enableTouch(finalClaimBtn);
                }
            }
        ));
    }

    private void buildAdClaimButton() {
        // Only the first item is read, so at least one item is needed; a Banana item gets a
        // dedicated icon instead of its type's image.
        String itemImage = this.items.get(0).getType().getImagePath();
        String iconPath = (ItemType.Banana == this.items.get(0).getType())
                ? "uinew/ty-xiangjiao-icon.png" : itemImage;

        ActionButton adButton = ActionButton.ButtonFactory.createAdsButtonDefault(iconPath, "Claim");
        this.content.I1(adButton);
        adButton.p1(this.I0() / 2.0F + 140.0F, this.w0() / 2.0F - 260.0F, 1);
        adButton.label.V1("Free");
        adButton.label.X0(-10.0F, 0.0F);

        // The product is computed before concatenation, so an amount of 25 reads x50.
        StyledLabel countLabel = LabelFactory.createPositionedLabel(
                "x" + this.items.get(0).getAmount() * 2,
                GameUtils.colorFromRgb(253, 236, 88), 60.0F, 40.0F);
        adButton.I1(countLabel);
        countLabel.Q1(8);
        countLabel.p1(adButton.I0() / 2.0F + 85.0F, adButton.w0() / 2.0F - 5.0F, 1);

        final RewardDialog self = this;
        adButton.clickListener = new ActorCallback<ActionButton>() {
            @Override
            public void handle(ActionButton button) {
                self.onAdClaimTapped(button);
            }
        };
        adButton.x().d = 0.0F;
        adButton.i0(q2.a_2.F(q2.a_2.e(0.3f), q2.a_2.c(1.0F, 0.5f)));

        // Matches createAdsButtonDefault's 255 by 70 and sits 140 left of center, while the ad
        // button sits 140 right.
        ButtonWidget skipButton = ButtonWidget.ButtonFactory.createButton(255.0F, 70.0F, "Claim");
        this.I1(skipButton);
        skipButton.p1(this.I0() / 2.0F - 140.0F, this.w0() / 2.0F - 260.0F, 1);
        skipButton.label.S1(0.8f);
        skipButton.label.setFontColor(GameUtils.colorFromRgb(237, 237, 157));
        final RewardDialog self2 = this;
        skipButton.clickListener = new ActorCallback<ButtonWidget>() {
            @Override
            public void handle(ButtonWidget button) {
                self2.onSkipTapped(button);
            }
        };
        skipButton.x().d = 0.0F;
        skipButton.i0(q2.a_2.F(q2.a_2.e(0.3f), q2.a_2.c(1.0F, 0.5f)));
    }

    /**
     * Applies every item; at the last index it saves once and passes the whole array to
     * host.onRewardsClaimed, then hides. With no items it only hides.
     */
    private void claimAllItems() {
        for (int i = 0; i < this.items.c; i++) {
            InventoryItem item = this.items.get(i);
            item.apply(item.getAmount());
            if (i == this.items.c - 1) {
                LifeRecordManager.saveData();
                this.host.onRewardsClaimed(this.items);
            }
        }

        this.hide();
    }

    /**
     * Items are applied here as soon as the dialog is shown, whether or not any button is used.
     */
    private void layoutItemsAndButtons() {
        float centerY = this.content.w0() / 2.0F;
        int count = Math.min(5, this.items.c);
        // At most five slots per row, totalling count*150 + 100 and split evenly: three items give
        // 550, slots of about 183.3, and the first item centered 91.7 past startX.
        float totalWidth = count * 150 + 100;
        float itemSize = totalWidth / count;
        float startX = this.content.I0() / 2.0F - totalWidth / 2.0F;
        // More than five items raise the first row by 100, so the second row, 200 lower, sits 100
        // below the original center.
        if (this.items.c > 5) {
            centerY += 100.0F;
        }

        for (int i = 0; i < this.items.c; i++) {
            InventoryItem item = this.items.get(i);
            // Reveal delay grows by 0.05 per index, so the first item starts at 0.2 and the fifth
            // at 0.4.
            b_2 glowEffect = new GlowEffect(item, 0.2F + 0.05F * i);
            this.content.I1(glowEffect);
            float x = startX + (i + 0.5F) * itemSize;
            float y = centerY;
            // Items beyond the fifth go to a second row.
            if (i > 4) {
                // From the sixth item on, x restarts at slot 0 of the second row.
                x = startX + ((i - 5) + 0.5F) * itemSize;
                y = centerY - 200.0F;
            }
            glowEffect.p1(x, y, 1);
            if (item.getType() == ItemType.PropSkin) {
                item.apply(item.getAmount());
            } else {
                item.apply(item.getAmount());
            }
            // Saving and the host notice happen once, after the last item is applied.
            if (i == this.items.c - 1) {
                LifeRecordManager.saveData();
                this.host.onRewardsClaimed(this.items);
            }
        }

        // None closes on its own; Ads waits for a button or the overlay.
        if (AdPlan.None == this.rewardSource) {
            this.closeAfterDelay();
        }

        // After one second, a tap anywhere on the content closes the dialog.
        b_2 closeOverlay = new b_2();
        SpriteFactory.fillScreen(closeOverlay);
        this.content.I1(closeOverlay);
        SpriteFactory.centerIn(closeOverlay, this.content);
        final b_2 finalOverlay = closeOverlay;
        // The handler is attached only after the 1.0 delayed action, so taps during the opening
        // animation do not close the dialog.
        closeOverlay.i0(q2.a_2.f(1.0f, new CallAction() {
            @Override
            public void run() {
                finalOverlay.k0(new s2.d_2() {
                    @Override
                    public void l(p2.f_2 event, float x1, float y1) {
                        RewardDialog.this.hide();
                    }
                });
            }
        }));
        // Runs last, so the decorations and buttons are added after the overlay.
        this.buildRewardLabels();
    }

    @Override
    protected void onHidden() {
        // The fly group carries closeCallback, so the caller is called back once the items finish
        // flying; every close path reaches here through hide().
        ItemFlyGroup fly = new ItemFlyGroup(this.items, this.closeCallback);
        fly.spawn();
        DialogEvents.dialogClosed();
    }

    @Override
    protected void onShown() {
        this.layoutItemsAndButtons();
        if (this.showCallback != null) {
            this.showCallback.call();
        }
    }

    @Override
    public void onPause() {
        // Keeps the backdrop matched to the dialog and content centered each time onPause runs.
        this.backdrop.v1(this.I0(), this.w0());
        SpriteFactory.centerOn(this.content, this);
    }

    /**
     * 奖励发光特效组
     */
    private static class GlowEffect extends e_2 {
        /**
         * delay staggers this effect against its neighbours; each part starts with z1(false) and
         * reaches K(true) only after the delay.
         */
        public GlowEffect(final InventoryItem item, final float delay) {
            this.Z1(false);
            this.v1(170.0F, 200.0F);

            // 底部发光
            b_2 glow = SpriteFactory.createImage("uinew/jiangli-diguang.png");
            this.I1(glow);
            glow.x().d = 0.0F;
            glow.z1(false);
            // The base glow loops between c(0.8) and c(1.0) with random 0.4 to 0.6 durations, so
            // neighbouring items drift out of step.
            glow.i0(q2.a_2.H(
                    q2.a_2.e(delay),
                    q2.a_2.K(true),
                    q2.a_2.g(0.2f),
                    q2.a_2.i(q2.a_2.F(
                            q2.a_2.c(0.8f, RandomUtils.randomFloat(0.4f, 0.6f)),
                            q2.a_2.c(1.0f, RandomUtils.randomFloat(0.4f, 0.6f))
                    ))
            ));

            // 旋转光1
            b_2 glow1 = SpriteFactory.createImage("uinew/jiangli-zhuanguang1.png");
            // Each copy gets a random start angle and a random 10 to 12 duration; glow2 uses -360
            // where glow1 uses 360.
            glow1.q1(RandomUtils.randomFloat(0.0F, 360.0F));
            glow1.i0(q2.a_2.i(q2.a_2.v(360.0F, RandomUtils.randomFloat(10.0F, 12.0F))));
            this.I1(glow1);
            glow1.z1(false);
            glow1.x().d = 0.0F;

            // 旋转光2
            b_2 glow2 = SpriteFactory.createImage("uinew/jiangli-zhuanguang1.png");
            glow2.q1(RandomUtils.randomFloat(0.0F, 360.0F));
            this.I1(glow2);
            glow2.i0(q2.a_2.i(q2.a_2.v(-360.0F, RandomUtils.randomFloat(10.0F, 12.0F))));
            glow2.z1(false);
            glow2.x().d = 0.0F;

            glow1.i0(q2.a_2.G(q2.a_2.e(delay), q2.a_2.K(true), q2.a_2.g(0.2f)));
            glow2.i0(q2.a_2.G(q2.a_2.e(delay), q2.a_2.K(true), q2.a_2.g(0.2f)));

            // 物品图标
            ItemType type = item.type;
            b_2 itemIcon;
            // Skin props build their icon from item.id and are then given 100 by 100; other types
            // take that size through createSpriteAt.
            if (type.getPropType() == ItemType.PropType.Skin) {
                itemIcon = type.createIcon(item.id);
                itemIcon.v1(100.0F, 100.0F);
            } else {
                itemIcon = type.createSpriteAt(100.0F, 100.0F);
            }

            // 名称标签
            ColorTarget nameLabel = UiHelper.createFontLabelSized(30.0F);
            nameLabel.V1(item.getLabel());
            nameLabel.setFontColor(SpriteFactory.color(255, 228, 180));
            nameLabel.v1(this.I0(), 45.0F);
            this.I1(nameLabel);
            nameLabel.p1(this.I0() / 2.0F, 5.0F, 4);
            nameLabel.X0(0.0F, 20.0F);
            nameLabel.x().d = 0.0F;
            nameLabel.z1(false);
            nameLabel.i0(q2.a_2.G(
                    q2.a_2.e(delay),
                    q2.a_2.K(true),
                    q2.a_2.s(
                            q2.a_2.k(0.0F, -20.0F, 0.2f),
                            q2.a_2.g(0.2f)
                    )
            ));

            // 图标弹出动画
            this.I1(itemIcon);
            itemIcon.p1(this.I0() / 2.0F, this.w0() - 5.0F, 2);
            itemIcon.z1(false);
            // Starts from r1(0), then the chain steps to C(1.2, 1.2) and settles at C(1.0, 1.0)
            // after a 0.1 wait.
            itemIcon.r1(0.0F);
            itemIcon.i0(q2.a_2.I(
                    q2.a_2.e(delay),
                    q2.a_2.K(true),
                    q2.a_2.C(1.2f, 1.2f, 0.1f),
                    q2.a_2.e(0.1f),
                    q2.a_2.C(1.0f, 1.0f, 0.05f)
            ));

            // The glows are centered on the icon only after the icon has been placed, so they
            // follow its final position.
            SpriteFactory.centerOn(glow, itemIcon);
            SpriteFactory.centerOn(glow1, itemIcon);
            SpriteFactory.centerOn(glow2, itemIcon);
        }
    }
}
