/*
 * Lays out one costume set as a row: a header with the set name and an owned/total count, a Select
 * or Preview button, a check-mark frame, and one CostumeCell per part spread across the width. The
 * buttons call back into the SyviNexScreen that built the row, which changes the worn or previewed
 * costume. Each cell's onConfirm points at refresh, so a finished purchase updates the buttons,
 * every cell's marks and the count text together.
 */
package syvinex;

import app.ui.ButtonWidget;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.SpriteFactory;

import collections.ArrayList2;

import game.data.PlayerData;

import scene.Actor;
import scene.ActorGroup;

import text.GameLabel;

import ui.groups.IntervalTask;

import widgets.Sprite;

public class OutfitRow extends ActorGroup {
   SkinGroup group;
   ArrayList2<CostumeCell> cells;
   GameLabel nameLabel;
   ButtonWidget selectButton;
   ButtonWidget previewButton;
   Sprite frame;
   Sprite checkmark;

   public OutfitRow(SkinGroup group, SyviNexScreen screen) {
      this.setTransform(false);
      this.group = group;
      Actor background = SpriteFactory.createImage("xpic/syvinex/zb-diban.png");
      this.addActor(background);
      this.setSize(background.getWidth(), background.getHeight());
      // The header joins the name, seven spaces and owned/total, so a set with 2 of 4 parts owned
      // ends in "2/4". refresh rebuilds the same text, so both places must change together.
      this.addActor(this.nameLabel = LabelFactory.createLabel(group.name + "       " + SyviNexManager.countOwnedInGroup(group.id) + "/" + SyviNexManager.getItemCount(group.id)));
      this.nameLabel.setAlignment(8);
      this.nameLabel.setFontScale(0.45F);
      this.nameLabel.setPosition(15.0F, this.getHeight() - 24.0F, 8);
      this.nameLabel.setOutline(3, GameUtils.colorFromRgb(69, 97, 46));
      this.addActor(this.selectButton = ButtonWidget.ButtonFactory.createGreenButton(122.0F, 35.0F, "Select"));
      this.selectButton.label.setFontScale(0.42F);
      this.selectButton.setPosition(this.getWidth() - 15.0F, this.getHeight() - 6.5F, 18);
      this.selectButton.label.moveBy(0.0F, -2.0F);
      this.selectButton.onClick = (button) -> {
         onSelectClicked(screen, group, button);
      };
      Sprite dot = SpriteFactory.createBadgeDot();
      this.selectButton.addActor(dot);
      dot.setPosition(this.selectButton.getWidth() - 15.0F, this.selectButton.getHeight() - 10.0F, 1);
      // Polls needsFirstUnlock each interval. onSelectClicked clears that state through
      // markFirstUnlock, and a later tick then hides the dot.
      dot.addAction(new IntervalTask(1.0F) {
         @Override
         public void onInterval() {
            dot.setVisible(SyviNexManager.needsFirstUnlock(group.id));
         }
      });
      this.addActor(this.previewButton = ButtonWidget.ButtonFactory.createButton(122.0F, 35.0F, "Preview"));
      this.previewButton.label.setFontScale(0.42F);
      // Preview sits exactly where Select is. refreshButtons shows only one of the two at a time.
      SpriteFactory.centerOn(this.previewButton, this.selectButton);
      this.previewButton.onClick = (button) -> {
         onPreviewClicked(screen, group, button);
      };
      this.addActor(this.frame = SpriteFactory.createImage("uinew/syvinex/kuang.png"));
      this.frame.setPosition(this.getWidth() - 200.0F, this.getHeight() - 24.0F, 1);
      this.addActor(this.checkmark = SpriteFactory.createImage("uinew/syvinex/gou.png"));
      SpriteFactory.scaleToFit(this.checkmark, 26.0F);
      SpriteFactory.centerOnWithOffset(this.checkmark, this.frame, 4.0F, 0.0F);
      this.buildCells();
      this.refreshButtons();
   }

   private void buildCells() {
      ArrayList2 items = this.group.items;
      this.cells = new ArrayList2();
      // Cells are centered on the row's middle. With 4 items, middle is 1.5, so indices 0 to 3 sit
      // at -1.5, -0.5, 0.5 and 1.5 spacings from width/2, and spacing splits the width minus 20
      // evenly. With no items the loop never runs, so the division by zero in spacing is never
      // used.
      float middle = (float)items.size / 2.0F - 0.5F;
      float spacing = (this.getWidth() - 20.0F) / (float)items.size;

      for(int i = 0; i < items.size; ++i) {
         CostumeCell cell = new CostumeCell((SkinItem)items.get(i), this.group.id);
         this.addActor(cell);
         cell.setPosition(this.getWidth() / 2.0F + ((float)i - middle) * spacing, this.getHeight() / 2.0F - 18.0F, 1);
         this.cells.add(cell);
         cell.onConfirm = this::refresh;
      }

   }

   /**
    * The screen changes the worn costume first. The first-unlock flag is marked only while it is
    * still pending, so repeat taps don't mark it again.
    */
   private static void onSelectClicked(SyviNexScreen screen, SkinGroup group, ButtonWidget button) {
      screen.selectCostume(group.id);
      if (SyviNexManager.needsFirstUnlock(group.id)) {
         SyviNexManager.markFirstUnlock(group.id);
      }

   }

   private static void onPreviewClicked(SyviNexScreen screen, SkinGroup group, ButtonWidget button) {
      screen.previewCostume(group.id);
   }

   /**
    * Hides every control, then shows Select and the frame for a complete set, or only Preview
    * otherwise. The check mark shows when the player's skin id equals this set's id, and the
    * button then reads Take Off. That text is read from the check mark set just before it, so
    * these lines must keep their order.
    */
   public void refreshButtons() {
      this.selectButton.setVisible(false);
      this.previewButton.setVisible(false);
      this.checkmark.setVisible(false);
      this.frame.setVisible(false);
      if (SyviNexManager.isGroupComplete(this.group.id)) {
         this.selectButton.setVisible(true);
         this.frame.setVisible(true);
         Actor mark = this.checkmark;
         boolean selected = PlayerData.getSkinId() == this.group.id;
         mark.setVisible(selected);
         this.selectButton.label.setText(this.checkmark.isVisible() ? "Take Off" : "Select");
      } else {
         this.previewButton.setVisible(true);
      }

   }

   public void refresh() {
      this.refreshButtons();

      for(int i = 0; i < this.cells.size; ++i) {
         ((CostumeCell)this.cells.get(i)).refreshCheck();
      }

      this.nameLabel.setText(this.group.name + "       " + SyviNexManager.countOwnedInGroup(this.group.id) + "/" + SyviNexManager.getItemCount(this.group.id));
   }
}
