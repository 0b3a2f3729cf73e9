/*
 * Presents a reward whose amount the player can multiply: a pointer swings between 0 and 180
 * degrees each frame, and its angle picks a tier whose multiplier is applied to the stake and
 * shown on the labels. Config.defaultLevel chooses between two button layouts, and each layout
 * offers an ad-backed claim and a plain claim. The ad path, through tryAdClaim, freezes the
 * pointer, eases it to the middle of its current tier and then opens RewardDialog with the
 * multiplied amount. The plain path opens RewardDialog at once with the unmultiplied item, and
 * both paths report through the onClaim or onFallback callback.
 */
package app.ui;

import app.action.CallAction;
import game.actors.GameActor;
import app.callback.Callback;
import app.common.ButtonStyle;
import app.common.ResultCallback;
import app.core.Config;
import app.label.ColorTarget;
import app.label.Label;
import app.progress.InventoryItem;
import app.progress.ItemType;
import app.util.AdManager;
import app.util.GameUtils;
import app.util.InputBlocker;
import app.util.LabelFactory;
import app.util.NoAdsScreen;
import app.util.SpriteFactory;
import app.util.UiHelper;

import p2.b_2;
import p2.e_2;

import r2.d_2;

/**
 * Mini-game style reward panel with a rotating pointer that claims a multiplied reward.
 */
public class RewardPanel extends GameActor {

    /**
     * Parallel arrays indexed by tier: the first thresholds entry above the angle selects the
     * matching multiplier, so angles 0 to under 25 give x3, 25 to under 65 x2, 65 to under 110 x3
     * and 110 to under 180 x4.
     */
    int[] multipliers = { 3, 2, 3, 4 };
    int[] thresholds  = { 25, 65, 110, 180 };

    /**
     * tier is rewritten by h0 each frame and read by currentReward, midpointOf and the ad claim;
     * h0 keeps pointerAngle within 0..180 and direction at +1 or -1.
     */
    int   tier         = 0;
    float pointerAngle = 0;
    int   direction    = 1;
    float speed        = 250;
    float speedFloor;
    /**
     * baseSpeed copies the initial 250 and is restored whenever the pointer reaches either end.
     */
    float baseSpeed    = speed;

    f3.a_2<InventoryItem> itemList;
    InventoryItem stake;
    Callback onClaimCallback;
    Callback fallbackCallback;
    /**
     * claimed is set only by the ad claim; once true, h0 stops moving the pointer and updating the
     * labels.
     */
    boolean claimed;

    e_2 pointer;
    ColorTarget multiplierLabel;
    Label amountLabel;
    ButtonWidget claimButton;

