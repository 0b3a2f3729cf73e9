/*
 * Revive dialog offering two ways back into play: a rewarded video through freeButton, or paying
 * the revive cost in bananas through adButton or costButton. onShow picks which buttons show from
 * the static reviveLevel and sets the price from GameState.bounds. Each successful path calls
 * onRevived. With too few bananas, the bonus screen opens when an ad reward is available, and the
 * shop otherwise. A second close attempt calls LifeManager.refillLife before the dialog is
 * released.
 */
package app.scene;

import app.core.EffectAssets;
import app.core.EffectCache;
import app.core.GameState;
import app.core.LifeManager;
import app.core.LifeRecordManager;
import app.core.Session;
import app.game.GameApi;
import app.reward.InGameplayAdManager;
import app.shop.ShopScreen;
import app.ui.ActionButton;
import app.ui.ButtonWidget;
import app.ui.HeartBadge;
import app.ui.PowerUpButton;
import app.ui.TitledPopup;
import app.util.AdManager;
import app.util.LabelFactory;
import app.util.SpriteFactory;

import game.actors.GameActor;
import game.flags.Flags;

import geometry2.SpineActor;

import widgets.Sprite;

public class ReviveScreen extends GameActor {
    /**
     * Revive count for the run: 0 allows the video option when ads are supported, and higher
     * values show only costButton; it also indexes the price table.
     */
    public static int reviveLevel = 0;
    /**
     * Called on every successful revive, whether paid or from a finished video; it may be left
     * null.
     */
    public callback.Callback onRevived;
    private final TitledPopup dialog;
    private final ButtonWidget freeButton;
    private final ButtonWidget adButton;
    private final scene2d.ActorGroup lifeRow;
    private final ActionButton costButton;
    /**
     * Price set in onShow and read by tryRevive, so onShow must run before a purchase.
     */
    private int cost;

    private final SpineActor spineActor;


    /**
     * Turns true after the first close attempt builds the life-loss notice, so that notice is
     * built only once.
     */
    private boolean effectShown = false;


    /**
     * Created by showEffect on its first call; null until then.
     */
    private LevelProgressBar effect;


    public ReviveScreen() {
        this.spineActor = EffectAssets.loadEffectInstance("spine/houzicf.json");
        Sprite shadow = this.addShadow();
        this.addActor(shadow);

        this.dialog = new TitledPopup(405, 430, "Help!", this, app.panel.PanelFactory.createPopupBackground(405, 430));
        this.addActor(this.dialog);
        SpriteFactory.placeOver(dialog, shadow);


        this.dialog.addActor(this.spineActor);
        this.spineActor.setPosition(this.dialog.getWidth() / 2.0f, this.dialog.getHeight() / 2.0f - 50.0f, 1);
        this.spineActor.setAnimation(0,true);

        PowerUpButton corner = new PowerUpButton(false, placement.Placement.Source.REVIVE);
        this.addActor(corner);
        corner.alignToTopEdge();
        corner.markAdWatched();

        this.freeButton = ButtonWidget.ButtonFactory.createDefaultSmallAdButton("Free");
        this.dialog.addActor(this.freeButton);
        this.freeButton.setPosition(this.dialog.getWidth() / 2.0f - 90, 0, 1);

        freeButton.onClick = clicked -> this.onFreeClick(clicked);

        this.adButton = ButtonWidget.ButtonFactory.createGreenButton(167, 52, "Free");
        this.dialog.addActor(this.adButton);
        this.adButton.setPosition(this.dialog.getWidth() / 2.0f + 90, 0, 1);
        this.adButton.label.setFontScale(0.55F);
        this.adButton.label.moveBy(20.0F, 0.0F);
        adButton.onClick = clicked -> this.onAdClick(clicked);

        scene2d.Actor coinIcon = SpriteFactory.createSprite("uinew/ty-xiangjiao-icon.png");
        this.adButton.addActor(coinIcon);
        coinIcon.setScale(0.2f);
        coinIcon.setPosition(this.adButton.getWidth() / 2.0f - 40.0f, this.adButton.getHeight() / 2.0f, 1);

        this.lifeRow = SpriteFactory.createGroup();
        this.dialog.addActor(this.lifeRow);

        // The x 500 text is replaced in onShow with the current cost.
        this.costButton = ActionButton.ButtonFactory.createGreenButtonWithIcon(260, 60, "uinew/ty-xiangjiao-icon.png", "x 500");
        this.lifeRow.setSize(this.costButton.getWidth(), this.costButton.getHeight());
        this.lifeRow.addActor(this.costButton);
        this.costButton.icon.setScale(0.26f);
        this.costButton.icon.moveBy(35.0f, 0.0f);
        this.costButton.label.moveBy(-10.0f, 0.0f);
        this.lifeRow.setPosition(this.dialog.getWidth() / 2.0f, 10.0f, 1);

        Sprite lifeGiftIcon = SpriteFactory.createSprite("uinew/revive/zengsong.png");

        this.lifeRow.addActor(lifeGiftIcon);
        SpriteFactory.disableTouch(lifeGiftIcon);
        SpriteFactory.positionRelative(lifeGiftIcon, this.costButton, 155.0f, 58.0f);
        this.costButton.clickListener = h -> this.onLifeClick(h);

    }

