package app.shop;

import app.core.ActionManager;
import app.input.TapListener;
import app.progress.ItemType;
import app.ui.PropBuyDialog;
import app.util.ButtonFactory;
import app.util.SpriteFactory;

import game.actors.GameActor;

import graphics.Sprite;

import layout.ActorUtils;

import panels.PanelFactory;

import scenegraph.Actor;
import scenegraph.ActorGroup;

public class ShopItemScreen extends ActorGroup {

  public ShopItemScreen(ItemType item) {
    Sprite background = PanelFactory.createPanel(219, 247);
    ActorUtils.matchSize(this, background);
    addActor(background);

    Actor reward1 =  item.createSpriteAt(130, 130);
    addActor(reward1);
    reward1.setPosition(getWidth() / 2, getHeight() / 2, 1);

    Actor buyButton = ButtonFactory.makeButton(168, 48, "Get", 26, SpriteFactory.rgb(255, 243, 221));
    addActor(buyButton);
    buyButton.setPosition(getWidth() / 2, 15, 1);
    buyButton.addListener(new TapListener(actor->{
      openShop(item, actor);
    }));

  }

  private static void openShop(ItemType item, Actor actor) {
    GameActor dialog = new PropBuyDialog(item);
    ActionManager.getCurrentAction().addActor(dialog);
    dialog.activate();
  }
}
