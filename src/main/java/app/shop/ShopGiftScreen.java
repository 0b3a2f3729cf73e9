package app.shop;

import analytics.Analytics;

import app.game.GameApi;
import app.input.TapListener;
import app.progress.AdPlan;
import app.progress.InventoryItem;
import app.scene.ShopManager;
import app.ui.ButtonWidget;
import app.ui.RewardDialog;
import app.util.AdManager;
import app.util.ButtonFactory;
import app.util.ParseUtils;
import app.util.ServerClock;
import app.util.SpriteFactory;
import app.util.UiHelper;

import collections.ArrayList2;

import com.badlogic.gdx.utils.Scaling;

import game.flags.Flags;

import graphics.Sprite;

import layout.ActorUtils;

import panels.PanelFactory;

import payment.OrderFactory;
import payment.PayInfo;

import scenegraph.Actor;
import scenegraph.ActorGroup;

import text.Label;

import ui.groups.IntervalTask;

public class ShopGiftScreen extends ActorGroup {

  ShopItem item;
  ButtonWidget progressButton;
  ButtonWidget countdownButton;
  long cooldownMillis = 2 * 60 * 1000;

  public ShopGiftScreen(ShopItem item, PayInfo payInfo) {
    this.item = item;

    Sprite background = PanelFactory.createPanel(326, 525);
    ActorUtils.matchSize(this, background);
    addActor(background);

    Actor ribbon = SpriteFactory.createSprite("uinew/shop/dui.png");
    addActor(ribbon);
    ribbon.setPosition(getWidth() / 2, getHeight() - 108, 1);

    Actor giftTitle = SpriteFactory.createSprite("uinew/shop-libaocaidai.png");
    addActor(giftTitle);
    giftTitle.setPosition(getWidth() / 2, getHeight() / 2 + 40, 1);

    Label titleLabel = UiHelper.createFontLabelSized(30);
    addActor(titleLabel);
    titleLabel.setAlignment(1);
    titleLabel.setText(item.getName());
    titleLabel.setColor(SpriteFactory.rgb(255, 228, 180));
    titleLabel.setPosition(getWidth() / 2, getHeight() / 2 + 48, 1);

    ArrayList2<InventoryItem> rewards = item.getRewards();
    InventoryItem reward = rewards.get(0);
    Sprite reward1 = SpriteFactory.createSprite("uinew/ty-xiangjiao-icon.png");
    addActor(reward1);
    reward1.setOrigin(1);
    reward1.setScaling(Scaling.fill);
    reward1.setSize(60, 60);
    reward1.setPosition(getWidth() / 2 - 55, getHeight() / 2 - 22, 1);

    Label amountLabel1 = UiHelper.createFontLabelSized(30);
    addActor(amountLabel1);
    amountLabel1.setAlignment(8);
    amountLabel1.setText("x" + reward.getAmount());
    amountLabel1.setColor(SpriteFactory.rgb(255, 228, 180));
    SpriteFactory.centerOn(amountLabel1, reward1);
    amountLabel1.moveBy(40, 0);

    if (rewards.size > 1) { // more rewards
      for (int i = 1; i < rewards.size; i++) {
        InventoryItem reward1b = rewards.get(i);
        Actor rewardIcon = reward1b.type.createSpriteAt(50, 50);
        addActor(rewardIcon);
        rewardIcon.setPosition(getWidth() / 2 + ((i - 1) % 2 == 0 ? -70 : 70) - 30, getHeight() / 2 - 100 - (i - 1) / 2f * 70, 1);

        Label amountLabel = UiHelper.createFontLabelSized(30);
        addActor(amountLabel);
        amountLabel.setAlignment(8);
        amountLabel.setText("x" + rewards.get(i).getAmount());
        amountLabel.setColor(SpriteFactory.rgb(255, 228, 180));
        SpriteFactory.centerOn(amountLabel, rewardIcon);
        amountLabel.moveBy(40, -5);
      }
    }

    Actor buyButton;
    if (item.isSpecial()) {
      progressButton = ButtonWidget.Factory.createDefaultLargeAdButton(ShopManager.getPlayIndex(item.getId()) + "/" + item.getIconName());
      addActor(progressButton);
      progressButton.onClick = (button) -> {
        showFreeGiftAd(item, button);
      };
      progressButton.setPosition(getWidth() / 2, 15, 1);

      countdownButton = ButtonWidget.Factory.createButton(240, 65, "");
      addActor(countdownButton);
      countdownButton.setPosition(getWidth() / 2, 15, 1);
      countdownButton.label.setFontScale(0.78f);
      countdownButton.addAction(new IntervalTask(1) {
        @Override
        public void onInterval() {
          if (countdownButton.isVisible()) {
            countdownButton.label.setText(ShopManager.getAdCountdown(1));
            refreshButtons();
          }
        }
      });
      SpriteFactory.styleButton(countdownButton);
      refreshButtons();
    } else {
      buyButton = ButtonFactory.makeTintedButton(240, 65, "$" + item.getIconName(), 36, SpriteFactory.rgb(255, 243, 221));
      addActor(buyButton);
      buyButton.setPosition(getWidth() / 2, 15, 1);
      buyButton.addListener(new TapListener(actor -> {
        onPayClick(item, payInfo, actor);
      }));
    }
  }

  private void requestPurchase() {
    RewardDialog.createAndShow(OrderFactory.create("ShopGiftBuy", "ShopGiftBuy" + item.getId()), item.getRewards(), 0, null, ShopGiftScreen::doNothing, AdPlan.None);
  }

  private void onFreeGiftAdResult(ShopItem item, Boolean result) {
    if (result) {
      ShopManager.addPlayIndex(item.getId());
      ShopManager.recordAdTime(1);

      if (ShopManager.getPlayIndex(item.getId()) >= ParseUtils.parseIntOr(item.getIconName(), 0)) {
        refreshButtons();
        requestPurchase();
      } else {
        progressButton.label.setText(ShopManager.getPlayIndex(item.getId()) + "/" + item.getIconName());
        refreshButtons();
      }
    }
  }

  private void showFreeGiftAd(ShopItem item, ButtonWidget button) {
    AdManager.showRewardedVideo("ShopFreeGift", (result) -> {
      onFreeGiftAdResult(item, result);
    }, true);
  }

  private void onPayResult(ShopItem item, PayInfo payInfo, String productId, String arg) {
    requestPurchase();
    Analytics.trackPurchase(productId, ParseUtils.parseDigits(item.getDescription()), item.getDescription(), "ShopGift", payInfo.orderId);
  }

  private void onPayClick(ShopItem item, PayInfo payInfo, Actor actor) {
    if (Flags.sandboxMode) {
      requestPurchase();
    } else {
      GameApi.logIndexedClick("Level", 1);
      GameApi.requestValue(item.getDescription(), (productId, arg) -> {
        onPayResult(item, payInfo, productId, arg);
      });
    }
  }

  private static void doNothing() {}

  private void refreshButtons() {
    if (ShopManager.getPlayIndex(item.getId()) >= ParseUtils.parseIntOr(item.getIconName(), 0)) {
      progressButton.setVisible(false);
      countdownButton.setVisible(true);
    } else {
      long t = ServerClock.now();
      if (t - ShopManager.getAdTime(1) < cooldownMillis) {
        progressButton.setVisible(false);
        countdownButton.setVisible(true);
        long interval = cooldownMillis - (t - ShopManager.getAdTime(1));
        countdownButton.label.setText(SpriteFactory.formatDuration(interval));
      } else {
        progressButton.setVisible(true);
        countdownButton.setVisible(false);
      }
    }
  }
}
