/*
 * Builds the shop popup. It has a shadow, a root group with a panel, a power-up button, a title
 * and hint label, a close button, and a ListBox that scrolls a content group. layoutItems fills
 * that content: gift goods of type 1 go in one row, then three power-up cells plus either a
 * show-more button or the type 2 banana goods, split into two rows. Tapping show-more sets
 * expanded and rebuilds the content; the close button deactivates the screen.
 */
package app.shop;

import app.text.ColorTarget;

import app.input.TapListener;
import app.progress.ItemType;
import app.scene.ShopManager;
import app.ui.PowerUpButton;
import app.util.SpriteFactory;
import app.util.UiHelper;

import app.game.Game;

import app.common.ArrayList2;

import app.stage.Actor;
import app.stage.ActorGroup;

import app.widget.ListBox;

import game.actors.GameActor;

public class ShopScreen extends GameActor {
   ActorGroup root;
   ActorGroup panel;
   PowerUpButton powerUpButton;
   ActorGroup content;
   ListBox list;
   Game game;
   /**
    * While false, the grid ends with a ShowMoreButton; once true, banana goods are listed instead.
    * In this class it only changes from false to true.
    */
   boolean expanded;

   public ShopScreen(Game game) {
      this.game = game;
      ShopManager.getInstance();
      this.expanded = false;
      this.initUi();
   }

   /**
    * Besides the close button, this creates the list and its content group and runs the first
    * layout, so it must come after root exists.
    */
   private void addCloseButton() {
      this.content = SpriteFactory.createGroup();
      this.list = new ListBox(this.content);
      this.root.addActor(this.list);
      Actor closeButton = SpriteFactory.createImage("uinew/guan.png");
      this.root.addActor(closeButton);
      closeButton.setPosition((float)this.root.getWidth() - (float)closeButton.getWidth() / 2.0F - 20.0F, (float)this.root.getHeight() - (float)closeButton.getHeight() / 2.0F - 20.0F, 1);
      closeButton.addListener(new TapListener(actor -> this.onCloseClicked(actor)));
      // The content height follows the list height, and layoutItems uses it to compute its row
      // baseline.
      this.list.setSize((float)this.root.getWidth(), (float)this.root.getHeight());
      this.list.setPosition((float)this.root.getWidth() / 2.0F, (float)this.root.getHeight() / 2.0F + 10.0F, 1);
      this.content.setSize((float)this.root.getWidth(), (float)this.list.getHeight());
      this.layoutItems();
   }

   private void initUi() {
      this.addShadow();
      this.root = SpriteFactory.createGroup();
      SpriteFactory.setRootGroup(this.root);
      this.addActor(this.root);
      this.panel = SpriteFactory.createGroup();
      this.root.addActor(this.panel);
      this.panel.setSize(1105.0F, 525.0F);
      SpriteFactory.attachTo(this.panel, this.root);
      this.panel.translate(0.0F, -30.0F);
      this.powerUpButton = new PowerUpButton(false, Game.Colors.SHOP);
      this.root.addActor(this.powerUpButton);
      this.powerUpButton.alignToTopEdge();
      this.powerUpButton.onPanelHidden();
      ColorTarget title = UiHelper.createFontLabelSized(40.0F);
      this.root.addActor(title);
      title.setText("Shop");
      title.setBold(true);
      title.setShadowOffset(2.0F, -1.0F);
      title.setShadowColor(118, 61, 17);
      title.setColor(SpriteFactory.createColor(255, 236, 74));
      title.setAlignment(1);
      SpriteFactory.attachTo(title, this.root);
      title.translate(0.0F, (float)this.root.getHeight() / 2.0F - 50.0F);
      ColorTarget hint = UiHelper.createSizedEmptyLabel(30.0F);
      this.root.addActor(hint);
      hint.setText("Buy any goods will remove ads forever!");
      hint.setColor(SpriteFactory.createColor(255, 228, 180));
      hint.setAlignment(1);
      SpriteFactory.attachTo(hint, this.root);
      hint.setWidth(30.0F);
      this.addCloseButton();
   }

