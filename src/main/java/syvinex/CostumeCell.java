/*
 * Builds one tile of a costume set: a frame, the part's picture, a check mark and a row showing
 * how the part is unlocked, drawn gray while SyviNexManager reports the part as not owned. A tap
 * goes, by unlock type, to the level start dialog, to the daily sign dialog or to a PurchaseDialog
 * that gets this cell and its onConfirm callback. Ownership is looked up through skinId and index
 * on every draw and in refreshCheck, which swaps the check mark and the unlock row.
 */
package syvinex;

import app.core.ActionManager;
import app.daysign.DaySignDialog;
import app.input.TapListener;
import app.levels.LevelStartDialog;
import app.render.RenderBatch;
import app.reward.LevelProgress;
import app.reward.PopupScheduler;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.ParseUtils;
import app.util.SpriteFactory;

import callbacks.Callback;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import scene.Actor;
import scene.ActorGroup;

import shaders.Shaders;

import text.GameLabel;

import ui.groups.IntervalTask;

import widgets.Sprite;

public class CostumeCell extends ActorGroup {
   /**
    * Id of the costume set this part belongs to. Every ownership lookup pairs it with index.
    */
   int skinId;
   /**
    * Copy of item.variant, the part's number within its set, used for ownership checks and the
    * image name.
    */
   int index;
   Sprite check;
   SkinItem data;
   ActorGroup iconRow;
   ActorGroup clipGroup;
   /**
    * Stays null through this constructor and is assigned by the owning row afterwards. The tap
    * handler reads the field at click time, so it sees that later value.
    */
   Callback onConfirm;

   public CostumeCell(SkinItem item, int skinId) {
      this.skinId = skinId;
      this.index = item.variant;
      this.data = item;
      Actor frame = SpriteFactory.createImage("xpic/syvinex/zb-kuang.png");
      this.setSize(frame.getWidth(), frame.getHeight());
      // The frame, skin and check mark go in this inner group so the gray shader covers them.
      // iconRow and the badge dot are added to the cell itself and keep their colors.
      this.addActor(this.clipGroup = new ActorGroup() {
         @Override
         public void draw(RenderBatch batch, float parentAlpha) {
            // Parts not owned yet are drawn with the gray shader.
            if (!SyviNexManager.isSkinPartOwned(skinId, CostumeCell.this.index)) {
               // The batch's current shader is saved and put back afterwards, so actors drawn
               // after this group are not left using the gray shader.
               ShaderProgram shader = batch.getShader();
               batch.setShader(Shaders.GRAY);
               super.draw(batch, parentAlpha);
               batch.setShader(shader);
            } else {
               super.draw(batch, parentAlpha);
            }

         }
      });
      this.clipGroup.setSize(this.getWidth(), this.getHeight());
      this.clipGroup.addActor(frame);
      // The image name is built from the set id and the variant, so set 2, variant 3 loads
      // skin2_3.png.
      Actor skin = SpriteFactory.createImage(ParseUtils.format("uinew/syvinex/skin%d_%d.png", skinId, item.variant));
      this.clipGroup.addActor(skin);
      skin.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F + 10.0F, 1);
      this.check = SpriteFactory.createImage("uinew/syvinex/gou.png");
      this.clipGroup.addActor(this.check);
      this.check.setPosition(this.getWidth() / 2.0F, 30.0F, 1);
      this.addActor(this.iconRow = SpriteFactory.createGroup());
      this.iconRow.setSize(this.getWidth(), 30.0F);
      this.iconRow.setPosition(this.getWidth() / 2.0F, 8.0F, 4);
      SpriteFactory.disableTouch(this.iconRow);
      this.drawBadge();
      this.addListener(new TapListener((actor) -> {
         this.onIconClicked(item, actor);
      }));
      // Owned parts take no touches, so a tap can't open a purchase for a part already bought.
      // refreshCheck repeats this after a purchase.
      if (SyviNexManager.isSkinPartOwned(skinId, this.index)) {
         SpriteFactory.disableTouch(this);
      }

