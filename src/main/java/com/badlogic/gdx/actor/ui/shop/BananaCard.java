/*
 * Builds a shop card for a banana pack in one of two modes. A special item gets a free reward-ad
 * button and a disabled countdown button stacked at the same spot, and refreshButtons shows one of
 * them depending on how many ads were watched for the item. Each completed ad grants a random
 * banana amount. Any other item gets a price button that runs the purchase flow and, once a
 * non-empty order id comes back, shows the rewards and tracks the order.
 */
package com.badlogic.gdx.actor.ui.shop;

import com.badlogic.gdx.tinkingdata.Analytics;

import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.data.VipTier;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.actor.ui.gameplay.ShopManager;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.setting.DebugSettings;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.data.froms.SceneName;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.actor.ui.OutlinedLabel;

import com.badlogic.gdx.extendcls.IntervalAction;

public class BananaCard extends Group {

  private final ShopItem item;
  /**
   * Set only for special items; refreshButtons dereferences both buttons, so it is called only on
   * that path.
   */
  private ClickableButton freeButton;
  private ClickableButton adButton;

  public BananaCard(ShopItem item, SceneName payInfo) {
    this.item = item;

    Image background = null;

    // Special items use their own background image, and a non-special item of kind 3 gets a
    // 219x247 panel; the card then takes the background's size.
    if (item.isSpecial()) {
      background = GameUiUtils.loadImage("uinew/shop/shop-shiping-xiangjiao.png");
    } else if (item.getKind()==3) {
      background = GameUiUtils.createDibanImage(219, 247);
    }

    setSize(background.getWidth(), background.getHeight());
    addActor(background);

    // The title image is chosen by the pack count, e.g. a count of 100 loads
    // uinew/shop/shop-100.png.
    Actor title = GameUiUtils.loadImage(ParseUtils.format("uinew/shop/shop-%d.png", item.getCount()));
    addActor(title);
    // Alignment 1 is libGDX Align.center, so these coordinates place the actor's center.
    title.setPosition(getWidth() / 2, getHeight() - 85, 1);

    Image reward1 = GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
    addActor(reward1);
    reward1.setOrigin(1);
    reward1.setScaling(Scaling.fill);
    reward1.setSize(60, 60);
    reward1.setPosition(getWidth() / 2 - 55, getHeight() / 2 - 42, 1);

    OutlinedLabel amountLabel1 = UiFactory.createCenteredLabel(30);
    addActor(amountLabel1);
    amountLabel1.setText("x" + item.getRewards().get(0).getCount());
    amountLabel1.setColor(GameUiUtils.rgbColor(255, 228, 180));

    amountLabel1.setPosition(getWidth() / 2+25, getHeight() / 2 - 45, 1);

    Actor buyButton;

    if (item.isSpecial()) {
      Actor ribbon = GameUiUtils.loadImage("uinew/shop/shop-shiping-shuijijiaobiao.png");
      addActor(ribbon);
      // Alignment 10 (top | left) pins the ribbon's top-left corner to the card's top-left corner.
      ribbon.setPosition(0, getHeight(), 10);

      amountLabel1.setFontScale(0.55f);
      // The label shows the range that giveBananaReward draws from, e.g. a first-reward count of
      // 200 reads x50~200.
      amountLabel1.setText("x50~" + item.getRewards().get(0).getCount());

      freeButton = ClickableButton.ButtonFactory.createDefaultWideAdButton("Free");
      addActor(freeButton);
      freeButton.clickListener = (button) -> {
        showFreeAd(item, button);
      };
      freeButton.setPosition(getWidth() / 2, 15, 1);

      // Sits at the free button's position; after refreshButtons runs, only one of the two is
      // visible.
      adButton = ClickableButton.ButtonFactory.createDefaultPlainButton("");
      addActor(adButton);
      adButton.setPosition(getWidth() / 2, 15, 1);
      // On each interval tick, while visible, the text is refreshed from ShopManager's countdown
      // for ad slot 2, the slot recorded after a banana ad.
      adButton.addAction(new IntervalAction(1) {
        @Override
        public void onTick() {
          if (adButton.isVisible()) {
            adButton.label.setText(ShopManager.getAdCountdownText(2));
          }
        }
      });
      GameUiUtils.setDisabled(adButton);
      refreshButtons();
    } else {
      // For paid items the icon field supplies the price text, e.g. an icon of 0.99 gives $0.99.
      // For special items, refreshButtons parses the same field as the ad limit.
      buyButton = ButtonFactory.createLvButton(168, 48, "$" + item.getIcon(), 26, GameUiUtils.rgbColor(255, 243, 221));
      addActor(buyButton);
      buyButton.setPosition(getWidth() / 2, 15, 1);
      buyButton.addListener(new ActorHighlightListener(actor->{
        onPayClick(item, payInfo, actor);
      }));
    }
  }

