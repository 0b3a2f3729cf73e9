/*
 * Popup that sells one prop type in two ways: a card on the left paid with bananas, and a card on
 * the right granted after an ad. Both cards send their clicks to onBuyClicked, which picks a
 * branch from the clicked card's free flag. The paid branch checks the banana balance against
 * getPrice and either opens the shop or deducts the price; the free branch waits for the ad
 * callback. Each success adds stock to the prop's save entry, saves, flies prop icons toward the
 * currency bar and sets bought.
 */
package com.badlogic.gdx.actor.ui.common;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.PressableSprite;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.shop.ShopPanel;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.froms.SceneName.SceneNames;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.tinkingdata.Analytics;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Align;

public class PropBuyDialog extends PopupLayer {
    /**
     * Set to true after a paid purchase or a confirmed free grant; nothing in this class sets it
     * back after the constructor's reset.
     */
    public boolean bought;
    /**
     * Disabled here; its position is the end point of the icon flight in spawnBananas.
     */
    private final CurrencyShopButton costBar;
    private final ItemType prop;

    public PropBuyDialog(ItemType prop) {
        Image backdrop = createBackdrop();
        addActor(backdrop);
        this.prop = prop;
        bought = false;

        // The paid card sits 200 units left of the backdrop center and the free card 200 units
        // right; the last constructor argument, true, marks the ad card.
        PropOfferCard leftCard = new PropOfferCard(this,prop, false);
        addActor(leftCard);
        GameUiUtils.centerOnActorWithOffset(leftCard, backdrop, -200, 0);
        PropOfferCard rightCard = new PropOfferCard(this,prop, true);
        addActor(rightCard);
        GameUiUtils.centerOnActorWithOffset(rightCard, backdrop, 200, 0);

        costBar = new CurrencyShopButton(false, SceneNames.levelStartProp);
        addActor(costBar);
        costBar.positionAtTopLeft();
        costBar.disable();

        PressableSprite closeButton = new PressableSprite("uinew/ty-guanbi.png");
        addActor(closeButton);
        closeButton.setPosition(getWidth() - closeButton.getWidth() / 2 - 15, getHeight() - closeButton.getHeight() / 2 - 15, Align.center);
        closeButton.clickListener = this::onCloseClicked;
    }

    /**
     * Animates count copies of the prop image from the clicked card to the currency bar. backdrop
     * is the card's icon, so its center is converted to stage coordinates through the card. Each
     * copy jumps up to 40 units on each axis and waits i * 0.12 s, so three copies leave at 0,
     * 0.12 and 0.24 s. It then flies for 0.4 s while shrinking to 0.5, plays the sound, pops to
     * 0.7, settles at 0.4 and is removed.
     */
    private void spawnBananas(int count, PropOfferCard leftCard, Image backdrop) {
        new Vector2();
        for (int i = 0; i < count; i ++) {
            Actor banana = prop.createImageAt(130, 130);
            Vector2 cardCenter = leftCard.localToStageCoordinates(new Vector2(backdrop.getX(Align.center), backdrop.getY(Align.center)));
            addActor(banana);
            banana.setPosition(cardCenter.x, cardCenter.y, Align.center);
            banana.addAction(sequence(
                Actions.moveBy(MathUtils.random(-40,40), MathUtils.random(-40,40), 0.1f),
                delay(i * 0.12f),
                parallel(
                    moveTo(costBar.getX() - 40, costBar.getY() - 35, 0.4f),
                    scaleTo(0.5f, 0.5f, 0.4f)
                    ),
                new CallAction() {
                    @Override
                    public void invoke() {
                        SoundManager.queueSound("mfx/banana.mp3");
                    }
                },
                Actions.scaleBy(0.2f, 0.2f, 0.1f),
                Actions.scaleBy(-0.3f, -0.3f, 0.06f),
                Actions.removeActor()
            ));
        }
    }


    /**
     * Ad callback for the free card: only a true result grants one unit, saves and flies a single
     * icon; false leaves the stock and bought unchanged.
     */
    private void onFreeConfirmed(PropOfferCard leftCard, Image backdrop, Boolean whichCard) {
        if (whichCard) {
            SaveDataManager.getEntry(prop).add(1);
            SaveDataManager.saveToFile();
            spawnBananas(1, leftCard, backdrop);
            bought = true;
        }
    }

    private void onCloseClicked(PressableSprite closeButton) {
        handleBack();
    }

    /**
     * leftCard is whichever card was clicked, and backdrop is that card's icon. The free branch
     * returns right after asking for the ad, because the grant happens later in onFreeConfirmed.
     */
    public void onBuyClicked(PropOfferCard leftCard, Image backdrop) {
        if (leftCard.free) {
            AdManager.showAdWithFallback("BuyProp", e -> onFreeConfirmed(leftCard, backdrop ,e), true);
            return;
        }

        int price = getPrice(prop);
        // Example: Magnet costs 1800, so a balance of 2000 drops to 200, the entry gains 3 and
        // three icons fly; a balance of 1700 opens the shop panel and deducts nothing.
        if (SaveDataManager.getBananaEntry().value() < price) {
            new ShopPanel(SceneNames.levelStartProp).showAndRegister();
        } else {
            SaveDataManager.getBananaEntry().subtract(price);
            // 当前sprite为某个prop的道具库存增加n次 prop.add()
            SaveDataManager.getEntry(prop).add(getCount());
            SaveDataManager.saveToFile();
            spawnBananas(getCount(), leftCard, backdrop);
            Analytics.trackBuyProp(ConfigRegistry.currentLevel, prop.getId(), getCount());
            bought = true;
        }
    }

