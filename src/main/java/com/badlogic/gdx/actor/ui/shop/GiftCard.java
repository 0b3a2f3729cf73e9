/*
 * Builds a gift-pack shop card that lists its rewards, in one of two modes. A special item is
 * earned by watching reward ads: a progress button shows watched/required, and after each ad a
 * two-minute cooldown swaps in a disabled countdown button; the ad that reaches the requirement
 * grants the whole reward list. Other items get a price button whose purchase flow grants the
 * rewards once an order id returns. Ad progress and ad time are read from ShopManager by item id
 * and ad slot 1.
 */
package com.badlogic.gdx.actor.ui.shop;

import com.badlogic.gdx.tinkingdata.Analytics;

import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.data.VipTier;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.actor.ui.gameplay.ShopManager;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.util.ServerClock;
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

public class GiftCard extends Group {

  ShopItem item;
  /**
   * Set only for special items; refreshButtons needs both buttons.
   */
  ClickableButton progressButton;
  ClickableButton countdownButton;
  /**
   * Two minutes (120000 ms) between free gift ads; refreshButtons compares it with the time
   * elapsed since ShopManager's slot-1 ad time.
   */
  long cooldownMillis = 2 * 60 * 1000;

  public GiftCard(ShopItem item, SceneName payInfo) {
    this.item = item;

    Image background = GameUiUtils.createDibanImage(326, 525);
    setSize(background.getWidth(), background.getHeight());
    addActor(background);

    Actor ribbon = GameUiUtils.loadImage("uinew/shop/dui.png");
    addActor(ribbon);
    ribbon.setPosition(getWidth() / 2, getHeight() - 108, 1);

    Actor giftTitle = GameUiUtils.loadImage("uinew/shop-libaocaidai.png");
    addActor(giftTitle);
    giftTitle.setPosition(getWidth() / 2, getHeight() / 2 + 40, 1);

    OutlinedLabel titleLabel = UiFactory.createCenteredLabel(30);
    addActor(titleLabel);
    titleLabel.setAlignment(1);
    titleLabel.setText(item.getName());
    titleLabel.setColor(GameUiUtils.rgbColor(255, 228, 180));
    titleLabel.setPosition(getWidth() / 2, getHeight() / 2 + 48, 1);

    Array<OwnedItem> rewards = item.getRewards();
    // The first reward is drawn with the banana icon beside its count, whatever its type.
    OwnedItem reward = rewards.get(0);
    Image reward1 = GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
    addActor(reward1);
    reward1.setOrigin(1);
    reward1.setScaling(Scaling.fill);
    reward1.setSize(60, 60);
    reward1.setPosition(getWidth() / 2 - 55, getHeight() / 2 - 22, 1);

    OutlinedLabel amountLabel1 = UiFactory.createCenteredLabel(30);
    addActor(amountLabel1);
    amountLabel1.setAlignment(8);
    amountLabel1.setText("x" + reward.getCount());
    amountLabel1.setColor(GameUiUtils.rgbColor(255, 228, 180));
    GameUiUtils.centerOnActor(amountLabel1, reward1);
    amountLabel1.moveBy(40, 0);

    if (rewards.size > 1) { // more rewards
      // Extra rewards alternate columns and step down 35 px each, because (i-1)/2f is a float
      // division. With card center (cx, cy), the icon centers land at: i=1 at (cx-100, cy-100),
      // i=2 at (cx+40, cy-135), i=3 at (cx-100, cy-170).
      for (int i = 1; i < rewards.size; i++) {
        OwnedItem reward1b = rewards.get(i);
        Actor rewardIcon = reward1b.type.createImageAt(50, 50);
        addActor(rewardIcon);
        rewardIcon.setPosition(getWidth() / 2 + ((i - 1) % 2 == 0 ? -70 : 70) - 30, getHeight() / 2 - 100 - (i - 1) / 2f * 70, 1);

        OutlinedLabel amountLabel = UiFactory.createCenteredLabel(30);
        addActor(amountLabel);
        amountLabel.setAlignment(8);
        amountLabel.setText("x" + rewards.get(i).getCount());
        amountLabel.setColor(GameUiUtils.rgbColor(255, 228, 180));
        GameUiUtils.centerOnActor(amountLabel, rewardIcon);
        amountLabel.moveBy(40, -5);
      }
    }

    Actor buyButton;
    if (item.isSpecial()) {
      // The label reads watched/required, e.g. 1/3 when the icon field holds 3 and one ad has been
      // watched.
      progressButton = ClickableButton.ButtonFactory.createDefaultTallAdButton(ShopManager.getPlayIndex(item.getId()) + "/" + item.getIcon());
      addActor(progressButton);
      progressButton.clickListener = (button) -> {
        showFreeGiftAd(item, button);
      };
      progressButton.setPosition(getWidth() / 2, 15, 1);

      countdownButton = ClickableButton.ButtonFactory.createPlainButton(240, 65, "");
      addActor(countdownButton);
      countdownButton.setPosition(getWidth() / 2, 15, 1);
      countdownButton.label.setFontScale(0.78f);
      // On each tick while visible, the text is set from ShopManager's slot-1 countdown and
      // refreshButtons then runs. That call can replace the text with the remaining cooldown, or
      // hide this button once the cooldown ends.
      countdownButton.addAction(new IntervalAction(1) {
        @Override
        public void onTick() {
          if (countdownButton.isVisible()) {
            countdownButton.label.setText(ShopManager.getAdCountdownText(1));
            refreshButtons();
          }
        }
      });
      GameUiUtils.setDisabled(countdownButton);
      refreshButtons();
    } else {
      // For paid items the icon field is the price text; for special items the same field is the
      // ad requirement.
      buyButton = ButtonFactory.createLvButton(240, 65, "$" + item.getIcon(), 36, GameUiUtils.rgbColor(255, 243, 221));
      addActor(buyButton);
      buyButton.setPosition(getWidth() / 2, 15, 1);
      buyButton.addListener(new ActorHighlightListener(actor -> {
        onPayClick(item, payInfo, actor);
      }));
    }
  }

