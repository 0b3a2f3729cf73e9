/*
 * Builds a popup with a level header, a close button, a Start button and a gift box. Both buttons
 * and the back key go through handleBack, which refuses while giftClicked is set. Touching the
 * gift sets that flag and asks AdManager for an ad. A false or null result clears the flag again.
 * A true result runs playGiftAnimation, which picks a random item type, queues it in
 * GameLevelLayer.pendingPowerUps, plays the reveal on a new item image and ends with hide().
 * onShow fills the score label from the current level's config.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigManager;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;

public class WinScreenStart extends com.badlogic.gdx.layer.PopupLayer  {
    Image background;

    Image titleBar;

    Label scoreLabel;

    Image levelBadge;

    Image closeButton;
    /**
     * A bound method reference set during field initialization, so the gift listener's
     * onGiftResult calls playGiftAnimation on this instance.
     */
    private final com.badlogic.gdx.apis.VoidCallback onRewardCallback = this::playGiftAnimation;

    Image startButton;

    /**
     * Created with the field, before the constructor body runs, so the constructor and
     * buildGiftBox can add children to it at once.
     */
    Group contentGroup = new Group();

    Image giftImage;

    Image adsIcon;

    Image pointerHand;

    /**
     * Set on a gift touch and cleared again if the ad does not succeed. While set, it blocks further
     * gift touches and every handleBack call.
     */
    boolean giftClicked;

    public WinScreenStart() {

        createBackdrop();

        contentGroup.U1(false);
        E1(contentGroup);

        background = GameUiUtils.loadImage("xpic/diban-1.png");
        contentGroup.E1(background);
        // titleBar, closeButton, startButton and giftDi all read their positions from background,
        // so background must be placed before them.
        background.setPosition(E0()/2 + 15, s0() / 2, Align.center);

        //uinew/tiban.png
        titleBar = GameUiUtils.loadImage("uinew/tiban.png");
        contentGroup.E1(titleBar);
        titleBar.setPosition(E0()/2,background.H0() + background.s0() - 80,Align.center);


        levelBadge = GameUiUtils.loadImage("uinew/Level.png");
        contentGroup.E1(levelBadge);
        // centerOnActor reads titleBar, so titleBar has to be placed first; the S0(-30, 5) shift
        // is applied after it.
        GameUiUtils.centerOnActor(levelBadge, titleBar);
        levelBadge.S0(-30, 5);

        scoreLabel = UiFactory.createNumberLabel();
        contentGroup.E1(scoreLabel);
        // "999" remains the text when onShow finds level 0; every other level replaces it with the
        // config value.
        scoreLabel.R1("999");
        scoreLabel.M1(Align.center);

        // Left-aligned 40 units past a sum read from levelBadge, so this must follow the badge's
        // centerOnActor and S0 calls.
        scoreLabel.setPosition(levelBadge.F0() + levelBadge.E0() + 40, levelBadge.H0() + levelBadge.s0() / 2, Align.left);


        closeButton = GameUiUtils.loadImage("uinew/guan.png");
        contentGroup.E1(closeButton);
        closeButton.setPosition(background.F0() + background.E0()  - 60,
                background.H0() + background.s0() - 110, Align.center);
        closeButton.g0(new ActorHighlightListener(this::onCloseClicked));


        //uinew/anniu-1.png
        startButton = GameUiUtils.loadImage("uinew/anniu-1.png");
        contentGroup.E1(startButton);
        // Its bottom is anchored 65 units above a value read from background; startLabel is then
        // placed from startButton, so this must come first.
        startButton.setPosition( E0() / 2 , background.H0()+65, Align.bottom);
        startButton.g0(new ActorHighlightListener(this::onStartClicked));

        //Start
        com.badlogic.gdx.actor.ui.OutlinedLabel startLabel = UiFactory.createEmptyLabel();
        contentGroup.E1(startLabel);
        startLabel.R1("Start");
        startLabel.M1(Align.center);
        GameUiUtils.setLabelColor(startLabel,UiFactory.lightColor);
        GameUiUtils.centerOnActor(startLabel, startButton);
        startLabel.S0(0,5);
        // Runs last because the gift box reads background and adds giftDi and freeLabel to
        // contentGroup.
        buildGiftBox();
    }


    private void buildGiftBox(){

        // giftGroup is handed to the layer's own E1, while giftDi and freeLabel go to
        // contentGroup; playGiftAnimation starts separate actions on contentGroup, adsIcon and
        // pointerHand.
        Group giftGroup = new Group();

        Actor giftDi = GameUiUtils.loadImage("uinew/lihe-di.png");
        contentGroup.E1(giftDi);
        giftDi.setPosition(E0() / 2 , background.H0()+160, Align.bottom);
        // giftGroup gets giftDi's E0 and s0 here, and the child placements below read giftGroup's
        // E0 and s0, so this call must come before them.
        giftGroup.r1(giftDi.E0(), giftDi.s0());

        giftImage = GameUiUtils.loadImage("uinew/lihe.png");
        adsIcon = GameUiUtils.loadImage("uinew/ads-1.png");
        pointerHand = GameUiUtils.loadImage("uinew/shouzhi.png");
        Actor freeLabel = GameUiUtils.loadImage("uinew/Free.png");


        giftGroup.E1(adsIcon);
        contentGroup.E1(freeLabel);
        giftGroup.E1(giftImage);
        giftGroup.E1(pointerHand);
        E1(giftGroup);
        giftGroup.k1(giftDi.F0(), giftDi.H0());
        adsIcon.setPosition(0, giftDi.s0(), Align.topLeft);
        freeLabel.k1(giftDi.F0() + 10, giftDi.H0() + 5);
        giftImage.setPosition(giftGroup.E0() / 2, 40, Align.bottom);
        pointerHand.setPosition(giftGroup.E0() / 2, giftGroup.s0() / 2, Align.topLeft);

        // A repeat count of -1 loops forever; the two k steps take opposite arguments, (60, -40)
        // and then (-60, 40), each over 0.5.
        pointerHand.e0(
                Actions.repeat(-1, Actions.F(
                        Actions.k(60, -40, 0.5f),
                        Actions.k(-60, 40, 0.5f))));
        GameUiUtils.setDisabled(pointerHand);

        giftImage.i1( Align.bottom);
        giftImage.e0(
                Actions.repeat(-1,
                        Actions.J(
                            Actions.C(1.1f, 0.9f, 0.15f),  // Squash down
                            Actions.C(0.9f, 1.1f, 0.15f),  // Stretch up
                            // Medium bounce
                            Actions.C(1.05f, 0.95f, 0.1f),
                            Actions.C(0.95f, 1.05f, 0.1f),
                            Actions.B(1.0f, 1.0f),
                            Actions.e(2f)
        )));

        giftGroup.g0(new InputListener(){
            // Only a true result plays the reward; false and null both clear giftClicked, so the
            // gift can be touched again and handleBack works again.
            private void onGiftResult(Boolean result) {
                if (result != null && result) {
                    onRewardCallback.call();
                } else {
                    giftClicked = false;
                }
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch while an ad is pending is ignored, so one gift cannot start two ads.
                if(giftClicked)
                    return false;
                giftClicked = true;
                com.badlogic.gdx.util.AdManager.showAdWithFallback("GiftClick",this::onGiftResult, true);
                // Returning false leaves the touch unclaimed, so this listener gets no touchUp or
                // drag events for it; only the flag guards against repeats.
                return false;
            }
        });

    }
    /**
     * clickedActor is not used; whether the layer closes is decided by handleBack.
     */
    private void onCloseClicked(Actor clickedActor) {
        handleBack();
    }


    /**
     * Start does the same as close: both go through handleBack and are refused while giftClicked
     * is set.
     */
    private void onStartClicked(Actor clickedActor) {
        handleBack();
    }

    @Override
    public boolean handleBack() {
        // While giftClicked is set, the back key and both buttons cannot close the layer. After a
        // successful ad, the reveal's final hide() is the only close path in this class.
        if(giftClicked)
            return false;
        return super.handleBack();
    }

    @Override
    protected void onShow() {
        int level = ConfigRegistry.currentLevel;
        // Level 0 has no header, so score, badge and title bar are hidden. Other levels show
        // getMainGroupId (levelShowId) from that level's config, not the raw level number.
        if(level == 0){
            scoreLabel.v1(false);
            levelBadge.v1(false);
            titleBar.v1(false);
        }else{
            scoreLabel.R1(String.valueOf(ConfigManager.getConfig(com.badlogic.gdx.config.LevelConfig.class,level).getMainGroupId()));
        }
    }

    @Override
    protected void onHide() {

    }

    /**
     * Run by the level once its HUD is built: shows this layer.
     */
    public com.badlogic.gdx.apis.Callback<WinScreenStart> getStartCallback() {
        // An unbound method reference: the callback calls show on whichever WinScreenStart it is
        // passed, not necessarily this instance.
        return WinScreenStart::show;
    }
    /**
     * Reached only through onRewardCallback after a true ad result, while giftClicked is still
     * set.
     */
    protected void playGiftAnimation() {
        contentGroup.e0(
                Actions.F(
                        Actions.h(0.3f),
                        Actions.t()));
        giftImage.i0();
        adsIcon.e0(
                Actions.F(
                        Actions.h(0.3f),
                        Actions.t()));
        pointerHand.e0(
                Actions.F(
                        Actions.h(0.3f),
                        Actions.t()));
        giftImage.e0(
                Actions.E(
                        Actions.s(
                                Actions.C(2.0f ,2.0f, 0.4f),
                                Actions.h(0.39f))));

        // One of four item types is chosen by RandomUtils.randomIndex(4). It is stored in
        // GameState.currentType and appended to pendingPowerUps, so each reward adds one entry.
        GameState.currentType =  new com.badlogic.gdx.data.ItemType[]{
                com.badlogic.gdx.data.ItemType.Magnet,
                com.badlogic.gdx.data.ItemType.Shield,
                com.badlogic.gdx.data.ItemType.DoubleBanana,
                com.badlogic.gdx.data.ItemType.ColorBanana
        }[RandomUtils.randomIndex(4)];
        GameLevelLayer.pendingPowerUps.add(GameState.currentType);
        // The image comes from the chosen type's getImagePath, so the picture matches the queued
        // power-up.
        Image giftItem = GameUiUtils.loadImage(GameState.currentType.getImagePath());

        giftImage.v0().E1(giftItem);
        giftItem.setPosition(giftImage.F0() + giftImage.E0() / 2
                , giftImage.H0() + giftImage.s0() / 2,Align.center);
        giftItem.n1(0);
        giftItem.i1(Align.center);


        giftItem.e0(
                Actions.J(
                        Actions.C(1.3f ,1.3f, 0.2f),
                        Actions.e(0.3f),
                        Actions.C(1.0f ,1.0f, 0.2f),
                        Actions.e(0.2f),
                        Actions.s(
                                Actions.C(0.0f ,0.0f, 0.2f),
                                Actions.h(0.2f)),
                        new com.badlogic.gdx.action.CallAction(){
                            @Override
                            public void invoke() {
                                // Called from the last action in giftItem's chain; giftClicked is
                                // not cleared on this path.
                                hide();
                            }
                        }

                )
        );


    }


}