      this.refreshCheck();
      Sprite dot = SpriteFactory.createBadgeDot();
      this.addActor(dot);
      dot.setPosition(this.getWidth() - 10.0F, this.getHeight() - 5.0F, 1);
      // This task is the dot's only update. Its visibility is re-read from SyviNexManager each
      // interval.
      this.addAction(new IntervalTask(1.0F) {
         @Override
         public void onInterval() {
            dot.setVisible(SyviNexManager.isItemUnlockable(skinId, item.variant));
         }
      });
   }

   /**
    * Fills iconRow by unlockType: 1 and 2 show a currency icon with "x" and the cost, 3 shows "Lv"
    * and the cost, and 4 shows a sign-in icon with "Free". Any other value leaves the row empty.
    */
   private void drawBadge() {
      Actor icon;
      GameLabel amountLabel;
      if (this.data.unlockType == 1) {
         icon = SpriteFactory.createImage("uinew/ty-xiangjiao-icon.png");
         this.iconRow.addActor(icon);
         SpriteFactory.scaleToFit(icon, 35.0F);
         icon.setPosition(this.iconRow.getWidth() / 2.0F - 12.0F, this.iconRow.getHeight() / 2.0F + 3.0F, 1);
         amountLabel = LabelFactory.createPositionedLabel("x" + this.data.cost, GameUtils.colorFromRgb(255, 255, 255), 30.0F, 20.0F);
         amountLabel.setAlignment(8);
         this.iconRow.addActor(amountLabel);
         amountLabel.setTextColor(GameUtils.colorFromRgb(251, 249, 228));
         amountLabel.setOutline(2, GameUtils.colorFromRgb(69, 97, 46));
         amountLabel.setPosition(this.iconRow.getWidth() / 2.0F + 5.0F, this.iconRow.getHeight() / 2.0F, 8);
      } else if (this.data.unlockType == 2) {
         icon = SpriteFactory.createImage("uinew/ty-win-huangguan-icon.png");
         this.iconRow.addActor(icon);
         SpriteFactory.scaleToFit(icon, 20.0F);
         icon.setPosition(this.iconRow.getWidth() / 2.0F - 12.0F, this.iconRow.getHeight() / 2.0F + 3.0F, 1);
         amountLabel = LabelFactory.createPositionedLabel("x" + this.data.cost, GameUtils.colorFromRgb(255, 255, 255), 30.0F, 20.0F);
         amountLabel.setAlignment(8);
         this.iconRow.addActor(amountLabel);
         amountLabel.setTextColor(GameUtils.colorFromRgb(251, 249, 228));
         amountLabel.setOutline(2, GameUtils.colorFromRgb(69, 97, 46));
         amountLabel.setPosition(this.iconRow.getWidth() / 2.0F + 5.0F, this.iconRow.getHeight() / 2.0F, 8);
      } else if (this.data.unlockType == 3) {
         amountLabel = LabelFactory.createLabel("Lv " + this.data.cost);
         this.iconRow.addActor(amountLabel);
         amountLabel.setFontScale(0.32F);
         amountLabel.setTextColor(GameUtils.colorFromRgb(251, 249, 228));
         amountLabel.setOutline(2, GameUtils.colorFromRgb(69, 97, 46));
         amountLabel.setPosition(this.iconRow.getWidth() / 2.0F, this.iconRow.getHeight() / 2.0F, 1);
      } else if (this.data.unlockType == 4) {
         icon = SpriteFactory.createImage("uinew/syvinex/qiandao.png");
         this.iconRow.addActor(icon);
         icon.setPosition(this.iconRow.getWidth() / 2.0F - 20.0F, this.iconRow.getHeight() / 2.0F, 1);
         GameLabel freeLabel = LabelFactory.createLabel("Free");
         this.iconRow.addActor(freeLabel);
         freeLabel.setFontScale(0.32F);
         freeLabel.setTextColor(GameUtils.colorFromRgb(251, 249, 228));
         freeLabel.setOutline(2, GameUtils.colorFromRgb(69, 97, 46));
         freeLabel.setPosition(this.iconRow.getWidth() / 2.0F + 15.0F, this.iconRow.getHeight() / 2.0F, 1);
      }

   }

   /**
    * Types 3 and 4 first deactivate the current action. Type 4 then opens the daily sign dialog
    * only when PopupScheduler allows a popup. Every other type opens a PurchaseDialog.
    */
   private void onIconClicked(SkinItem item, Actor actor) {
      if (item.unlockType == 3) {
         ActionManager.getCurrentAction().deactivate();
         LevelStartDialog.open(LevelProgress.getLevel() + 1);
      } else if (item.unlockType == 4) {
         ActionManager.getCurrentAction().deactivate();
         if (PopupScheduler.canSchedulePopup()) {
            (new DaySignDialog()).show();
         }
      } else {
         (new PurchaseDialog(this, this.onConfirm)).show();
      }

   }

   /**
    * Hides both indicators, then shows one of them: the check mark when the part is owned, the
    * unlock row otherwise. Touch is turned off once the part is owned and is never turned back on
    * here.
    */
   public void refreshCheck() {
      this.check.setVisible(false);
      this.iconRow.setVisible(false);
      if (SyviNexManager.isSkinPartOwned(this.skinId, this.index)) {
         this.check.setVisible(true);
         SpriteFactory.disableTouch(this);
      } else {
         this.iconRow.setVisible(true);
      }

   }
}
