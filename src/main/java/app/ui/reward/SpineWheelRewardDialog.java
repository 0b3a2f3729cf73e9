/*
 * A turntable reward dialog paid for with a rewarded ad, drawn with two instances of a spine
 * effect around the wheel background. Each frame the pointer sweeps between 0 and 180 degrees, and
 * the sector under it picks a multiplier that the amount label shows live. startSpin freezes the
 * pointer and plays the ad. On success the pointer glides to the center of its current sector, and
 * after a short pause the reward dialog grants the base amount times that sector's multiplier. The
 * click tag stays blocked until the dialog reports back.
 */
package app.ui.reward;

import app.action.Actions;
import app.action.CallAction;
import app.collections.ArrayList2;
import app.core.Callback;
import app.core.EffectAssets;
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

import geometry2.SpineActor;

public class SpineWheelRewardDialog extends WheelRewardBase {

    /**
     * Reward multipliers, indexed like sectorAngles.
     */
    int[] sectorMultipliers = new int[] { 8, 6, 8, 10 };
    /**
     * The upper bound in degrees of each sector: 0–25, 25–65, 65–110 and 110–180. These bounds are
     * matched against angle in act.
     */
    int[] sectorAngles = new int[] { 25, 65, 110, 180 };
    int sectorIndex = 0;

    /**
     * Pointer angle in degrees, kept within 0 to 180; the rotation is angle minus 90, so the
     * pointer swings from -90 to 90.
     */
    float angle = 0;
    int direction = 1;
    float speed = 250;
    float maxSpeed = 250;

    boolean spinning;
    InventoryItem rewardInfo;
    ActorGroup pointer;
    protected ColorTarget amountLabel;

    public SpineWheelRewardDialog(InventoryItem rewardInfo) {
        this.rewardInfo = rewardInfo;

        SpineActor spine = EffectAssets.loadEffectInstance("spine/Monkey_pan.json");
        addActor(spine);
        spine.setAnimation(1, true);

        Actor bkgd = SpriteFactory.load("xpic/adsReward/zhuanpan2.png");
        addActor(bkgd);
        setSize(bkgd.getWidth(), bkgd.getHeight());

        SpriteFactory.addTo(spine, this);
        spine = EffectAssets.loadEffectInstance("spine/Monkey_pan.json");
        addActor(spine);
        spine.setAnimation(0, true);
        SpriteFactory.addTo(spine, this);

        addActor(pointer = SpriteFactory.createGroup());
        pointer.setSize(100, 100);
        pointer.setClip(true);
        pointer.setZIndex(1);
        SpriteFactory.alignTo(pointer, bkgd, 0, -70);

        Sprite di = SpriteFactory.load("xpic/adsReward/di.png");
        addActor(di);
        SpriteFactory.alignTo(di, bkgd, 0, -52);

        Actor pointerSprite = SpriteFactory.load("xpic/adsReward/zhizhen.png");
        pointer.addActor(pointerSprite);
        pointerSprite.setPosition(pointer.getWidth() / 2, pointer.getHeight() / 2 + 80, 1);

        Sprite rewardSprite;
        if (rewardInfo.getType() == ItemType.Banana) {
            rewardSprite = SpriteFactory.load("uinew/ty-xiangjiao-icon.png");
            SpriteFactory.fitSize(rewardSprite, 65);
        } else {
            rewardSprite = rewardInfo.getType().createSpriteAt(60, 60);
            SpriteFactory.fitSize(rewardSprite, 50);
        }
        addActor(rewardSprite);
        SpriteFactory.alignTo(rewardSprite, pointer, -3, 30);

        addActor(amountLabel = UiHelper.createFontLabelSized(28));
        SpriteFactory.alignTo(amountLabel, rewardSprite, 0, -38);
        amountLabel.setText("x" + rewardInfo.getAmount());
        amountLabel.setColor(GameUtils.colorFromRgb(255, 242, 183));
    }

    /**
     * Midpoint of a sector: index 0 gives 25/2 = 12.5, and index 2 gives (110 - 65)/2 + 65 = 87.5.
     */
    private float getSectorCenterAngle(int index) {
        if (index == 0) {
            return sectorAngles[index] / 2.0f;
        } else {
            return (sectorAngles[index] - sectorAngles[index - 1]) / 2.0f + sectorAngles[index - 1];
        }
    }

    private void onSpinResult(Callback onWin, Callback onComplete, Boolean success) {
        // A failed or skipped ad unfreezes the pointer so the sweep resumes.
        if (!success) {
            spinning = false;
            return;
        }

        app.scene.WinRecord.resetLevelWinCount();

        InputBlocker.blockTag("FreeAdsTurnTableClick");

        spinning = true;
        addAction(Actions.sequence(new Action() {

            float remainingTime = 0.5f;
            float angleDelta;
            // Field initializers run when the action is created, so the distance is measured from
            // the angle at that moment. It is split into 30 equal steps, one applied per act call
            // regardless of delta, and the final snap sets the exact center.
            float step = (angleDelta = getSectorCenterAngle(sectorIndex) - angle) / (remainingTime * 60);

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
                // sectorIndex cannot change here, because act returns early while spinning.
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
            // Setting spinning before the ad plays stops act from moving the pointer, so the
            // sector shown is the one paid out.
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
        // Only the first frame after a reversal moves at maxSpeed; every later frame moves at 180
        // degrees per second.
        speed = 180;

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

        // The first bound above the angle picks the sector; for example, 70 gives index 2 and
        // multiplier 8. At exactly 180 no bound is higher, so the previous index stays.
        for (int i = 0; i < sectorAngles.length; i++) {
            if (angle < sectorAngles[i]) {
                sectorIndex = i;
                break;
            }
        }

        amountLabel.setText("x" + getRewardAmount());
    }
}