    /**
     * Closing the shop only removes the shop; this dialog stays open.
     */
    private static void closeDialog(ShopScreen shop, GameActor parent) {
        shop.remove();
    }

    private void onFreeClick(ButtonWidget clicked) {
        // When Flags.ready is set, the reward is granted at once without a video; if neither that
        // flag nor ad support holds, the tap does nothing.
        if (Flags.ready) {
            this.rewardCallback.onResult(true);
        } else if (GameApi.isSupported()) {
            GameApi.logVideoClick("ReviveDialog");
            AdManager.showRewardedVideo("ReviveDialog", this.rewardCallback, true);
        }
    }

    private void onAdClick(ButtonWidget clicked) {
        this.tryRevive();
    }

    private void onLifeClick(ActionButton clicked) {
        this.tryRevive();
    }

    // The first close attempt shows the life-loss notice instead of closing.
    @Override
    public boolean tryRelease() {
        // Session.skipLifeCheck skips both the notice and the life step.
        if (Session.skipLifeCheck) {
            return super.tryRelease();
        }

        if (this.effectShown) {
            // Second attempt: LifeManager.refillLife runs before the dialog is released.
            LifeManager.refillLife();
            return super.tryRelease();
        }

        // Hides the progress bar, if one was built, and the spine animation so the notice takes
        // their place.
        if (this.effect != null) {
            this.effect.setVisible(false);
        }
        this.spineActor.setVisible(false);

        scene2d.Actor leftImage = SpriteFactory.createSprite("uinew/buyLife/backgroundLightDark.png");
        this.addActor(leftImage);
        uiutil.Aligner.alignToWithOffset(leftImage, this.dialog, 2, 0, -15 + 80);
        leftImage.setTouchable(scene2d.Touchable.disabled);

        HeartBadge heart = new HeartBadge(172, "-1");
        this.addActor(heart);
        uiutil.Aligner.alignToWithOffset(heart, this.dialog, 2, 0, -80);

        heart.getValueLabel().setFontScale(1.5f, 1.5f);
        heart.setTouchable(scene2d.Touchable.disabled);

        text.TextLabel label = LabelFactory.createLabel("You will lose one life!");
        this.addActor(label);
        label.setAutoFit(true);
        label.setSize(285, 45f);
        uiutil.Aligner.alignToWithOffset(label, this.dialog, 4, 0, 100);
        label.setTouchable(scene2d.Touchable.disabled);
        this.effectShown = true;
        // Returns false so the dialog stays open for the notice.
        return false;
    }


    @Override
    protected void onBack() {

    }

