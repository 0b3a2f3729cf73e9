/*
 * Builds a counter button with a background, a rocking banana icon, a count label, a plus icon and
 * a free-ad badge; tapping it opens a ShopScreen. The button hides itself while the shop is open
 * and shows itself again when the shop closes. update polls the banana record and, if
 * showFreeCount is set, the storage count, and redraws the label when a value differs from
 * lastCount. The badge's visibility is also recomputed in update, but only while the plus icon is
 * visible.
 */
package app.ui;

import app.core.ActionManager;
import app.core.LifeRecordManager;
import app.core.PlayerSettings;

import app.scene.ShopManager;

import app.shop.ShopScreen;

import app.input.TapListener;

import app.util.SpriteFactory;
import app.util.UiHelper;

import catalog.ShopItem;

import game.actors.GameActor;

import geometry.Interpolation;

import labels.ColorTarget;

import stage.Actor;
import stage.ActorGroup;

import actions.Actions;

import images.Sprite;

public class PowerUpButton extends ActorGroup {

    /**
     * Count last written to the label by update; it starts at 0, so a nonzero count is drawn on
     * the first frame.
     */
    private int lastCount;
    private final ColorTarget countLabel;
    private final Sprite plusIcon;
    private final Sprite freeAdIcon;
    private final TapListener shopButton;
    private boolean adWatched = false;
    /**
     * Chooses the label's source: the storage count shown as "x N" when true, the banana total
     * otherwise.
     */
    private final boolean showFreeCount;

    public PowerUpButton(boolean showFreeCount, ShopItem shopItem) {
        setTransform(false);
        this.showFreeCount = showFreeCount;
        Actor background = SpriteFactory.loadImage("uinew/nei-shuliangdi.png");
        plusIcon = SpriteFactory.loadImage("uinew/jia.png");
        plusIcon.setScale(0.8f);
        addActor(background);
        setSize(background.getWidth(), background.getHeight());
        SpriteFactory.disableTouch(plusIcon);
        // Positioned now but added to the group only after the count label is added.
        plusIcon.setPosition(62.0f, 13.0f, 1);
        // The listener is kept in a field so onPanelHidden can remove it later.
        shopButton = new TapListener(actor -> openPopup(shopItem, actor));
        addListener(shopButton);

        Actor bananaIcon = SpriteFactory.loadImage("uinew/icon1.png");
        addActor(bananaIcon);
        SpriteFactory.disableTouch(bananaIcon);
        bananaIcon.setPosition(28.0f, 37.0f, 1);
        bananaIcon.setOrigin(1);
        bananaIcon.setScale(0.6f);
        bananaIcon.addAction(Actions.repeat(-1, Actions.sequence(
                Actions.rotateByEased(-15,0.5f, Interpolation.smooth),
                Actions.rotateByEased(15,0.5f, Interpolation.smooth))));
        countLabel = UiHelper.createFontLabelSized(30);
        SpriteFactory.setFontColor(countLabel, UiHelper.colorCream);
        // A six-digit placeholder is set before the label is aligned and placed; the real count
        // replaces it a few lines down.
        countLabel.setText("999999");
        addActor(countLabel);
        countLabel.setAlignment(16);
        countLabel.setScale(0.95f);
        countLabel.setPosition(getWidth() - 20f + 5f, getHeight() / 2.0f - 2, 16);
        if (showFreeCount) {
            countLabel.setText("x " + PlayerSettings.storage.getCount());
        } else {
            countLabel.setText(String.valueOf(LifeRecordManager.getBananaRecord2().getBananas()));
        }
        SpriteFactory.disableTouch(countLabel);
        addActor(plusIcon);
        freeAdIcon = SpriteFactory.loadImage("uinew/zhu-shop-free.png");
        addActor(freeAdIcon);
        freeAdIcon.setPosition(getWidth() / 2f + 20, getHeight() / 2f - 65, 1);
    }
    /**
     * Shows the button again and removes the shop screen that openPopup created; the closing
     * source passed in is not used.
     */
    private void restoreAfterAd(ShopScreen shopScreen, GameActor actor) {
        setVisible(true);
        shopScreen.remove();
    }

    /**
     * Hides the button while the shop screen is open; the closed callback captures this screen so
     * restoreAfterAd removes that same instance.
     */
    private void openPopup(ShopItem shopItem, Actor actor) {
        setVisible(false);
        ShopScreen shopScreen = new ShopScreen(shopItem);
        shopScreen.setOnClosed(source -> restoreAfterAd(shopScreen, source));
        shopScreen.show();
    }

    /**
     * After this, taps no longer open the shop. Because update refreshes the badge only while the
     * plus icon is visible, the badge stays hidden.
     */
    public void onPanelHidden() {
        plusIcon.setVisible(false);
        removeListener(shopButton);
        freeAdIcon.setVisible(false);
    }

    /**
     * Once set, adWatched is never cleared here, so update keeps the badge hidden for the rest of
     * this button's life.
     */
    public void markAdWatched() {
        adWatched = true;
        freeAdIcon.setVisible(false);
    }

    @Override
    public void update(float delta) {
        if (lastCount != LifeRecordManager.getBananaRecord2().getBananas()) {
            lastCount = LifeRecordManager.getBananaRecord2().getBananas();
            // Counts of 100000 and above use the smaller font: 99999 draws at 0.55 and 100000 at
            // 0.45.
            countLabel.setFontScale(lastCount >= 100000 ? 0.45f : 0.55f);
            countLabel.setText(String.valueOf(lastCount));
        }
        if (showFreeCount && lastCount != PlayerSettings.storage.getCount()) {
            lastCount = PlayerSettings.storage.getCount();
            countLabel.setFontScale(lastCount < 100000 ? 0.55f : 0.45f);
            countLabel.setText("x " + lastCount);
        }
        if (freeAdIcon != null && plusIcon.isVisible()) {
            // The badge is shown only while the shop reports a pending ad and markAdWatched has
            // not been called.
            freeAdIcon.setVisible(ShopManager.isPlayAdPending() && !adWatched);
        }
        super.update(delta);
    }

    public void alignToTopEdge() {
        // Places the button 12 units in from the left and 10 units below the height of
        // ActionManager's current action.
        setPosition(12.0f, ActionManager.getCurrentAction().getHeight() - 10.0f, 10);
    }
}
