/*
 * Builds a prize-wheel screen: a dial, a turntable with one icon per TurntableSlot every 45
 * degrees, a pointer image, a close badge, a footer and an ad-gated Free button. A successful
 * rewarded ad calls startSpin, which picks the target by weight and blocks input under the tag
 * Rotating. Each h0 call then steps the turntable's rot value through speed-up, hold and align
 * phases, and finally queues an action that unblocks input and opens a RewardDialog with the
 * target's parts. An IntervalTask keeps the button's countdown text and touch state in step with
 * SyviNexManager's ad cooldown.
 */
package syvinex;

import app.action.CallAction;
import app.ui.ButtonWidget;
import app.ui.KingPropBadge;
import app.ui.PowerUpButton;
import app.ui.RewardDialog;
import app.util.AdManager;
import app.util.DebugLog;
import app.util.GameUtils;
import app.util.InputBlocker;
import app.util.LabelFactory;
import app.util.NoAdsScreen;
import app.util.SpriteFactory;
import common.Layout;
import common.Texts;
import game.actors.GameActor;
import p2.b_2;
import p2.e_2;
import r2.d_2;
import text.Label;
import ui.groups.IntervalTask;
import widgets.BadgeImage;

public class SyviNexScreen2 extends GameActor {
    e_2 dial;
    ButtonWidget freeButton;
    PowerUpButton footer;
    KingPropBadge tips;
    e_2 turntable;
    /**
     * Each h0 call subtracts speedScale*speed - speedOffset from rot. With the defaults 1 and 2,
     * the first step after resetSpin (speed 2) moves by 0, and the step grows by 0.5 each call
     * after that.
     */
    float speed = 2, speedScale = 1;
    float speedOffset = 2;
    /**
     * Measured in the same unit as dt; holding ends once holdTime adds up to this value.
     */
    float holdDuration = 1;
    float holdTime = 0;
    /**
     * spinning gates h0. Within it, the first true flag among aligning, stopping and holding picks
     * the phase, and speed > 20 is what starts holding.
     */
    boolean spinning;
    boolean holding;
    boolean stopping = false;
    boolean aligning = false;
    TurntableSlot target;