    @Override
    protected void onShow() {
        // All three options start hidden, and the branches below show the right ones again.
        this.adButton.setVisible(false);
        this.freeButton.setVisible(false);
        this.lifeRow.setVisible(false);

        // First revive with ad support: freeButton on the left and adButton on the right, each 90
        // units from the centre.
        if (ReviveScreen.reviveLevel == 0 && GameApi.isSupported()) {
            this.adButton.setVisible(true);
            this.freeButton.setVisible(true);
            this.freeButton.setPosition(this.dialog.getWidth() / 2 - 90, 10.0f, 1);
            this.adButton.setPosition(this.dialog.getWidth() / 2 + 90, 10.0f, 1);
        } else {
            this.adButton.setVisible(true);
            this.adButton.setPosition(this.dialog.getWidth() / 2, 10.0f, 1);
            if (ReviveScreen.reviveLevel > 0) {
                this.adButton.setVisible(false);
                this.lifeRow.setVisible(true);
            }
        }
        // Clamps the index to the last price: with 3 entries in bounds, a reviveLevel of 5 uses
        // index 2.
        int reviveLevel = ReviveScreen.reviveLevel >= GameState.bounds.length ? GameState.bounds.length - 1 : ReviveScreen.reviveLevel;
        this.cost = GameState.bounds[reviveLevel];
        // Prices of five digits or more get a smaller font, 0.45 instead of 0.55, so x10000 and
        // longer fit the button.
        if (this.cost >= 10000) {
            this.adButton.label.setFontScale(0.45F);
        } else {
            this.adButton.label.setFontScale(0.55F);
        }
        this.adButton.label.setText("x" + this.cost);
        this.costButton.label.setText("x" + this.cost);
    }




    /**
     * Only an explicit true counts as a finished video; null or false grants nothing.
     */
    private final callback.ActorCallback<Boolean> rewardCallback = new callback.ActorCallback<Boolean>() {
        @Override
        public void onResult(Boolean finished) {
            if (finished != null && finished) {
                if (ReviveScreen.this.onRevived != null) {
                    ReviveScreen.this.onRevived.call();
                }
                // Logged with the source FreeAds and a cost of 0, since no bananas were spent.
                analytics.Analytics.logRevive(EffectCache.loaded, "FreeAds", 0);
                GameApi.logWatchDone("ReviveDialog");
            }
        }
    };

    protected void tryRevive() {
        // Pays when the balance covers the price: 600 bananas against a cost of 500 leaves 100,
        // which is saved before onRevived runs.
        if (LifeRecordManager.getBananaRecord2().getAmount() >= this.cost) {
            LifeRecordManager.getBananaRecord2().spend(this.cost);
            LifeRecordManager.saveData();
            if (this.onRevived != null) {
                this.onRevived.call();
            }
            analytics.Analytics.logRevive(EffectCache.loaded, "Banana", this.cost);
        } else {
            // With too few bananas, opens the bonus ad screen if an ad reward can be shown, and
            // the shop otherwise; neither revives by itself.
            if (InGameplayAdManager.canShowAdReward()) {
                BonusScreen free = new BonusScreen();
                free.show();
            } else {
                ShopScreen shop = new ShopScreen(placement.Placement.Source.REVIVE);
                shop.setCloseListener(parent -> ReviveScreen.closeDialog(shop, parent));
                shop.show();
            }
        }

    }

    public void showEffect(float totalScore, float highscore) {
        // Builds the bar only on the first call; later calls keep the first scores.
        if (effect == null) {
            effect = new LevelProgressBar();
            effect.setTransform(true);
            this.dialog.addActor(effect);
            effect.setOrigin(1);
            effect.setScale(1.3f);
            // Scaled to 1.3 about its origin and placed 110 units above the dialog's centre.
            effect.setPosition(this.dialog.getWidth() / 2.0f, this.dialog.getHeight() / 2.0f + 110.0f, 1);
            effect.setTotalScore(highscore);
            effect.setProgress(totalScore, highscore);
        }
    }

}
