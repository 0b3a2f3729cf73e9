/*
 * A reward turntable with a monkey-themed look: two spine skeletons and a pointer that swings
 * between 0 and 180 degrees over four sectors with multipliers 8, 6, 8 and 10. act moves the
 * pointer and recomputes sectorIndex and countLabel until adInProgress is set. watchAdToSpin sets
 * that flag and requests a rewarded video. startSpin then eases the pointer to the centre of the
 * frozen sector and, through a CallAction, hands count times multiplier to RewardDialog. The
 * angle, sector and flag fields are shared by act, startSpin and the spin action, so the payout
 * matches the sector shown when the ad was requested.
 */
package com.badlogic.gdx.actor.ui.common.box;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.actor.ui.gameplay.WinAdGate;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.InputBlocker;
import com.badlogic.gdx.util.MessagePopup;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.UiFactory;

public class MonkeyTurntableBox extends TurntableBox {
    // 猴子转盘：按指针所在扇区的倍率发放奖励
    
    OwnedItem reward;
    Group pointer;
    // 扇区倍率表
    int[] multipliers = {8, 6, 8, 10};

    // use thresholds (cumulative end angles). Sector layout: [0,25) [25,65) [65,110) [110,180]
    int[] angleThresholds = {25, 65, 110, 180};
    // internal state
    int sectorIndex = 0;
    /**
     * Held within 0 to 180 by the bounce in act; the pointer receives this value minus 90, giving
     * a range of -90 to 90.
     */
    float currentAngle = 0f; // 0-180 degrees
    int direction = 1; // 1 means increasing, -1 decreasing
    protected OutlinedLabel countLabel;

    /**
     * Applies to the first frame and the frame after each bounce; every other frame uses the 180
     * that act assigns after stepping.
     */
    float speed = 250f; // normal speed (degrees per second)
    float baseSpeed = speed;

    /**
     * act returns early while this is true, so nothing moves or recalculates during an ad or a
     * spin.
     */
    boolean adInProgress;
    public MonkeyTurntableBox(OwnedItem reward) {
        this.reward = reward;
        // The same skeleton file is loaded twice. This one plays animation 1 and goes to E1 before
        // the background image, while spineBg plays animation 0 and goes after it. Both are
        // centred on this widget only after this.r1 receives bg's E0() and s0().
        var spineSkeleton = EffectManager.loadSpineSkeleton("spine/Monkey_pan.json");
        this.E1(spineSkeleton);
        spineSkeleton.setAnimation(1, true);
        // background and spine animations
        Actor bg = GameUiUtils.loadImage("xpic/adsReward/zhuanpan2.png");
        this.E1(bg);
        this.r1(bg.E0(), bg.s0());
        GameUiUtils.centerOnActor(spineSkeleton, this);
        var spineBg = EffectManager.loadSpineSkeleton("spine/Monkey_pan.json");
        this.E1(spineBg);
        spineBg.setAnimation(0, true);
        GameUiUtils.centerOnActor(spineBg, this);

        // arrow / UI 指针容器（绕中心旋转），使用 empty group 便于对齐和旋转
        this.E1(pointer = GameUiUtils.createEmptyGroup());
        pointer.r1(100f, 100f);
        pointer.U1(true);
        pointer.i1(1);
        // The pointer group is centred on bg, 70 below its centre; bg3 sits 52 below.
        GameUiUtils.centerOnActorWithOffset(pointer, bg, 0, -70f);
        Image bg3 = GameUiUtils.loadImage("xpic/adsReward/di.png");
        this.E1(bg3);
        GameUiUtils.centerOnActorWithOffset(bg3, bg, 0, -52f);
        Actor zhizhen = GameUiUtils.loadImage("xpic/adsReward/zhizhen.png");
        pointer.E1(zhizhen);
        zhizhen.l1(pointer.E0() / 2f, pointer.s0() / 2f + 80f, 1);

        // 奖励图标与数量
        Image pointerItemIcon;
        // Bananas use a dedicated icon at height 65; other types use createImageAt scaled to
        // height 50.
        if (reward.getType() == ItemType.Banana) {
            pointerItemIcon = GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
            GameUiUtils.scaleToHeight(pointerItemIcon, 65f);
        } else {
            pointerItemIcon = reward.getType().createImageAt(60, 60);
            GameUiUtils.scaleToHeight(pointerItemIcon, 50f);
        }
        // 添加到转盘上，对齐指针容器中心
        this.E1(pointerItemIcon);
        GameUiUtils.centerOnActorWithOffset(pointerItemIcon, pointer, -3f, 30f);
        // 在图标下方显示乘数后的总数量
        countLabel = UiFactory.createCenteredLabel(28f);

        this.E1(countLabel);
        // 放置在图标正下方一点
        GameUiUtils.centerOnActorWithOffset(countLabel, pointerItemIcon, 0, -38f);
        // Shows the base count until the first act call multiplies it by the current sector.
        countLabel.R1("x" + reward.getCount());
        countLabel.setFontColor(MiscUtils.colorFromRgb(255, 242, 183));
    }