  private void requestPurchase() {
    // Grants the item's rewards through RewardDialog, with doNothing as the dialog's callback;
    // used both for paid orders and when the ad requirement is met.
    RewardDialog.showDialogWithMode(TrackingEvent.of("ShopGiftBuy", "ShopGiftBuy" + item.getId()), item.getRewards(), 0, null, GiftCard::doNothing, VipTier.None);
  }

  private void onFreeGiftAdResult(ShopItem item, Boolean result) {
    if (result) {
      // The index is raised before the comparison, so the ad that makes it equal the requirement
      // is the one that grants the gift. For example, with a requirement of 3 and an index of 2
      // beforehand, the index becomes 3 and the rewards show.
      ShopManager.increasePlayIndex(item.getId());
      // Recording the ad time is what makes refreshButtons start the two-minute cooldown.
      ShopManager.recordAdTime(1);

      if (ShopManager.getPlayIndex(item.getId()) >= ParseUtils.parseIntOr(item.getIcon(), 0)) {
        refreshButtons();
        requestPurchase();
      } else {
        // The progress label is updated first; refreshButtons then shows the countdown button,
        // since the ad time was just recorded.
        progressButton.label.setText(ShopManager.getPlayIndex(item.getId()) + "/" + item.getIcon());
        refreshButtons();
      }
    }
  }

  private void showFreeGiftAd(ShopItem item, ClickableButton button) {
    com.badlogic.gdx.util.AdManager.showRewardAdOptional("ShopFreeGift", (result) -> {
      onFreeGiftAdResult(item, result);
    }, true);
  }

  private void onPayResult(ShopItem item, SceneName payInfo, String productId, String arg) {
    // an empty order id means the purchase was not paid
    if (productId == null || productId.isEmpty()) return;
    requestPurchase();
    Analytics.trackOrder(productId, ParseUtils.parseDigits(item.getDescription()), item.getDescription(), "ShopGift", payInfo.name);
  }

  private void onPayClick(ShopItem item, SceneName payInfo, Actor actor) {
    // Debug mode grants the rewards directly and tracks no order.
    if (DebugSettings.debug) {
      requestPurchase();
    } else {
      // The click is logged before the purchase request, whatever its outcome.
      AdManager.logClickCharge("Level", 1);
      AdManager.requestUserInfo(item.getDescription(), (productId, arg) -> {
        onPayResult(item, payInfo, productId, arg);
      });
    }
  }

  private static void doNothing() {}

  private void refreshButtons() {
    // Three states. If the requirement is reached, the countdown button shows. Otherwise, inside
    // the cooldown, the countdown shows the remaining time: an ad 30 s ago leaves 120000 - 30000 =
    // 90000 ms, formatted by formatDuration. Otherwise the progress button shows.
    if (ShopManager.getPlayIndex(item.getId()) >= ParseUtils.parseIntOr(item.getIcon(), 0)) {
      progressButton.setVisible(false);
      countdownButton.setVisible(true);
    } else {
      long t = ServerClock.now();
      if (t - ShopManager.getAdTime(1) < cooldownMillis) {
        progressButton.setVisible(false);
        countdownButton.setVisible(true);
        long interval = cooldownMillis - (t - ShopManager.getAdTime(1));
        countdownButton.label.setText(GameUiUtils.formatDuration(interval));
      } else {
        progressButton.setVisible(true);
        countdownButton.setVisible(false);
      }
    }
  }
}