    /**
     * Units granted per paid purchase: 3 for each of the three sellable props and 0 for any other
     * type, which then adds nothing and spawns no icons.
     */
    public int getCount() {
        if (prop == ItemType.Shield) {
            return 3;
        } else if (prop == ItemType.DoubleBanana) {
            return 3;
        } else if (prop == ItemType.Magnet) {
            return 3;
        }
        return 0;
    }

    /**
     * Banana price per purchase; other item types cost 0, so the balance check always passes for
     * them.
     */
    public int getPrice(ItemType prop) {
        if (prop == ItemType.Shield) {
            return 2400;
        } else if (prop == ItemType.DoubleBanana) {
            return 1500;
        } else if (prop == ItemType.Magnet) {
            return 1800;
        }
        return 0;
    }

    /**
     * Name shown on both cards; empty for item types outside the table.
     */
    public String getDisplayName() {
        if (prop == ItemType.Shield) {
            return "Shield";
        } else if (prop == ItemType.DoubleBanana) {
            return "Double Banana";
        } else if (prop == ItemType.Magnet) {
            return "Magnet";
        }
        return "";
    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void onShow() {

    }

    /**
     * One offer panel, 330 by 525. The free flag sets its count text to x1 and swaps the price
     * frame for a blue Free button. The outer dialog reads this private flag directly to choose
     * the purchase branch.
     */
    private static class PropOfferCard extends Group {
        private final Image propIcon;
        private final boolean free;

        public PropOfferCard(PropBuyDialog parentDialog, ItemType prop, boolean freeValue) {
            free = freeValue;

            Image background = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png", 330, 525, 55, 55, 55, 55);
            addActor(background);
            setSize(330, 525);

            propIcon = prop.createImageAt(130, 130);
            addActor(propIcon);
            propIcon.setPosition(getWidth()/2, getHeight()/2 + 150, Align.center);

            OutlinedLabel propCount = UiFactory.createCenteredLabel(40);
            addActor(propCount);
            propCount.setAlignment(Align.center);
            propCount.setText("x" + parentDialog.getCount());
            // The free card grants one unit, as in onFreeConfirmed, so this overwrites the count
            // text set just above.
            if (free) {
                propCount.setText("x1");
            }
            propCount.setColor(GameUiUtils.rgbColor(255, 243, 221));
            propCount.setPosition(getWidth()/2 + 90, getHeight()/2 + 120, Align.center);

            Image giftIcon = GameUiUtils.loadImage("uinew/shop-libaocaidai.png");
            addActor(giftIcon);
            giftIcon.setPosition(getWidth()/2, getHeight()/2 + 30, Align.center);

            OutlinedLabel propLabel = UiFactory.createCenteredLabel(32);
            addActor(propLabel);
            propLabel.setAlignment(Align.center);
            propLabel.setText(parentDialog.getDisplayName());
            propLabel.setColor(GameUiUtils.rgbColor(255, 243, 221));
            propLabel.setPosition(getWidth()/2, getHeight()/2 + 38, Align.center);

            // The description art is looked up by the prop's id, so each sellable prop needs a
            // matching buypropDesc image.
            Image descriptionIcon = GameUiUtils.loadImage("uinew/buypropDesc_" + prop.getId() + ".png");
            addActor(descriptionIcon);
            descriptionIcon.setPosition(getWidth()/2, getHeight()/2 - 100, Align.center);

            if (free) {
                IconLabelButton freeButton = IconLabelButton.Factory.createBlueButton(230, 73, "Free");
                addActor(freeButton);
                freeButton.setPosition(getWidth()/2, 10, Align.center);
                freeButton.icon.moveBy(20,0);
                freeButton.listener = button -> onFreeClicked(parentDialog, button);
                // Returning here keeps the free card from getting the price frame and its
                // listener.
                return;
            }

            Group priceButton = ButtonFactory.createImageFrame(230, 73);
            addActor(priceButton);
            priceButton.setPosition(getWidth()/2, 10, Align.center);

            Image currencyIcon = GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
            priceButton.addActor(currencyIcon);
            currencyIcon.setScale(0.25f);
            currencyIcon.setPosition(priceButton.getWidth()/2 - 60, priceButton.getHeight()/2, Align.center);

            OutlinedLabel priceLabel = UiFactory.createCenteredLabel(40);
            priceButton.addActor(priceLabel);
            priceLabel.setAlignment(Align.center);
            priceLabel.setText("x" + parentDialog.getPrice(prop));
            priceLabel.setColor(GameUiUtils.rgbColor(255, 243, 221));
            priceLabel.setPosition(priceButton.getWidth()/2 + 35, priceButton.getHeight()/2, Align.center);

            // Both click handlers pass the card and its icon, which onBuyClicked uses as the start
            // point of the flying icons.
            priceButton.addListener(new ActorHighlightListener(actor -> onPayClicked(parentDialog, actor)));
        }

        private void onFreeClicked(PropBuyDialog parentDialog, IconLabelButton button) {
            parentDialog.onBuyClicked(this, this.propIcon);
        }

        private void onPayClicked(PropBuyDialog parentDialog, Actor actor) {
            parentDialog.onBuyClicked(this, this.propIcon);
        }
    }
}