    // 每段的中心角度
    private float angleForSector(int idx) {
        // Midpoints are 12.5, 45, 87.5 and 145 for idx 0 to 3; for idx 3 that is (180 - 110) * 0.5
        // + 110 = 145.
        if (idx == 0) return angleThresholds[idx] / 2f;
        return (angleThresholds[idx] - angleThresholds[idx - 1]) * 0.5f + angleThresholds[idx - 1];
    }

    private void startSpin(VoidCallback onSpinEnd, VoidCallback onRewardClaimed, Boolean isOk) {
        // A false ad result clears the flag so act resumes the swing, and no reward is built.
        if (!isOk) {
            adInProgress = false;
            return;
        }
        WinAdGate.resetLevelWins();
        // The tag blocked here is released by the first callback passed to RewardDialog.
        InputBlocker.blockWithTag("FreeAdsTurnTableClick");
        adInProgress = true;
        this.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(new com.badlogic.gdx.scenes.scene2d.Action() {
            float t = 0.5f; // spin duration in seconds

            // Computed when startSpin builds the action, from the frozen angle and sector, and may
            // be negative. From 100 in sector 2 (centre 87.5) the distance is -12.5, so each call
            // steps back 12.5 / 30, about 0.42.
            float distRemain = angleForSector(sectorIndex) - currentAngle;
            float speed = distRemain / (t * 60);

            @Override
            public boolean act(float k) {
                currentAngle += speed;
                pointer.m1(currentAngle - 90f);

                // After t runs out, the angle is set to the exact centre because the per-call step
                // does not scale with k and can miss the target.
                if (t <= 0) {
                    currentAngle = angleForSector(sectorIndex);
                    pointer.m1(currentAngle - 90f);
                    return true;
                }
                t -= k;
                return false;
            }
        }, com.badlogic.gdx.scenes.scene2d.actions.Actions.f(0.5f, new CallAction() {
            private static void unblockInput() {
                InputBlocker.unblockWithTag("FreeAdsTurnTableClick");
            }

            private static void notifyClaimed(VoidCallback onRewardClaimed) {
                if (onRewardClaimed != null) onRewardClaimed.call();
            }


            @Override
            public void invoke() {
                com.badlogic.gdx.utils.Array<OwnedItem> rewardList = new com.badlogic.gdx.utils.Array<>();
                // Same product as getRewardAmount; a count of 3 in sector 0 gives 3 * 8 = 24.
                rewardList.a(new OwnedItem(reward.getTypeId(), reward.getCount() * multipliers[sectorIndex]));
                // onSpinEnd fires before the dialog opens; onRewardClaimed is deferred to the
                // dialog's second callback.
                if (onSpinEnd != null) onSpinEnd.call();
                RewardDialog.showDialog(TrackingEvent.of("AdsTurntable", "AdsTurntable_win"),
                        rewardList,
                        0,
                        () -> unblockInput(),
                        () -> notifyClaimed(onRewardClaimed));
            }
        })));
    }

    @Override
    public void watchAdToSpin(VoidCallback onSpinEnd, VoidCallback onRewardClaimed) {
        if (AdManager.hasVideoAd()) {
            // Set before the ad shows so the pointer and sector stop moving, and the rewarded
            // sector is the one visible at that moment.
            adInProgress = true;
            MonkeyTurntableBox self = this;
            AdManager.showRewardAd("FreeAdsTurnTableClick", (isOk) -> self.startSpin(onSpinEnd, onRewardClaimed, isOk));
        } else {
            adInProgress = false;
            MessagePopup.showNoAdsMessage();
        }
    }

    @Override
    public int getRewardAmount() {
        // With a count of 2, the four sectors give 16, 12, 16 and 20.
        return reward.getCount() * multipliers[sectorIndex];
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        // Once a spin succeeds nothing in this class clears the flag, so the pointer stays on the
        // rewarded sector.
        if (adInProgress) return;
        // rotate pointer between 0 and 180 using speed & direction
        currentAngle += speed * delta * direction;
        // The step above used the old speed. For example, at 2 moving down with delta 0.016 and
        // speed 180, the step of 2.88 reaches -0.88, which the bounce clamps to 0 while turning
        // upward and restoring baseSpeed.
        speed = 180f;
        // bounce if out of bounds
        if (currentAngle >= 180f || currentAngle <= 0f) {
            if (currentAngle <= 0f) {
                direction = 1;
                currentAngle = 0f;
                speed = baseSpeed ;
            }
            if (currentAngle >= 180f) {
                currentAngle = 180f;
                direction = -1;
                speed = baseSpeed ;
            }
        }
        pointer.m1(currentAngle - 90f);
        // update sector index
        for (int i = 0; i < angleThresholds.length; i++) {
            // The first threshold above the angle picks the sector, so 30 gives index 1; at
            // exactly 180 nothing is greater and the previous index stays.
            if (currentAngle < angleThresholds[i]) {
                sectorIndex = i;
                break;
            }
        }
        // Refreshed every frame so the label tracks the multiplier under the moving pointer.
        countLabel.R1("x" + getRewardAmount());
    }

}