  private void giveBananaReward() {
    Array<OwnedItem> rewards = new Array<>();
    rewards.add(new OwnedItem(ItemType.Banana,
            RandomUtils.randomInt(50, item.getRewards().get(0).getCount())));
    RewardDialog.showDialogWithMode(TrackingEvent.of("ShopFreeAds","ShopFreeAds"), rewards, 0, null, null, VipTier.None);
  }

  private void requestPurchase() {
    RewardDialog.showDialogWithMode(TrackingEvent.of("ShopBuy", "ShopBuy" + item.getId()), item.getRewards(), 0, null, null, VipTier.None);
  }

  /**
   * An ad that was not completed changes nothing. On success the slot-2 ad time is stored before
   * the grant so the countdown has a start, then the play index is raised and the buttons are
   * re-evaluated.
   */
  private void onFreeAdResult(ShopItem item, Boolean result) {
    if (result) {
      ShopManager.recordAdTime(2);
      giveBananaReward();
      ShopManager.increasePlayIndex(item.getId());
      refreshButtons();
    }
  }

  private void showFreeAd(ShopItem item, ClickableButton button) {
    com.badlogic.gdx.util.AdManager.showRewardAdOptional("Shoprandombananas", (result) -> {
      onFreeAdResult(item, result);
    }, true);
  }

  private void onPayResult(ShopItem item, SceneName payInfo, String productId, String arg) {
    // an empty order id means the purchase was not paid
    if (productId == null || productId.isEmpty()) return;
    requestPurchase();
    // The tracked amount is the digits parsed out of the description, the same text sent as the
    // product key to requestUserInfo.
    Analytics.trackOrder(productId, ParseUtils.parseDigits(item.getDescription()), item.getDescription(), "ShopBanana", payInfo.name);
  }

  private void onPayClick(ShopItem item, SceneName payInfo, Actor actor) {
    // In debug mode the rewards are granted at once under a fixed order id, and no purchase
    // request or click log is made.
    if (DebugSettings.debug) {
      requestPurchase();
      Analytics.trackOrder("oderId", ParseUtils.parseDigits(item.getDescription()), item.getDescription(), "ShopBanana", payInfo.name);
      return;
    }
    // The purchase is keyed by the item description and its callback runs onPayResult; the click
    // is logged right away, before any result arrives.
    AdManager.requestUserInfo(item.getDescription(), (productId, arg) -> {
      onPayResult(item, payInfo, productId, arg);
    });
    AdManager.logClickCharge("Shop", 0);
  }

  private void refreshButtons() {
    // Shows the disabled countdown button once the item's ad count reaches the limit parsed from
    // its icon field. With a limit of 3, an index of 3 shows the countdown and an index of 2 shows
    // Free. An unparsable icon gives 0, so the countdown always shows.
    if (ShopManager.getPlayIndex(item.getId()) >= ParseUtils.parseIntOr(item.getIcon(), 0)) {
      freeButton.setVisible(false);
      adButton.setVisible(true);
    } else {
      freeButton.setVisible(true);
      adButton.setVisible(false);
    }
  }
}