    public RewardPanel(InventoryItem reward, Callback onClaim, Callback onFallback) {
        addShadow();

        itemList = new f3.a_2<InventoryItem>();
        stake = reward;
        onClaimCallback = onClaim;
        fallbackCallback = onFallback;
        // itemList holds just the unmultiplied reward and is what directClaim passes to
        // RewardDialog.
        itemList.a(reward);

        claimed = false;

        PowerUpButton closeBtn = new PowerUpButton(false, ButtonStyle.Kind.REWARD);
        I1(closeBtn);
        closeBtn.markAdWatched();
        closeBtn.alignToTopEdge();

        ColorTarget title = UiHelper.createFontLabelSized(50);
        I1(title);
        title.p1(I0() / 2, w0() - 78, 1);
        title.V1("Reward");
        title.a2(GameUtils.colorFromRgb(255, 220, 18));

        b_2 glow = SpriteFactory.loadSprite("xpic/adsReward/gg-guang.png");
        I1(glow);
        glow.p1(I0() / 2, w0() / 2 + 100, 1);
        glow.m1(1);
        glow.i0(q2.a_2.i(q2.a_2.v(360, 3)));

        d_2 panelBg = SpriteFactory.loadSprite("xpic/adsReward/gg-di.png");
        I1(panelBg);
        SpriteFactory.placeRelative(panelBg, glow, 0, -50);

        pointer = SpriteFactory.newGroup();
        I1(pointer);
        pointer.v1(100, 100);
        pointer.Z1(true);
        pointer.m1(1);
        SpriteFactory.placeRelative(pointer, panelBg, 0, -120);

        b_2 pointerArrow = SpriteFactory.loadSprite("uinew/adsReward/zhizheng.png");
        pointer.I1(pointerArrow);
        pointerArrow.p1(pointer.I0() / 2, pointer.w0() / 2 + 33, 1);

        d_2 stakeIcon;
        // Banana rewards use a dedicated icon turned 90 degrees; other types draw their own 60x60
        // sprite.
        if (reward.getType() == ItemType.Banana) {
            stakeIcon = SpriteFactory.loadSprite("uinew/ty-xiangjiao-icon.png");
            I1(stakeIcon);
            SpriteFactory.rotate(stakeIcon, 90);
        } else {
            stakeIcon = reward.getType().createSpriteAt(60, 60);
        }
        I1(stakeIcon);
        SpriteFactory.placeRelative(stakeIcon, pointer, 0, 25);

        multiplierLabel = UiHelper.createFontLabelSized(30);
        I1(multiplierLabel);
        SpriteFactory.placeRelative(multiplierLabel, stakeIcon, 0, -50);
        multiplierLabel.V1("x" + reward.getAmount());
        multiplierLabel.a2(GameUtils.colorFromRgb(255, 242, 183));

        // Level 1 gets a wide Free button for the ad claim and a smaller, pulsing Claim button for
        // the plain claim; any other level puts an ads button and a Claim button side by side, 140
        // units either side of centre.
        if (Config.defaultLevel == 1) {
            ButtonWidget freeBtn = ButtonWidget.ButtonFactory.createGreenLabelButton(370, 80, "Free");
            I1(freeBtn);
            freeBtn.p1(I0() / 2, w0() / 2 - 220, 1);
            freeBtn.label.S1(0.95f);
            freeBtn.label.X0(-18, -2);

            b_2 freeIcon;
            if (reward.getType() == ItemType.Banana) {
                freeIcon = SpriteFactory.loadSprite("uinew/ty-xiangjiao-icon.png");
                freeBtn.I1(freeIcon);
                SpriteFactory.rotate(freeIcon, 70);
                freeIcon.p1(freeBtn.I0() / 2 + 68, freeBtn.w0() / 2, 1);
            } else {
                freeIcon = reward.getType().createSpriteAt(30, 30);
                freeBtn.I1(freeIcon);
                freeIcon.p1(freeBtn.I0() / 2 + 16, freeBtn.w0() / 2, 1);
            }

            amountLabel = LabelFactory.createPositionedLabel("", GameUtils.colorFromRgb(255, 234, 79), 70, 40);
            freeBtn.I1(amountLabel);
            amountLabel.V1("x" + reward.getAmount());
            amountLabel.Q1(8);
            SpriteFactory.placeRelative(amountLabel, freeIcon, 65, -2);
            // Returns false on every call so it keeps running, rewriting the label from
            // currentReward as the tier changes; h0 writes the same value each frame as well.
            amountLabel.i0(new p2.a_2() {
                @Override
                public boolean a(float dt) {
                    amountLabel.V1("x" + currentReward());
                    return false;
                }
            });

            b_2 adBadge = SpriteFactory.loadSprite("uinew/ty-ads-icon.png");
            freeBtn.I1(adBadge);
            adBadge.r1(0.76f);
            adBadge.p1(70, freeBtn.w0() / 2, 1);

            freeBtn.onClick = button -> onFreeClaim(button);

            claimButton = ButtonWidget.ButtonFactory.createPlainButton(160, 40, "Claim");
            claimButton.x().d = 0;
            I1(claimButton);
            claimButton.p1(I0() / 2, w0() / 2 - 310, 1);
            claimButton.label.S1(0.8f);
            claimButton.label.a2(GameUtils.colorFromRgb(237, 237, 157));
            claimButton.onClick = button -> onClaimFallback(button);
            SpriteFactory.addToScreen(claimButton);

            claimButton.i0(q2.a_2.F(
                q2.a_2.f(2, q2.a_2.c(1.0f, 0.5f)),
                new CallAction() {
                    @Override
                    public void run() {
                        SpriteFactory.pulse(claimButton);
                    }
                }
            ));
        } else {
            // Non-banana types use their own image path; bananas reuse the dedicated banana icon.
            String path = itemList.get(0).getType().getImagePath();
            String iconPath = itemList.get(0).getType() != ItemType.Banana
                    ? path : "uinew/ty-xiangjiao-icon.png";

            ActionButton smallBtn = ActionButton.ButtonFactory.createAdsButtonDefault(iconPath, "Claim");
            I1(smallBtn);
            smallBtn.p1(I0() / 2 + 140, w0() / 2 - 260, 1);
            smallBtn.label.V1("Free");
            smallBtn.label.X0(-10, 0);
            smallBtn.icon.X0(-10, 0);

            amountLabel = LabelFactory.createPositionedLabel("", GameUtils.colorFromRgb(255, 234, 79), 70, 40);
            smallBtn.I1(amountLabel);
            amountLabel.V1("x" + reward.getAmount());
            amountLabel.Q1(8);
            amountLabel.i0(new p2.a_2() {
                @Override
                public boolean a(float dt) {
                    amountLabel.V1("x" + currentReward());
                    return false;
                }
            });
            amountLabel.p1(smallBtn.I0() / 2 + 80, smallBtn.w0() / 2, 1);

            smallBtn.clickListener = button -> onSmallClaim(button);
            smallBtn.x().d = 0;

            smallBtn.i0(q2.a_2.F(
                q2.a_2.e(0.3f),
                q2.a_2.c(1.0f, 0.5f)
            ));

            ButtonWidget bigBtn = ButtonWidget.ButtonFactory.createButton(255, 70, "Claim");
            I1(bigBtn);
            bigBtn.p1(I0() / 2 - 140, w0() / 2 - 260, 1);
            bigBtn.label.S1(0.8f);
            bigBtn.label.a2(GameUtils.colorFromRgb(237, 237, 157));
            bigBtn.onClick = button -> onLargeClaim(button);
            bigBtn.x().d = 0;

            bigBtn.i0(q2.a_2.F(
                q2.a_2.e(0.3f),
                q2.a_2.c(1.0f, 0.5f)
            ));
        }
    }