    public SyviNexScreen2() {
        addShadow();
        I1(dial = SpriteFactory.createGroup());
        d_2 tex2 = SpriteFactory.createImage("xpic/syvinex/zp-di.png");
        dial.v1(tex2.I0(), tex2.w0());
        dial.I1(tex2);
        dial.p1(I0()/2, w0()/2, 1);

        turntable = SpriteFactory.createGroup();
        dial.I1(turntable);
        d_2 tex3 = SpriteFactory.createImage("xpic/syvinex/zp-pan.png");
        turntable.I1(tex3);
        turntable.v1(tex3.I0(), tex3.w0());
        turntable.m1(1);
        turntable.Z1(true);
        turntable.p1(dial.I0()/2, dial.w0()/2 + 25.5f, 1);

        // 转盘各槽位
        f3.a_2<TurntableSlot> wheel = SyviNexManager.getTurntableSlots();
        for (int i = 0; i < wheel.c; ++i) {
            b_2 item = buildSlotIcon(wheel.get(i));
            turntable.I1(item);
            SpriteFactory.centerOn(item, tex3);
            // h0 aligns to -(id-1)*45 while icons are placed at index*45, so a slot's id must
            // equal its list index plus one for the pointer to land on the drawn icon.
            int slot = i*45;
            item.q1(slot);
            float angle = (360-slot)*0.017453292f;
            item.p1(turntable.I0()/2 + 120*g2.f_2.m(angle), turntable.w0()/2 + 120*g2.f_2.c(angle), 1);
        }

        d_2 tex4 = SpriteFactory.createImage("uinew/syvinex/zp-zhong.png");
        dial.I1(tex4);
        SpriteFactory.centerOn(tex4, turntable);

        b_2 tex5 = SpriteFactory.createImage("uinew/syvinex/zp-zhizhen.png");
        dial.I1(tex5);
        tex5.p1(dial.I0()/2, dial.w0()-35, 1);

        BadgeImage btn = new BadgeImage("uinew/ty-guanbi.png");
        I1(btn);
        btn.p1(I0()-btn.I0()/2-15, w0()-btn.w0()/2-15,1);
        btn.onClick = item -> onCloseClicked(item);

        footer = new PowerUpButton(false, Layout.Style.DRESS_UP);
        footer.build();
        I1(footer);
        footer.refresh();

        I1(tips = new KingPropBadge());
        tips.p1(footer.K0(16)+20, footer.M0(1), 8);

        freeButton = ButtonWidget.ButtonFactory.createAdButton(170, 60, "Free");
        dial.I1(freeButton);
        freeButton.p1(dial.I0()/2, 40, 1);
        freeButton.label.X0(-3, 0);

        d_2 adIndicator = SpriteFactory.createAdIcon();
        freeButton.I1(adIndicator);
        adIndicator.p1(freeButton.I0()-15, freeButton.w0()-10, 1);
        // This sets the initial state; the IntervalTask below updates it on each interval.
        adIndicator.z1(SyviNexManager.isAdAvailable());
        freeButton.onClick = item -> onFreeButtonClicked(item);
        freeButton.i0(new IntervalTask(1) {
            @Override
            public void onInterval() {
                if (SyviNexManager.isAdCoolingDown()) {
                    long remain = SyviNexManager.getAdCooldownRemaining();
                    // Integer division drops the fraction, so 3400 ms left shows formatTime(3).
                    freeButton.label.V1(GameUtils.formatTime((int) (remain / 1000)));
                }
                refreshFreeButton();
                adIndicator.z1(SyviNexManager.isAdAvailable());
            }
        });
        // Called once here, so the button state is correct before the first interval runs.
        refreshFreeButton();

    }

    /**
     * During cooldown the label keeps the countdown text written by the interval. Only after the
     * cooldown is touch re-enabled and the text reset to Free.
     */
    private void refreshFreeButton() {
        if (SyviNexManager.isAdCoolingDown()) {
            SpriteFactory.disableTouch(freeButton);
            freeButton.label.S1(0.55f);
        } else {
            SpriteFactory.enableTouch(freeButton);
            freeButton.label.V1("Free");
            freeButton.label.S1(0.65f);
        }
    }



    private e_2 buildSlotIcon(TurntableSlot cfg) {
        e_2 iconGroup = SpriteFactory.createGroup();
        iconGroup.v1(50, 100);
        iconGroup.m1(1);
        iconGroup.Z1(true);

        // Only the first part of a slot is drawn, as an icon plus its x-amount, so each slot is
        // expected to have at least one part.
        b_2 iconTex = cfg.getParts().get(0).getType().createSpriteAt(60, 60);
        iconGroup.I1(iconTex);
        iconTex.p1(iconGroup.I0()/2, iconGroup.w0()/2+5, 1);

        Label countLbl = LabelFactory.createLabel("x"+cfg.getParts().get(0).amount);
        iconGroup.I1(countLbl);
        countLbl.S1(0.42f);
        countLbl.p1(iconGroup.I0()/2, iconGroup.w0()/2-40, 1);
        countLbl.setOutline(3, GameUtils.colorFromRgb(89, 86, 50));
        return iconGroup;
    }

