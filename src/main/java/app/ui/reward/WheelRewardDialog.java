/*
 * An ad-funded turntable dialog without spine effects, laid out from a single background sprite.
 * While idle, act swings the pointer across 0 to 180 degrees and relabels the amount with the
 * multiplier of the sector beneath it. A successful rewarded ad from startSpin moves the pointer
 * to that sector's center over about half a second. It then waits another half second and opens
 * the reward dialog with the multiplied amount. The click tag stays blocked until the dialog's
 * first callback.
 */
package app.ui.reward;

import app.action.Actions;
import app.action.CallAction;
import app.collections.ArrayList2;
import app.core.Callback;
import app.progress.InventoryItem;
import app.progress.ItemType;
import app.render.Sprite;
import app.scene2d.Action;
import app.scene2d.Actor;
import app.scene2d.ActorGroup;
import app.analytics.Tracker;
import app.ui.RewardDialog;
import app.ui.text.ColorTarget;
import app.util.AdManager;
import app.util.GameUtils;
import app.util.InputBlocker;
import app.util.NoAdsScreen;
import app.util.SpriteFactory;
import app.util.UiHelper;

public class WheelRewardDialog extends WheelRewardBase {

    /**
     * Multipliers per sector, in the same order as sectorAngles: the 110–180 sector pays 4 times,
     * while the 25–65 sector pays only 2 times.
     */
    int[] sectorMultipliers = new int[] { 3, 2, 3, 4 };
    /**
     * Exclusive upper bounds of the four sectors in degrees; the last one ends at the sweep limit
     * of 180.
     */
    int[] sectorAngles = new int[] { 25, 65, 110, 180 };
    int sectorIndex = 0;

    float angle = 0;
    int direction = 1;
    float speed = 250;
    float maxSpeed = 250;

    boolean spinning;
    InventoryItem rewardInfo;
    ActorGroup pointer;
    protected ColorTarget amountLabel;

    public WheelRewardDialog(InventoryItem rewardInfo) {
        this.rewardInfo = rewardInfo;

        Actor bkgd = SpriteFactory.load("xpic/adsReward/gg-di.png");
        addActor(bkgd);
        setSize(bkgd.getWidth(), bkgd.getHeight());
        addActor(pointer = SpriteFactory.createGroup());
        pointer.setSize(100, 100);
        pointer.setClip(true);
        pointer.setZIndex(1);
        SpriteFactory.alignTo(pointer, bkgd, 0, -120);

        Actor pointerSprite = SpriteFactory.load("uinew/adsReward/zhizheng.png");
        pointer.addActor(pointerSprite);
        pointerSprite.setPosition(pointer.getWidth() / 2, pointer.getHeight() / 2 + 33, 1);

        Sprite rewardSprite;
        if (rewardInfo.getType() == ItemType.Banana) {
            rewardSprite = SpriteFactory.load("uinew/ty-xiangjiao-icon.png");
            SpriteFactory.fitSize(rewardSprite, 90);
        } else {
            rewardSprite = rewardInfo.getType().createSpriteAt(60, 60);
            SpriteFactory.fitSize(rewardSprite, 60);
        }
        addActor(rewardSprite);
        SpriteFactory.alignTo(rewardSprite, pointer, 0, 25);

        addActor(amountLabel = UiHelper.createFontLabelSized(28));
        SpriteFactory.alignTo(amountLabel, rewardSprite, 0, -55);
        amountLabel.setText("x" + rewardInfo.getAmount());
        amountLabel.setColor(GameUtils.colorFromRgb(255, 242, 183));
    }

    /**
     * Example: index 3 gives (180 - 110)/2 + 110 = 145, and index 0 gives 12.5.
     */
    private float getSectorCenterAngle(int index) {
        if (index == 0) {
            return sectorAngles[index] / 2.0f;
        } else {
            return (sectorAngles[index] - sectorAngles[index - 1]) / 2.0f + sectorAngles[index - 1];
        }
    }

    private void onSpinResult(Callback onWin, Callback onComplete, Boolean success) {
        // Without a completed ad, the pointer resumes sweeping and nothing is granted.
        if (!success) {
            spinning = false;
            return;
        }

        app.scene.WinRecord.resetLevelWinCount();

        InputBlocker.blockTag("FreeAdsTurnTableClick");

        spinning = true;
        addAction(Actions.sequence(new Action() {

            float remainingTime = 0.5f;
            // Captured once when the action is built, so the remaining distance is split into 30
            // fixed steps, one per act call. When time runs out, the angle is forced to the exact
            // center to absorb any error.
            final float angleDelta = getSectorCenterAngle(sectorIndex) - angle;
            final float step = angleDelta / (remainingTime * 60);

            @Override
            public boolean act(float delta) {
                angle += step;
                pointer.setRotation(angle - 90);
                if (remainingTime <= 0) {
                    angle = getSectorCenterAngle(sectorIndex);
                    pointer.setRotation(angle - 90);
                    return true;
                }
                remainingTime -= delta;
                return false;
            }
        }, Actions.delay(0.5f, new CallAction() {
            @Override
            public void run() {
                ArrayList2<InventoryItem> list = new ArrayList2<>();
                // Example: a base amount of 5 in sector 3 grants 5 × 4 = 20.
                list.add(new InventoryItem(rewardInfo.getTypeId(), rewardInfo.getAmount() * sectorMultipliers[sectorIndex]));
                if (onWin != null) {
                    onWin.call();
                }

                RewardDialog.create(Tracker.track("AdsTurntable", "AdsTurntable_win"), list, 0.0f, () -> {
                    InputBlocker.unblockTag("FreeAdsTurnTableClick");
                }, () -> {
                    if (onComplete != null) {
                        onComplete.call();
                    }
                });
            }

        })));

    }

    @Override
    public void startSpin(Callback onWin, Callback onComplete) {
        if (AdManager.isRewardReady()) {
            // The pointer is frozen before the ad appears, so the paid sector matches what the
            // player saw.
            spinning = true;
            AdManager.showRewardedAd("FreeAdsTurnTableClick", (success) -> onSpinResult(onWin, onComplete, success));
        } else {
            spinning = false;
            NoAdsScreen.showNoAds();
        }
    }

    @Override
    public int getRewardAmount() {
        return rewardInfo.getAmount() * sectorMultipliers[sectorIndex];
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (spinning) {
            return;
        }
        angle += speed * delta * direction;
        // After each bounce the speed is reset to maxSpeed for a single frame, then drops back to
        // 180 degrees per second.
        speed = 180;

        // Clamping to 0 or 180 reverses the direction, so an overshoot never leaves the range.
        if (angle >= 180 || angle <= 0) {
            if (angle <= 0) {
                direction = 1;
                angle = 0;
                speed = maxSpeed;
            }
            if (angle >= 180) {
                angle = 180;
                direction = -1;
                speed = maxSpeed;
            }
        }

        pointer.setRotation(angle - 90);

        // Example: angle 30 is below 65 but not below 25, so the index is 1 and the multiplier 2.
        // At exactly 180 the loop finds nothing and the old index is kept.
        for (int i = 0; i < sectorAngles.length; i++) {
            if (angle < sectorAngles[i]) {
                sectorIndex = i;
                break;
            }
        }

        amountLabel.setText("x" + getRewardAmount());
    }
}