    private void claimDoubledReward(Boolean result) {
        // A false result leaves the panel untouched, with the pointer still swinging.
        if (!result) return;

        InputBlocker.blockTag("ClaimReward");
        // Setting claimed before the animation stops h0 from moving the pointer or changing tier
        // while it eases to the midpoint.
        claimed = true;

        i0(q2.a_2.F(
            new p2.a_2() {
                float remaining = 0.5f;
                // The move is split into remaining*60 = 30 equal steps taken one per call,
                // whatever dt is. Example: pointer at 40 in tier 1, midpoint 45, so each step is
                // 5/30, about 0.17 degrees.
                final float totalDelta = midpointOf(tier) - pointerAngle;
                final float step = totalDelta / (remaining * 60);

                @Override
                public boolean a(float dt) {
                    pointerAngle += step;
                    pointer.q1(pointerAngle - 90);
                    // Once remaining is used up the angle is snapped to the exact midpoint, so
                    // rounding in the steps cannot leave the pointer off-centre, and true is
                    // returned; every earlier call returns false.
                    if (remaining <= 0) {
                        pointerAngle = midpointOf(tier);
                        pointer.q1(pointerAngle - 90);
                        return true;
                    }
                    remaining -= dt;
                    return false;
                }
            },
            q2.a_2.f(0.5f, new CallAction() {
                // finishClaim matches notifyClaimed: it unblocks the ClaimReward tag before
                // calling onClaim.
                private void finishClaim() {
                    InputBlocker.unblockTag("ClaimReward");
                    if (onClaimCallback != null) onClaimCallback.call();
                }

                private void finishFallback() {
                    if (fallbackCallback != null) fallbackCallback.call();
                }

                @Override
                public void run() {
                    f3.a_2<InventoryItem> rewards = new f3.a_2<InventoryItem>();
                    // The reward is rebuilt with the frozen tier's multiplier, the same value
                    // currentReward reports; for example a stake of 10 at tier 3 becomes 40.
                    rewards.a(new InventoryItem(stake.getTypeId(), stake.getAmount() * multipliers[tier]));
                    tryRelease();
                    RewardDialog.create(ResultCallback.of("task", "task"), rewards, 0,
                        () -> finishClaim(),
                        () -> finishFallback()
                    );
                }
            })
        ));
    }

