/*
 * A fixed 219×247 panel showing a "SHOW MORE" label above its centre and an icon below. Tapping
 * the icon calls onClick, which the creator overrides; ShopScreen's version expands its item list.
 */
package app.shop;

import app.text.ColorTarget;

import app.util.UiHelper;
import app.util.SpriteFactory;

import app.layout.Layouts;

import app.shapes.ShapeFactory;

import app.stage.ActorGroup;

import app.widget.Sprite;

import app.image.BadgeImage;

public class ShowMoreButton extends ActorGroup {
   public ShowMoreButton() {
      Sprite background = ShapeFactory.createPanel(219.0F, 247.0F);
      // The label and icon positions below are computed from this group's width and height, so
      // this call comes before them.
      Layouts.matchSize(this, background);
      this.addActor(background);
      ColorTarget label = UiHelper.createFontLabelSized(30.0F);
      this.addActor(label);
      label.setAlignment(1);
      label.setText("SHOW\nMORE");
      label.setTextColor(SpriteFactory.createColor(255, 228, 180));
      label.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F + 50.0F, 1);
      label.setScale(0.8F);
      BadgeImage icon = new BadgeImage("uinew/shop/shop-showmore-icon.png");
      this.addActor(icon);
      icon.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F - 40.0F, 1);
      // Only the icon gets a click handler; taps on the label or the background do not reach
      // onClick.
      icon.clickHandler = image -> this.onIconClicked(image);
   }

   private void onIconClicked(BadgeImage image) {
      this.onClick();
   }

   // Meant to be overridden by the code that creates the button.
   protected void onClick() {
      // The base version throws a NullPointerException, so an instance that does not override
      // onClick fails when the icon is tapped.
      throw null;
   }
}
