/*
 * Runs a revive popup with a countdown that offers revival by watching a rewarded ad or by
 * spending bananas, and reports success through onReviveSuccess. The static reviveStage decides in
 * onShow which buttons appear and which entry of GameGlobals.thresholds sets the banana cost.
 * startCountdown attaches a per-frame Action that closes the dialog through handleBack when time
 * runs out. adInProgress freezes that countdown while an ad or the currency shop is open, and it
 * is cleared by the ad callback or by the shop's hide listener. onHide resets the countdown value.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.common.IconLabelButton;
import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.shop.ShopPanel;
import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.utils.Align;

public class ReviveDialog extends com.badlogic.gdx.layer.PopupLayer
{
    /**
     * Static and set outside this class. Stage 0 with a network connection offers both the ad and
     * the banana buttons, and any stage above 0 shows only the bonus group. The value also indexes
     * the cost table.
     */
    public static int reviveStage;
    DialogFrame dialogFrame;

    ScalableLabel countdownLabel;
    float countdown;
    boolean adInProgress = false;
    /**
     * Last whole second for which the tick sound played, compared against ceil(countdown) so the
     * sound plays once per second change.
     */
    int lastSecond = 0;
    ClickableButton freeAdButton;
    ClickableButton bananaReviveButton;
    IconLabelButton bananaBonus;
    Group bonusGroup;
    public com.badlogic.gdx.apis.VoidCallback onReviveSuccess;
    int reviveCost;
    LevelProgressBar reviveEffect;


    /**
     * Only a non-null true result revives and logs analytics. Any other result just clears
     * adInProgress so the countdown resumes.
     */
    private final Callback<Boolean> adCallback = new Callback<Boolean>() {
        @Override
        public void call(Boolean result) {
            if (result != null && result) {
                if(onReviveSuccess != null)
                    onReviveSuccess.call();
                com.badlogic.gdx.tinkingdata.Analytics.trackRevive(ConfigRegistry.currentLevel,"FreeAds",0);
                AdManager.logWatchDone("ReviveDialog");
            }
            adInProgress = false;
        }
    };

    public ReviveDialog() {
        Image blockLayer = createBackdrop();
        E1(blockLayer);

        Image frameImage = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png",  405, 430,55, 55,55, 55);
        dialogFrame = new DialogFrame(405, 430, "Help!", this,  frameImage);
        E1(dialogFrame);
        GameUiUtils.centerOn(dialogFrame, blockLayer);

        com.badlogic.gdx.spine.utils.SpineActor spineSkeleton = EffectManager.loadSpineSkeleton("spine/houzicf.json");
        dialogFrame.E1(spineSkeleton);
        spineSkeleton.setPosition(dialogFrame.E0() / 2, dialogFrame.s0() / 2 - 50, Align.center);
        spineSkeleton.setAnimation(0, true);

        Actor daojishi = GameUiUtils.loadImage("uinew/revive/daojishi.png");
        dialogFrame.E1(daojishi);
        daojishi.setPosition(dialogFrame.E0() / 2 + 105
                , dialogFrame.s0()  / 2  + 240, Align.center);


        countdownLabel = LabelFactory.createLabel("");
        dialogFrame.E1(countdownLabel);
        countdownLabel.O1(0.65f);
        countdownLabel.R1("9");
        countdownLabel.setFontColor(MiscUtils.colorFromRgb(0xFF, 0xF0, 0xCD));
        countdownLabel.M1(Align.center);
        GameUiUtils.centerOnActorWithOffset(countdownLabel, daojishi, 0, 2);


        com.badlogic.gdx.actor.ui.common.CurrencyShopButton revivePanel = new com.badlogic.gdx.actor.ui.common.CurrencyShopButton(false, com.badlogic.gdx.data.froms.SceneName.SceneNames.revive);
        E1(revivePanel);
        revivePanel.positionAtTopLeft();
        revivePanel.lock();


        freeAdButton = ClickableButton.ButtonFactory.createDefaultWideAdButton("Free");
        dialogFrame.E1(freeAdButton);
        freeAdButton.setPosition(dialogFrame.E0() / 2 - 90, 0, Align.center);
        freeAdButton.clickListener = this::onFreeReviveClicked;


        bananaReviveButton =  ClickableButton.ButtonFactory.createGreenButton(167, 52, "Free");
        dialogFrame.E1(bananaReviveButton);
        bananaReviveButton.setPosition(dialogFrame.E0() / 2 + 90
                , 0, Align.center);
        bananaReviveButton.label.O1(0.55f);
        bananaReviveButton.label.S0(20, 0);
        bananaReviveButton.clickListener = this::onBananaReviveClicked;

        Actor banana = GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
        bananaReviveButton.E1(banana);
        banana.n1(0.2f);
        banana.setPosition(bananaReviveButton.E0() / 2 - 40
                , bananaReviveButton.s0() / 2, Align.center);

        bonusGroup = GameUiUtils.createEmptyGroup();
        dialogFrame.E1(bonusGroup);
        // The "x 500" text is a placeholder; onShow overwrites it with the current reviveCost.
        bananaBonus = IconLabelButton.Factory.createGreenButton(260, 60, "uinew/ty-xiangjiao-icon.png", "x 500");
        bonusGroup.r1( bananaBonus.E0(), bananaBonus.s0());
        bonusGroup.E1(bananaBonus);
        bananaBonus.icon.n1(0.26f);
        bananaBonus.icon.S0(35,0);
        bananaBonus.label.S0(-10,0);
        bonusGroup.setPosition(dialogFrame.E0() / 2,10, Align.center);

        Image giftActor = GameUiUtils.loadImage("uinew/revive/zengsong.png");
        bonusGroup.E1(giftActor);
        GameUiUtils.setDisabled(giftActor);
        GameUiUtils.centerOnActorWithOffset(giftActor, bananaBonus, 155,58);
        bananaBonus.listener = this::onBonusClicked;

    }

    /**
     * Closing the shop only resumes the countdown. It does not retry the banana revive, so the
     * player must press the button again after buying.
     */
    private void onRevivePanelClosed(ShopPanel panel,com.badlogic.gdx.layer.PopupLayer hideActor) {
        panel.W0();
        adInProgress = false;
    }

    private void onFreeReviveClicked(ClickableButton button) {
        // With the debug flag set, the callback fires with true at once, reviving without showing
        // an ad.
        if (com.badlogic.gdx.setting.DebugSettings.skipAds) {
            adCallback.call(true);
            return;
        }
        // Without a network connection the click does nothing and the countdown keeps running.
        if (AdManager.isNetworkOk()) {
            // Set before the ad is requested so the countdown pauses until adCallback clears it.
            adInProgress = true;
            AdManager.logVideoClick("ReviveDialog");
            com.badlogic.gdx.util.AdManager.showRewardAdOptional("ReviveDialog", adCallback,true);
        }
    }
    private void onBananaReviveClicked(ClickableButton button) {
        tryReviveWithBananas();
    }

    /**
     * The bonus button follows the same banana path as bananaReviveButton.
     */
    private void onBonusClicked(IconLabelButton button) {
        tryReviveWithBananas();
    }

    private void onCountdownEnd() {
        handleBack();
    }

    @Override
    protected void onHide() {
        resetCountdown();
    }



    @Override
    protected void onShow() {
        // All three controls receive false first, then one layout is chosen. At stage 0 with a
        // network, the two buttons sit at ±90 from the centre. At stage 0 without a network, the
        // banana button is centred alone. At any later stage, the bonus group replaces it.
        freeAdButton.v1(false);
        bananaReviveButton.v1(false);
        bonusGroup.v1(false);
        if(reviveStage == 0 &&  AdManager.isNetworkOk()){
            bananaReviveButton.v1(true);
            freeAdButton.v1(true);
            freeAdButton.setPosition(dialogFrame.E0() / 2 - 90, 10, Align.center);
            bananaReviveButton.setPosition(dialogFrame.E0() / 2 + 90, 10, Align.center);
        }else{
            bananaReviveButton.v1(true);
            bananaReviveButton.setPosition(dialogFrame.E0() / 2, 10, Align.center);
            if(reviveStage > 0){
                bananaReviveButton.v1(false);
                bonusGroup.v1(true);
            }
        }

        // stages past the end of the table reuse the last cost
        reviveCost = GameGlobals.thresholds[reviveStage >= GameGlobals.thresholds.length ?
                GameGlobals.thresholds.length - 1 : reviveStage];
        // Costs of 10000 and above get label scale 0.45 instead of 0.55.
        if(reviveCost >= 10000){
            bananaReviveButton.label.O1(0.45f);
        } else {
            bananaReviveButton.label.O1(0.55f);
        }
        bananaReviveButton.label.R1( "x" + reviveCost );
        bananaBonus.label.R1( "x" + reviveCost);
    }

    /**
     * If the balance covers reviveCost, the bananas are subtracted and saved before
     * onReviveSuccess runs. Otherwise the countdown is paused and the currency shop is opened.
     */
    protected void tryReviveWithBananas() {
        if (com.badlogic.gdx.manager.SaveDataManager.getBananaEntry().value() >= reviveCost) {
            com.badlogic.gdx.manager.SaveDataManager.getBananaEntry().subtract(reviveCost);
            com.badlogic.gdx.manager.SaveDataManager.saveToFile();
            if(onReviveSuccess != null)
                onReviveSuccess.call();
            com.badlogic.gdx.tinkingdata.Analytics.trackRevive(
                    ConfigRegistry.currentLevel,
                    "Banana",
                    reviveCost);
        } else {
            adInProgress = true;
            ShopPanel currencyPopup = new ShopPanel(com.badlogic.gdx.data.froms.SceneName.SceneNames.revive);
            currencyPopup.setHideListener(hiddenLayer -> onRevivePanelClosed(currencyPopup, hiddenLayer));
            currencyPopup.showAndRegister();
        }
    }

    /**
     * Everything sits inside the null check, so only the first call builds and fills the bar.
     * Later calls with other values change nothing. prevThresholds serves as the maximum, and both
     * values go to updateProgress.
     */
    public void showReviveEffect(float thresholds,float prevThresholds) {
        if(reviveEffect == null){
            reviveEffect = new LevelProgressBar();
            reviveEffect. U1(true);
            dialogFrame.E1(reviveEffect);
            reviveEffect.i1(Align.center);
            reviveEffect.n1(1.3f);
            reviveEffect.setPosition( dialogFrame.E0() / 2,
                    dialogFrame.s0() / 2 + 110, Align.center);
            reviveEffect.setMaxValue(prevThresholds);
            reviveEffect.updateProgress(thresholds, prevThresholds);
        }
    }

    public void startCountdown() {
        // Starting at 9.5 makes the first tick show ceil(9.5) = "10". The Action finishes after
        // more than 9.5 seconds of unpaused time.
        countdown = 9.5f;
        countdownLabel.i0();
        countdownLabel.e0(new Action() {
            @Override
            public boolean act(float delta) {
                // Returning false keeps the Action running without consuming delta, which freezes
                // the countdown while an ad or the shop is open.
                if (adInProgress) return false;
                int remainingSeconds = (int) Math.ceil(countdown);
                if (lastSecond != remainingSeconds) {
                    lastSecond = remainingSeconds;
                    SoundManager.queueSound("mfx/fuhuodaojishi.mp3");
                }
                countdownLabel.R1(String.valueOf(remainingSeconds));
                countdown -= delta;
                // Returning true ends the Action after handleBack has been triggered through
                // onCountdownEnd, so it cannot fire twice.
                if (countdown < 0) {
                    onCountdownEnd();
                    return true;
                }
                return false;
            }
        });
    }
    public void resetCountdown() {
        // This value is replaced by 9.5 on the next startCountdown, and adInProgress is left
        // unchanged here.
        countdown = 10f;
        countdownLabel.i0();
    }
}
