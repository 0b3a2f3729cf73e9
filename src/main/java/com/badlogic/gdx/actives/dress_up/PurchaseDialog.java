/*
 * Popup for buying one costume part. It shows the part image, the currency icon and unlockCost,
 * and a confirm button. Confirming checks the player's Banana (type 1) or King (type 2) count
 * against the cost. If the count is short, the player is sent to the next level with a "need more"
 * message. Otherwise onPurchased marks the part unlocked, runs the callback and closes the popup.
 * Types other than 1 and 2 do nothing on confirm.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.actor.ui.common.KingPropBadge;
import com.badlogic.gdx.actor.ui.menu.LevelStartDialog;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.froms.SceneName.SceneNames;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MessagePopup;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.Align;

public class PurchaseDialog extends PopupLayer {

    CostumeSlot costume;
    DialogFrame buyButton;
    ClickableButton confirmButton;
    /**
     * May be null; onPurchased checks it before calling.
     */
    VoidCallback buyCallback;

    public PurchaseDialog(CostumeSlot slot, VoidCallback callback) {
        this.costume = slot;
        this.buyCallback = callback;

        // Tapping outside the frame closes the popup without buying.
        createBackdrop().g0(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleBack();
            }
        });

        com.badlogic.gdx.scenes.scene2d.ui.Image bg = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png", 405f, 370f, 55, 55, 55, 55);
        // Despite its name, this DialogFrame is the container for all the content below, which is
        // placed relative to its E0() and s0().
        buyButton = new DialogFrame(405f, 370f, "Purchase", this, bg);
        E1(buyButton);
        GameUiUtils.centerOnActorWithOffset(buyButton, this, 0, -35f);

        Actor guang = GameUiUtils.loadImage("uinew/guang.png");
        buyButton.E1(guang);
        guang.n1(0.32f);
        guang.l1(buyButton.E0() / 2f, buyButton.s0() / 2f + 40f, 1);

        com.badlogic.gdx.scenes.scene2d.ui.Image skin = GameUiUtils.loadImage(ParseUtils.format("uinew/syvinex/skin%d_%d.png", slot.costumeId, slot.item.partId));
        buyButton.E1(skin);
        GameUiUtils.scaleToHeight(skin, 140f);
        GameUiUtils.centerOnActor(skin, guang);

        Actor currencyIcon;
        // The icon height depends on the type: 80 for bananas and 42 for crowns. Any other type
        // falls back to an unscaled crown, even though confirming such a type does nothing.
        if(slot.item.unlockType == 1){
            currencyIcon = GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
            GameUiUtils.scaleToHeight(currencyIcon, 80f);
        }else if(slot.item.unlockType == 2){
            currencyIcon = GameUiUtils.loadImage("uinew/ty-win-huangguan-icon.png");
            GameUiUtils.scaleToHeight(currencyIcon, 42f);
        }else{
            currencyIcon = GameUiUtils.loadImage("uinew/ty-win-huangguan-icon.png");
        }
        buyButton.E1(currencyIcon);
        currencyIcon.l1(buyButton.E0() / 2f - 35f, 100f, 1);

        ScalableLabel costLabel = LabelFactory.createLabel("" + slot.item.unlockCost);
        buyButton.E1(costLabel);
        costLabel.setOutline(2, MiscUtils.colorFromRgb(69, 97, 46));
        costLabel.O1(0.65f);
        // The cost text sits 70 to the right of and 6 below the icon it is centred on.
        GameUiUtils.centerOnActorWithOffset(costLabel, currencyIcon, 70f, -6f);

        confirmButton = ClickableButton.ButtonFactory.createDefaultGreenButton("");
        buyButton.E1(confirmButton);
        confirmButton.l1(buyButton.E0() / 2f, 10f, 1);
        // The button is created with empty text; its action is onBuyClicked for this slot.
        confirmButton.clickListener = (btn) -> onBuyClicked(slot, btn);

        CurrencyShopButton currencyBar = new CurrencyShopButton(false, SceneNames.syviNex);
        currencyBar.disable();
        E1(currencyBar);
        currencyBar.positionAtTopLeft();
        Actor kt = new KingPropBadge();
        E1(kt);
        kt.l1((currencyBar.G0(16) + 20f), currencyBar.I0(Align.center), Align.left);
    }

    /**
     * The part is marked unlocked before the callback runs, so the row refresh it triggers
     * (CostumeSlot.refreshState, the count, Select/Preview) already sees the new state. handleBack
     * runs last to close the popup.
     */
    private void onPurchased(ItemType type) {
        type.addAmount(costume.item.unlockCost);
        SyviNexManager.markSkinPartUnlocked(costume.costumeId, costume.item.partId);
        if (buyCallback != null) {
            buyCallback.call();
        }
        handleBack();
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    /**
     * Example: with 40 bananas and a cost of 50, 40 < 50, so the player is redirected. With
     * exactly 50 the test fails and the purchase goes through.
     */
    private void onBuyClicked(CostumeSlot slot, ClickableButton btn) {
        if(slot.item.unlockType == 1){
            ItemType bananas = ItemType.Banana;
            if(bananas.getCount() < slot.item.unlockCost){
                // On a shortfall the whole top layer is hidden and a LevelStartDialog opens for
                // countUnlocked() + 1, so the player can earn more; nothing is unlocked.
                LayerManager.top().hideAll();
                int lev = ConfigEntries.countUnlocked() + 1;
                LevelStartDialog dialog = new LevelStartDialog(lev);
                LayerManager.top().E1(dialog);
                dialog.show();
                MessagePopup.showMessage("need more");
                return;
            }
            onPurchased(bananas);
        }else if(slot.item.unlockType == 2){
            ItemType kings = ItemType.King;
            // Logs the current King count before the comparison.
            DebugLog.log("Count : "+kings.getCount());
            if(kings.getCount() < slot.item.unlockCost){
                LayerManager.top().hideAll();
                int lev = ConfigEntries.countUnlocked() + 1;
                LevelStartDialog dialog = new LevelStartDialog(lev);
                LayerManager.top().E1(dialog);
                dialog.show();
                MessagePopup.showMessage("need more");
                return;
            }
            onPurchased(kings);
        }
    }

}
