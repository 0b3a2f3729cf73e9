/*
 * Shows a prize wheel with one slot per record from SyviNexManager's turntable prizes. A free spin
 * needs a rewarded video: the ad callback starts the spin, picks the prize up front and blocks
 * input under the "Rotating" tag. act then drives the wheel through its phases until it is close
 * to the prize slot, eases the rest of the way, unblocks input and opens the reward dialog. A
 * per-tick action keeps the spin button label, its enabled state and the red dot in step with the
 * ad cooldown.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.PressableSprite;
import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.actor.ui.common.KingPropBadge;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.data.froms.SceneName.SceneNames;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.InputBlocker;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MessagePopup;
import com.badlogic.gdx.util.MiscUtils;

public class SyviNexTurntableLayer extends PopupLayer {
   Group background;
   Group wheel;
   ClickableButton spinButton;
   CurrencyShopButton freeSpinPanel;
   KingPropBadge bonusPanel;
   boolean rotating;
   /**
    * The angle step per frame is speedScale * speed - angleOffset. At the starting speed of 2 the
    * step is 0, and at the top speed of 20.5 it is 18.5.
    */
   float speed = 2.0F;
   float speedScale = 1.0F;
   float angleOffset = 2.0F;
   /**
    * The number of seconds spent at constant top speed before aligning begins; elapsed accumulates
    * delta against it.
    */
   float stopDuration = 1.0F;
   float elapsed = 0.0F;
   boolean decelerating;
   boolean stopping = false;
   boolean aligning = false;
   /**
    * The prize is chosen when the spin starts, so the stopping angle is known while the wheel is
    * still turning.
    */
   SyviNexRecord prize;

   public SyviNexTurntableLayer() {
      this.createBackdrop();
      this.background = GameUiUtils.createEmptyGroup();
      this.E1(this.background);
      Actor bg = GameUiUtils.loadImage("xpic/syvinex/zp-di.png");
      this.background.r1(bg.E0(), bg.s0());
      this.background.E1(bg);
      this.background.setPosition(this.E0() / 2.0F, this.s0() / 2.0F, 1);
      this.wheel = GameUiUtils.createEmptyGroup();
      this.background.E1(this.wheel);
      Actor image = GameUiUtils.loadImage("xpic/syvinex/zp-pan.png");
      this.wheel.E1(image);
      this.wheel.r1(image.E0(), image.s0());
      this.wheel.i1(1);
      this.wheel.U1(true);
      this.wheel.setPosition(this.background.E0() / 2.0F, this.background.s0() / 2.0F + 25.5F, 1);
      var prizes = SyviNexManager.getTurntablePrizes();

      // one slot every 45 degrees around the wheel
      for(int i = 0; i < prizes.size; ++i) {
         Group prizeSlot = this.createPrizeSlot(prizes.get(i));
         this.wheel.E1(prizeSlot);
         GameUiUtils.centerOnActor(prizeSlot, image);
         // Slot i sits at i * 45 degrees, so index 2 is at 90. The 0.017453292 factor converts
         // degrees to radians, and the slot is placed at radius 120 from the wheel's centre.
         int angle = i * 45;
         prizeSlot.m1((float)angle);
         float radians = (float)(360 - angle) * 0.017453292F;
         prizeSlot.setPosition(this.wheel.E0() / 2.0F + MathUtils.m(radians) * 120.0F, this.wheel.s0() / 2.0F + MathUtils.c(radians) * 120.0F, 1);
      }

      Image center = GameUiUtils.loadImage("uinew/syvinex/zp-zhong.png");
      this.background.E1(center);
      GameUiUtils.centerOnActor(center, this.wheel);
      Actor indicator = GameUiUtils.loadImage("uinew/syvinex/zp-zhizhen.png");
      this.background.E1(indicator);
      indicator.setPosition(this.background.E0() / 2.0F, this.background.s0() - 35.0F, 1);
      PressableSprite closeBtn = new PressableSprite("uinew/ty-guanbi.png");
      this.E1(closeBtn);
      closeBtn.setPosition(this.E0() - closeBtn.E0() / 2.0F - 15.0F, this.s0() - closeBtn.s0() / 2.0F - 15.0F, 1);
      closeBtn.clickListener = this::onCloseClicked;
      this.freeSpinPanel = new CurrencyShopButton(false, SceneNames.syviNexTurntable);
      this.freeSpinPanel.disable();
      this.E1(this.freeSpinPanel);
      this.freeSpinPanel.positionAtTopLeft();
      this.bonusPanel = new KingPropBadge();
      this.E1(this.bonusPanel);
      this.bonusPanel.setPosition(this.freeSpinPanel.G0(16) + 20.0F, this.freeSpinPanel.I0(1), 8);
      this.spinButton = ClickableButton.ButtonFactory.createAdButton(170.0F, 60.0F, "Free");
      this.background.E1(this.spinButton);
      this.spinButton.setPosition(this.background.E0() / 2.0F, 40.0F, 1);
      this.spinButton.label.S0(-3.0F, 0.0F);
      Image dot = GameUiUtils.createRedDot();
      this.spinButton.E1(dot);
      dot.setPosition(this.spinButton.E0() - 15.0F, this.spinButton.s0() - 10.0F, 1);
      dot.v1(SyviNexManager.isAdCooldownOver());
      this.spinButton.clickListener = this::onFreeSpinClicked;
      this.spinButton.e0(new IntervalAction(1.0F) {
         @Override
         public void onTick() {
            if (SyviNexManager.isAdCoolingDown()) {
               // While cooling down, the label shows the remaining cooldown divided by 1000 and
               // formatted as minutes and seconds; once the cooldown ends, refreshSpinButton puts
               // "Free" back.
               SyviNexTurntableLayer.this.spinButton.label.R1(MiscUtils.formatMinutesSeconds((int)(SyviNexManager.getAdCooldownRemaining() / 1000L)));
            }

            SyviNexTurntableLayer.this.refreshSpinButton();
            dot.v1(SyviNexManager.isAdCooldownOver());
         }
      });
      // Applies the cooldown state at once instead of waiting for the first tick.
      this.refreshSpinButton();
   }

   private Group createPrizeSlot(SyviNexRecord entry) {
      Group slot = GameUiUtils.createEmptyGroup();
      slot.r1(50.0F, 100.0F);
      slot.i1(1);
      slot.U1(true);
      // Only the first item of each record is shown, with its count after an "x", so each record
      // needs at least one item.
      Actor icon = entry.getItems().get(0).getType().createImageAt(60.0F, 60.0F);
      slot.E1(icon);
      icon.setPosition(slot.E0() / 2.0F, slot.s0() / 2.0F + 5.0F, 1);
      ScalableLabel label = LabelFactory.createLabel("x" + entry.getItems().get(0).count);
      slot.E1(label);
      label.O1(0.42F);
      label.setPosition(slot.E0() / 2.0F, slot.s0() / 2.0F - 40.0F, 1);
      label.setOutline(3, MiscUtils.colorFromRgb(89, 86, 50));
      return slot;
   }

   private SyviNexRecord pickPrize() {
      var prizes = SyviNexManager.getTurntablePrizes();
      // The very first spin always returns the last prize and sets the flag, so later spins use
      // the weights.
      if (SyviNexManager.shouldShowFirstTurntable()) {
         SyviNexManager.markFirstTurntableDone();
         return prizes.get(prizes.size - 1);
      } else {
         int totalWeight = 0;

         for(int i = 0; i < prizes.size; ++i) {
            totalWeight += prizes.get(i).slotLevel;
         }

         // cumulative weights, each share scaled to 1000
         int[] weights = new int[prizes.size];

         for(int i = 0; i < prizes.size; ++i) {
            // Each share is scaled to 1000 and then made cumulative. Slot levels 1, 1 and 2 (total
            // 4) give 250, 500 and 1000; levels 1, 1 and 1 give 333, 666 and 999 because of
            // truncation.
            weights[i] = (int)((float)prizes.get(i).slotLevel * 1.0F / (float)totalWeight * 1000.0F);
            if (i > 0) {
               weights[i] += weights[i - 1];
            }
         }

         // randomValue is drawn using the last cumulative bound as the argument, and the first
         // bound above it picks the prize.
         int randomValue = MathUtils.k(weights[prizes.size - 1]);

         for(int i = 0; i < prizes.size; ++i) {
            if (randomValue < weights[i]) {
               return prizes.get(i);
            }
         }

         // Used when no cumulative bound exceeds randomValue.
         return prizes.get(0);
      }
   }

   private void onCloseClicked(PressableSprite button) {
      this.handleBack();
   }

   private void onAdResult(Boolean watched) {
      if (watched) {
         this.startSpin();
      }

      // The cooldown starts whether or not the ad was watched; only a watched ad starts the spin.
      SyviNexManager.markAdPlayed();
   }

   private void onFreeSpinClicked(ClickableButton button) {
      if (AdManager.hasVideoAd()) {
         AdManager.showRewardAd("syvinexTurnTable", this::onAdResult);
      } else {
         MessagePopup.showMessage("no Ads!");
      }

   }

   /**
    * Resets the phase flags and the speed but not the wheel angle, so the next spin starts from
    * where the last one stopped.
    */
   private void resetSpin() {
      this.aligning = false;
      this.stopping = false;
      this.decelerating = false;
      this.elapsed = 0.0F;
      this.speed = 2.0F;
   }

   private void startSpin() {
      this.resetSpin();
      this.rotating = true;
      this.prize = this.pickPrize();
      // This block is released by unblockWithTag in the completion callback inside act.
      InputBlocker.blockWithTag("Rotating");
   }

   private void refreshSpinButton() {
      // During the cooldown the button is disabled and the label keeps the countdown text set by
      // the tick.
      if (SyviNexManager.isAdCoolingDown()) {
         GameUiUtils.setDisabled(this.spinButton);
         this.spinButton.label.O1(0.55F);
      } else {
         GameUiUtils.setEnabled(this.spinButton);
         this.spinButton.label.R1("Free");
         this.spinButton.label.O1(0.65F);
      }

   }

   @Override
   protected void onHide() {
   }

   @Override
   protected void onShow() {
   }

   // spin phases: accelerate, keep speed for stopDuration, then ease onto the prize slot
   @Override
   public void act(float delta) {
      super.act(delta);
      // The phases run frame by frame. Speed rises by 0.5 each frame from 2 until it passes 20,
      // which takes 37 frames and ends at 20.5. The decelerating phase then holds that speed for
      // stopDuration seconds, and stopping switches to aligning on the next frame.
      if (this.rotating) {
         if (this.wheel != null) {
            // The value only decreases, because the step is non-negative, and % 360 keeps it
            // within one turn.
            this.wheel.m1((this.wheel.x0() - (this.speedScale * this.speed - this.angleOffset)) % 360.0F);
            if (this.aligning) {
               float currentRotation = this.wheel.x0();
               // slotType 3 gives a target of -90, which matches slot index 2 placed at 90
               // degrees.
               float targetRotation = (float)(-(this.prize.slotType - 1) * 45);
               float relative = targetRotation - currentRotation - 360.0F;
               // Hands off once within 50 of the target. relative adds one extra full turn: a
               // current value of -70 and a target of -90 give -380.
               if (Math.abs(currentRotation - targetRotation) < 50.0F) {
                  this.rotating = false;
                  this.wheel.e0(Actions.G(Actions.w(relative, 0.8F, Interpolation.pow2Out), Actions.e(0.3F), new CallAction() {
                     @Override
                     public void invoke() {
                        InputBlocker.unblockWithTag("Rotating");
                        DebugLog.log("TargetId: " + SyviNexTurntableLayer.this.prize.slotType);
                        // The dialog receives the prize's items and is tracked as
                        // "SyvinexTurntable" followed by the slotType.
                        RewardDialog.showDialog(TrackingEvent.of("SyvinexTurntable", "SyvinexTurntable" + SyviNexTurntableLayer.this.prize.slotType), SyviNexTurntableLayer.this.prize.getItems(), 0.0F, null, () -> {
                        });
                     }
                  }));
               }
            } else if (this.stopping) {
               // stopping lasts a single frame before alignment checks begin.
               this.aligning = true;
            } else if (this.decelerating) {
               this.elapsed += delta;
               if (this.elapsed >= this.stopDuration) {
                  this.stopping = true;
               }
            } else if (this.speed > 20.0F) {
               this.decelerating = true;
            } else {
               this.speed += 0.5F;
            }
         }
      }
   }
}