    // 按权重选槽位
    private TurntableSlot pickWeightedSlot() {
        f3.a_2<TurntableSlot> wheel = SyviNexManager.getTurntableSlots();
        // The very first spin, tracked by the stored flag, always lands on the last slot and sets
        // the flag.
        if (SyviNexManager.needsFirstTurntable()) {
            SyviNexManager.setFirstTurntableDone();
            return wheel.get(wheel.c - 1);
        }
        int total = 0;
        for (int i = 0; i < wheel.c; ++i) {
            total += wheel.get(i).weight;
        }
        int[] cumulative = new int[wheel.c];
        for (int i = 0; i < wheel.c; ++i) {
            // Each weight is scaled to a truncated share of 1000 and then accumulated. Example:
            // weights 1, 1, 2 give bounds 250, 500, 1000.
            cumulative[i] = (int)((wheel.get(i).weight * 1f / total) * 1000f);
            if (i > 0) cumulative[i] += cumulative[i-1];
        }
        // Returns the first slot whose cumulative bound exceeds the roll; with the example above,
        // a roll of 300 picks index 1.
        int roll = g2.f_2.k(cumulative[wheel.c-1]);
        for (int i = 0; i < wheel.c; ++i) {
            if (roll < cumulative[i]) return wheel.get(i);
        }
        // Reached only when the roll meets or exceeds every bound.
        return wheel.get(0);
    }

    private void onCloseClicked(BadgeImage badge) {
        tryRelease();
    }

    private void onAdFinished(Boolean ok) {
        if (ok) startSpin();
        // Runs whether or not the ad succeeded, so a failed ad also starts the 5000 ms cooldown.
        SyviNexManager.recordAdPlayTime();
    }

    private void onFreeButtonClicked(ButtonWidget item) {
        if (AdManager.isRewardReady()) {
            AdManager.showRewardedAd("syvinexTurnTable", ok -> onAdFinished(ok));
        } else {
            NoAdsScreen.showMessage("no Ads!");
        }
    }

    // ---- 转盘应用独有逻辑 ----

    private void resetSpin() {
        // Leaves spinning and target alone; startSpin sets those right after calling this.
        aligning = false;
        stopping = false;
        holding = false;
        holdTime = 0;
        speed = 2;
    }

    private void startSpin() {
        resetSpin();
        spinning = true;
        target = pickWeightedSlot();
        // Unblocked only in the CallAction queued once alignment is reached, so input stays
        // blocked for the whole spin.
        InputBlocker.blockTag("Rotating");
    }

    @Override
    public void h0(float dt) {
        super.h0(dt);
        if (!spinning) return;
        if (turntable != null) {
            float rot = turntable.B0();
            // Java's % keeps the sign of rot, so the value stays within (-360, 360) and tends to
            // stay negative while it decreases.
            turntable.q1((rot - (speedScale * speed - speedOffset)) % 360);
            if (aligning) {
                rot = turntable.B0();
                // For id 3, targetRot is -90. stopBias adds one extra turn, so the queued action
                // gets diff = targetRot - rot - 360.
                float targetRot = -(target.id-1) * 45;
                float stopBias = -360;
                float diff = (targetRot-rot)+stopBias;
                // Until rot is within 50 of targetRot, this returns each call. After that,
                // spinning is cleared so later h0 calls return early, and a single action sequence
                // is queued.
                if (Math.abs(rot-targetRot) >= 50) return;
                spinning = false;
                turntable.i0(q2.a_2.G(
                    q2.a_2.w(diff, 0.8f, g2.e_2.f),
                    q2.a_2.e(0.3f),
                    new CallAction() {
                        @Override
                        public void run() {
                            InputBlocker.unblockTag("Rotating");
                            DebugLog.log("TargetId: "+SyviNexScreen2.this.target.id);
                            RewardDialog.create(Texts.get("SyvinexTurntable","SyvinexTurntable"+SyviNexScreen2.this.target.id), SyviNexScreen2.this.target.getParts(), 0, null, () -> {
                            });
                        }
                    }));
            } else if (stopping) {
                // stopping lasts for one h0 call before aligning begins.
                aligning = true;
            } else if (holding) {
                holdTime += dt;
                if (holdTime >= holdDuration) stopping = true;
            } else if (speed > 20) {
                holding = true;
            } else {
                // From speed 2, the 0.5 steps take 37 calls to pass 20, and holding then begins on
                // the next call.
                speed += 0.5f;
            }
        }
    }

    @Override
    protected void onHide() {
    }

    @Override
    protected void onShow() {
    }
}
