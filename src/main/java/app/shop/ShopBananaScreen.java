package app.shop;

import analytics.Analytics;

import app.game.GameApi;
import app.input.TapListener;
import app.progress.AdPlan;
import app.progress.InventoryItem;
import app.progress.ItemType;
import app.scene.ShopManager;
import app.ui.ButtonWidget;
import app.ui.RewardDialog;
import app.util.AdManager;
import app.util.ButtonFactory;
import app.util.ParseUtils;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import app.util.UiHelper;

import collections.ArrayList2;

import com.badlogic.gdx.utils.Scaling;

import game.flags.Flags;

import graphics.Sprite;

import panels.PanelFactory;

import payment.OrderFactory;
import payment.PayInfo;

import scenegraph.Actor;
import scenegraph.ActorGroup;

import text.Label;

import ui.groups.IntervalTask;

public class ShopBananaScreen extends ActorGroup {

  private final ShopItem item;
  private ButtonWidget freeButton;
  private ButtonWidget adButton;

  public ShopBananaScreen(ShopItem item, PayInfo payInfo) {
    this.item = item;

    Sprite background = null;

    if (item.isSpecial()) {
      background = SpriteFactory.createSprite("uinew/shop/shop-shiping-xiangjiao.png");
    } else if (item.getCategory()==3) {
      background = PanelFactory.createPanel(219, 247);
    }

    setSize(background.getWidth(), background.getHeight());
    addActor(background);

    Actor title = SpriteFactory.createSprite(ParseUtils.format("uinew/shop/shop-%d.png", item.getQuantity()));
    addActor(title);
    title.setPosition(getWidth() / 2, getHeight() - 85, 1);

    Sprite reward1 = SpriteFactory.createSprite("uinew/ty-xiangjiao-icon.png");
    addActor(reward1);
    reward1.setOrigin(1);
    reward1.setScaling(Scaling.fill);
    reward1.setSize(60, 60);
    reward1.setPosition(getWidth() / 2 - 55, getHeight() / 2 - 42, 1);

    Label amountLabel1 = UiHelper.createFontLabelSized(30);
    addActor(amountLabel1);
    amountLabel1.setText("x" + item.getRewards().get(0).getAmount());
    amountLabel1.setColor(SpriteFactory.rgb(255, 228, 180));

    amountLabel1.setPosition(getWidth() / 2+25, getHeight() / 2 - 45, 1);

    Actor buyButton;

    if (item.isSpecial()) {
      Actor ribbon = SpriteFactory.createSprite("uinew/shop/shop-shiping-shuijijiaobiao.png");
      addActor(ribbon);
      ribbon.setPosition(0, getHeight(), 10);

      amountLabel1.setFontScale(0.55f);
      amountLabel1.setText("x50~" + item.getRewards().get(0).getAmount());

      freeButton = ButtonWidget.Factory.createDefaultSmallAdButton("Free");
      addActor(freeButton);
      freeButton.onClick = (button) -> {
        showFreeAd(item, button);
      };
      freeButton.setPosition(getWidth() / 2, 15, 1);

      adButton = ButtonWidget.Factory.createDefaultButton("");
      addActor(adButton);
      adButton.setPosition(getWidth() / 2, 15, 1);
      adButton.addAction(new IntervalTask(1) {
        @Override
        public void onInterval() {
          if (adButton.isVisible()) {
            adButton.label.setText(ShopManager.getAdCountdown(2));
          }
        }
      });
      SpriteFactory.styleButton(adButton);
      refreshButtons();
    } else {
      buyButton = ButtonFactory.makeTintedButton(168, 48, "$" + item.getIconName(), 26, SpriteFactory.rgb(255, 243, 221));
      addActor(buyButton);
      buyButton.setPosition(getWidth() / 2, 15, 1);
      buyButton.addListener(new TapListener(actor->{
        onPayClick(item, payInfo, actor);
      }));
    }
  }

  private void giveBananaReward() {
    ArrayList2<InventoryItem> rewards = new ArrayList2<>();
    rewards.add(new InventoryItem(ItemType.Banana,
            RandomUtils.randomInt(50, item.getRewards().get(0).getAmount())));
    RewardDialog.createAndShow(OrderFactory.create("ShopFreeAds","ShopFreeAds"), rewards, 0, null, null, AdPlan.None);
  }

  private void requestPurchase() {
    RewardDialog.createAndShow(OrderFactory.create("ShopBuy", "ShopBuy" + item.getId()), item.getRewards(), 0, null, null, AdPlan.None);
  }

  private void onFreeAdResult(ShopItem item, Boolean result) {
    if (result) {
      ShopManager.recordAdTime(2);
      giveBananaReward();
      ShopManager.addPlayIndex(item.getId());
      refreshButtons();
    }
  }

  private void showFreeAd(ShopItem item, ButtonWidget button) {
    AdManager.showRewardedVideo("Shoprandombananas", (result) -> {
      onFreeAdResult(item, result);
    }, true);
  }

  private void onPayResult(ShopItem item, PayInfo payInfo, String productId, String arg) {
    requestPurchase();
    Analytics.trackPurchase(productId, ParseUtils.parseDigits(item.getDescription()), item.getDescription(), "ShopBanana", payInfo.orderId);
  }

  private void onPayClick(ShopItem item, PayInfo payInfo, Actor actor) {
    if (Flags.sandboxMode) {
      requestPurchase();
      Analytics.trackPurchase("oderId", ParseUtils.parseDigits(item.getDescription()), item.getDescription(), "ShopBanana", payInfo.orderId);
      return;
    }
    GameApi.requestValue(item.getDescription(), (productId, arg) -> {
      onPayResult(item, payInfo, productId, arg);
    });
    GameApi.logIndexedClick("Shop", 0);
  }

  private void refreshButtons() {
    if (ShopManager.getPlayIndex(item.getId()) >= ParseUtils.parseIntOr(item.getIconName(), 0)) {
      freeButton.setVisible(false);
      adButton.setVisible(true);
    } else {
      freeButton.setVisible(true);
      adButton.setVisible(false);
    }
  }
}