   private void onCloseClicked(Actor actor) {
      this.deactivate();
   }

   /**
    * The content is cleared before rebuilding so the old cells and the show-more button are not
    * stacked under the new ones. refresh then lets the list take in the new content.
    */
   private void expandList() {
      this.expanded = true;
      this.content.clear();
      this.layoutItems();
      this.list.refresh();
   }

   private void layoutItems() {
      ArrayList2 gifts = ShopManager.getGoodsByType(1);
      // Rows are placed around a baseline 35 px below the content's vertical centre.
      float y = (float)this.content.getHeight() / 2.0F - 35.0F;
      float startX = 40.0F;

      int index;
      Actor item;
      // Gifts run left to right with 25 px gaps. startX ends past the last gift, so the two-row
      // grid starts to its right.
      for(index = 0; index < gifts.size; ++index) {
         item = new ShopGiftScreen((ShopItem)gifts.get(index), this.game);
         this.content.addActor(item);
         item.setPosition(startX, y, 8);
         startX += item.getWidth() + 25.0F;
      }

      ArrayList2 items = new ArrayList2();
      ShopItemScreen shieldItem = new ShopItemScreen(ItemType.Shield);
      items.add(shieldItem);
      ShopItemScreen magnetItem = new ShopItemScreen(ItemType.Magnet);
      items.add(magnetItem);
      ShopItemScreen doubleBananaItem = new ShopItemScreen(ItemType.DoubleBanana);
      items.add(doubleBananaItem);
      if(!this.expanded) {
         ShowMoreButton showMoreButton = new ShowMoreButton() {
            @Override
            protected void onClick() {
               ShopScreen.this.expandList();
            }
         };
         items.add(showMoreButton);
         showMoreButton.translate(0.0F, -5.0F);
      } else {
         ArrayList2 bananaGoods = ShopManager.getGoodsByType(2);

         for(int bananaIndex = 0; bananaIndex < bananaGoods.size; ++bananaIndex) {
            ShopBananaScreen bananaItem = new ShopBananaScreen((ShopItem)bananaGoods.get(bananaIndex), this.game);
            items.add(bananaItem);
            bananaItem.translate(0.0F, -5.0F);
         }
      }

      // The first half of the items fills the top row, the rest the bottom row.
      index = items.size;
      float maxX = startX;
      float x = startX;
      // index becomes the last index of the top row, ceil(n/2)-1. With n=4 (three power-ups plus
      // show-more) it is 1, so items 0–1 go on top and 2–3 below. With n=5 it is 2, giving three
      // on top.
      index = index / 2 - 1 + index % 2;

      for(int itemIndex = 0; itemIndex < items.size; ++itemIndex) {
         item = (Actor)items.get(itemIndex);
         this.content.addActor(item);
         // Top-row items are positioned from y+15 and bottom-row items from y-15, each with its
         // own anchor value.
         if(itemIndex > index) {
            item.setPosition(x, y - 15.0F, 10);
         } else {
            item.setPosition(x, y + 15.0F, 12);
         }

         x += item.getWidth() + 20.0F;
         // maxX records the farthest right edge reached by either row and becomes the content
         // width.
         if(maxX < x) {
            maxX = x;
         }

         // After the last top-row item, x goes back to startX so the bottom row starts beneath the
         // top row.
         if(itemIndex == index) {
            x = startX;
         }
      }

      this.content.setSize(maxX, (float)this.list.getHeight());
      // When everything fits, the list is shifted right by half the spare width of this screen.
      // Otherwise it stays at the left edge so the content scrolls.
      if((float)this.content.getWidth() < (float)this.list.getWidth()) {
         this.list.moveTo(((float)this.getWidth() - maxX) / 2.0F, 10.0F);
      } else {
         this.list.moveTo(0.0F, 10.0F);
      }
   }

   @Override
   protected void onClosed() {
   }

   @Override
   protected void onOpened() {
   }
}
