/*
 * Shows a popup for buying one costume part: the part's picture over a glow, its price with a
 * banana or crown icon, and a Buy button. Buying checks the player's count of the matching
 * ItemType, then spends the cost, records the part as owned, runs the caller's callback and closes
 * the popup. When the count falls short, the current action is deactivated and the level start
 * dialog opens for the next level with a "need more" message. Tapping the shadow also closes the
 * popup.
 */
package syvinex;

import app.core.ActionManager;
import app.levels.LevelStartDialog;
import app.progress.ItemType;
import app.reward.LevelProgress;
import app.ui.ButtonWidget;
import app.ui.KingPropBadge;
import app.ui.PowerUpButton;
import app.ui.TitledPopup;
import app.util.DebugLog;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.NoAdsScreen;
import app.util.ParseUtils;
import app.util.SpriteFactory;

import backgrounds.PanelBackground;

import callbacks.Callback;

import game.actors.GameActor;

import listeners.Listener;

import props.PropPanel;

import scene.Actor;
import scene.InputEvent;

import text.GameLabel;

import widgets.Sprite;

public class PurchaseDialog extends GameActor {
   TitledPopup frame;
   CostumeCell cell;
   ButtonWidget buyButton;
   Callback onConfirm;

   public PurchaseDialog(CostumeCell cell, Callback onConfirm) {
      this.cell = cell;
      // Passed on from the cell. spendAndConfirm skips it when it is null.
      this.onConfirm = onConfirm;
      Actor shadow = this.addShadow();
      shadow.addListener(new Listener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            PurchaseDialog.this.tryRelease();
         }
      });
      this.addActor(this.frame = new TitledPopup(405.0F, 370.0F, "Purchase", this, PanelBackground.create(405.0F, 370.0F)));
      SpriteFactory.centerOnWithOffset(this.frame, this, 0.0F, -35.0F);
      Actor glow = SpriteFactory.createImage("uinew/guang.png");
      this.frame.addActor(glow);
      glow.setScale(0.32F);
      glow.setPosition(this.frame.getWidth() / 2.0F, this.frame.getHeight() / 2.0F + 40.0F, 1);
      Sprite skin = SpriteFactory.createImage(ParseUtils.format("uinew/syvinex/skin%d_%d.png", cell.skinId, cell.data.variant));
      this.frame.addActor(skin);
      SpriteFactory.scaleToFit(skin, 140.0F);
      SpriteFactory.centerOn(skin, glow);
      Actor priceIcon;
      // The icon choice matches CostumeCell's badge for types 1 and 2, and each icon is scaled to
      // its own size.
      if (cell.data.unlockType == 1) {
         priceIcon = SpriteFactory.createImage("uinew/ty-xiangjiao-icon.png");
         SpriteFactory.scaleToFit(priceIcon, 80.0F);
      } else if (cell.data.unlockType == 2) {
         priceIcon = SpriteFactory.createImage("uinew/ty-win-huangguan-icon.png");
         SpriteFactory.scaleToFit(priceIcon, 42.0F);
      } else {
         priceIcon = SpriteFactory.createImage("uinew/ty-win-huangguan-icon.png");
      }

      this.frame.addActor(priceIcon);
      priceIcon.setPosition(this.frame.getWidth() / 2.0F - 35.0F, 100.0F, 1);
      GameLabel priceLabel = LabelFactory.createLabel("x" + cell.data.cost);
      this.frame.addActor(priceLabel);
      priceLabel.setOutline(2, GameUtils.colorFromRgb(69, 97, 46));
      priceLabel.setFontScale(0.65F);
      SpriteFactory.centerOnWithOffset(priceLabel, priceIcon, 70.0F, -6.0F);
      this.buyButton = ButtonWidget.ButtonFactory.createDefaultGreenButton("Buy");
      this.frame.addActor(this.buyButton);
      this.buyButton.setPosition(this.frame.getWidth() / 2.0F, 10.0F, 1);
      this.buyButton.onClick = (button) -> {
         this.onBuyClicked(cell, button);
      };
      // A power-up bar goes along the top edge with a crown badge placed just to its right, the
      // same arrangement the costume screen uses.
      PowerUpButton powerUps = new PowerUpButton(false, PropPanel.Mode.DRESS_UP);
      powerUps.onPanelHidden();
      this.addActor(powerUps);
      powerUps.alignToTopEdge();
      Actor kingBadge = new KingPropBadge();
      this.addActor(kingBadge);
      kingBadge.setPosition(powerUps.getX(16) + 20.0F, powerUps.getY(1), 8);
   }

   /**
    * The cost is consumed and ownership saved before the callback runs, so the row's refresh
    * already sees the part as owned when it redraws the check marks and count.
    */
   private void spendAndConfirm(ItemType itemType) {
      itemType.consume(this.cell.data.cost);
      SyviNexManager.markSkinPartOwned(this.cell.skinId, this.cell.data.variant);
      if (this.onConfirm != null) {
         this.onConfirm.call();
      }

      this.tryRelease();
   }

   /**
    * Only types 1 and 2 are handled here, since CostumeCell sends types 3 and 4 to other dialogs.
    * The check is inclusive: a cost of 5 with exactly 5 bananas buys the part and leaves 0.
    */
   private void onBuyClicked(CostumeCell cell, ButtonWidget button) {
      if (cell.data.unlockType == 1) {
         ItemType banana = ItemType.Banana;
         if (banana.getCount() >= cell.data.cost) {
            this.spendAndConfirm(banana);
         } else {
            ActionManager.getCurrentAction().deactivate();
            // The level opened is one above LevelProgress.getLevel(), so 7 gives 8.
            LevelStartDialog.open(LevelProgress.getLevel() + 1);
            NoAdsScreen.showMessage("need more");
         }
      } else if (cell.data.unlockType == 2) {
         ItemType king = ItemType.King;
         DebugLog.log("Count : " + king.getCount());
         if (king.getCount() >= cell.data.cost) {
            this.spendAndConfirm(king);
         } else {
            ActionManager.getCurrentAction().deactivate();
            LevelStartDialog.open(LevelProgress.getLevel() + 1);
            NoAdsScreen.showMessage("need more");
         }
      }

   }

   @Override
   protected void onOpen() {
   }

   @Override
   protected void onClose() {
   }
}
