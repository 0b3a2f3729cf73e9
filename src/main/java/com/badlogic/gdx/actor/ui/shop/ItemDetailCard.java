/*
 * Builds a card showing a 130x130 image of one item type with a Get button. Activating the button
 * opens a PropBuyDialog for that type on the top layer rather than buying directly.
 */
package com.badlogic.gdx.actor.ui.shop;

import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.actor.ui.common.PropBuyDialog;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.GameUiUtils;

import com.badlogic.gdx.layer.PopupLayer;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ItemDetailCard extends Group {

  public ItemDetailCard(ItemType item) {
    Image background = GameUiUtils.createDibanImage(219, 247);
    setSize(background.getWidth(), background.getHeight());
    addActor(background);

    Actor reward1 =  item.createImageAt(130, 130);
    addActor(reward1);
    reward1.setPosition(getWidth() / 2, getHeight() / 2, 1);

    Actor buyButton = ButtonFactory.createButton(168, 48, "Get", 26, GameUiUtils.rgbColor(255, 243, 221));
    addActor(buyButton);
    buyButton.setPosition(getWidth() / 2, 15, 1);
    buyButton.addListener(new ActorHighlightListener(actor->{
      openShop(item, actor);
    }));

  }

  /**
   * Creates a new dialog on each activation, attaches it to LayerManager.top(), and only then
   * calls show().
   */
  private static void openShop(ItemType item, Actor actor) {
    PopupLayer dialog = new PropBuyDialog(item);
    LayerManager.top().addActor(dialog);
    dialog.show();
  }
}