    private void notifyClaimed() {
        InputBlocker.unblockTag("ClaimReward");
        if (onClaimCallback != null) onClaimCallback.call();
    }

    private void notifySkipped() {
        if (fallbackCallback != null) fallbackCallback.call();
    }

    private void onFreeClaim(ButtonWidget button) {
        tryAdClaim();
    }

    private void onClaimFallback(ButtonWidget button) {
        directClaim();
    }

    private void onSmallClaim(ActionButton button) {
        tryAdClaim();
    }

    private void onLargeClaim(ButtonWidget button) {
        directClaim();
    }

    private void tryAdClaim() {
        if (AdManager.isRewardReady()) {
            AdManager.showRewardedAd("AdsDouble",
                result -> claimDoubledReward(result));
        } else {
            NoAdsScreen.showNoAds();
        }
    }

    /**
     * Unlike the ad path this sets no claimed flag and applies no multiplier: RewardDialog gets
     * the original itemList.
     */
    private void directClaim() {
        tryRelease();
        InputBlocker.blockTag("ClaimReward");
        RewardDialog.create(ResultCallback.of("task", "task"), itemList, 0,
            () -> notifyClaimed(),
            () -> notifySkipped()
        );
    }

    /**
     * Returns the centre angle of a tier's band. Example: tier 0 gives 25/2 = 12.5; tier 2 gives
     * (110-65)/2 + 65 = 87.5.
     */
    private float midpointOf(int t) {
        if (t == 0) return thresholds[t] / 2f;
        return (thresholds[t] - thresholds[t - 1]) / 2f + thresholds[t - 1];
    }

    @Override protected void d2() { }

    public int currentReward() {
        return stake.getAmount() * multipliers[tier];
    }

    @Override
    public void h0(float dt) {
        super.h0(dt);
        if (claimed) return;

        // Swing the pointer between 0 and 180 degrees and pick the tier it points at.
        pointerAngle = pointerAngle + dt * speed * direction;
        // speedFloor holds its default 0, so after each step speed becomes 100; the baseSpeed of
        // 250 set at either end is used only for the next frame's step.
        if (speed >= speedFloor) speed = 100;

        // At either end the angle is clamped, direction turns toward the other end and speed goes
        // back to baseSpeed.
        if (pointerAngle >= 180 || pointerAngle <= 0) {
            if (pointerAngle <= 0) {
                direction = 1;
                pointerAngle = 0;
                speed = baseSpeed;
            }
            if (pointerAngle >= 180) {
                pointerAngle = 180;
                direction = -1;
                speed = baseSpeed;
            }
        }
        // The pointer is given pointerAngle - 90, so the 0..180 sweep becomes -90..90.
        pointer.q1(pointerAngle - 90);

        // The first threshold above the angle picks the tier. At exactly 180 none matches and tier
        // keeps its last value, which is 3 when the pointer arrives from below.
        for (int i = 0; i < thresholds.length; i++) {
            if (pointerAngle < thresholds[i]) {
                tier = i;
                break;
            }
        }
        // Example: a stake of 10 at angle 90 is tier 2, so both labels read x30.
        multiplierLabel.V1("x" + stake.getAmount() * multipliers[tier]);
        amountLabel.V1("x" + stake.getAmount() * multipliers[tier]);
    }

    @Override protected void e2() { }
}
