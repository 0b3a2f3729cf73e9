/*
 * Builds a level-start panel with a close button, a start button, the current level number and an
 * animated gift that triggers a rewarded ad. Close and start both call tryRelease, which
 * giftClicked blocks. A rewarded ad runs giftRewarded: the main content fades out, the gift swells
 * away, and a random power-up pops up in its place and becomes the current slot. The screen then
 * deactivates at the end of that animation.
 */
package app.scene;

import actions.Actions;

import app.action.CallAction;
import app.core.ConfigManager;
import app.core.EffectCache;
import app.core.PlayerSettings;
import app.input.TapListener;
import app.progress.ItemType;
import app.util.AdManager;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import app.util.UiHelper;

import config.LevelConfig;

import game.actors.GameActor;

import widgets.NumberLabel;
import widgets.Sprite;

/**
 * Level start dialog with a gift that plays a rewarded ad. After the gift is rewarded, the screen
 * leaves only through deactivate at the end of the reward animation.
 */
public class HomeScreen extends GameActor {


    Sprite background;
    Sprite plate;
    Sprite levelImage;
    NumberLabel levelLabel;
    Sprite closeButton;
    Sprite startButton;
    Sprite giftImage;
    Sprite handImage;
    Sprite adsImage;

    /**
     * Set on a gift tap and cleared only when the ad grants no reward. While it is true,
     * tryRelease refuses to release.
     */
    boolean giftClicked;


    /**
     * Holds every static part of the panel so giftRewarded can fade them all out in one action;
     * the gift group sits outside it.
     */
    scene2d.ActorGroup content;

    /**
     * Stored once so the ad result handler calls giftRewarded through a single callback object.
     */
    private final callback.Callback giftCallback = this::giftRewarded;

    public HomeScreen() {
        content = new scene2d.ActorGroup();

        this.addShadow();
        this.content.setTransform(false);
        this.addActor(this.content);

        background = SpriteFactory.createSprite("xpic/diban-1.png");
        this.content.addActor(background);
        background.setPosition(getWidth()/2f+15, getHeight() / 2f, 1);

        this.plate = SpriteFactory.createSprite("uinew/tiban.png");
        this.content.addActor(plate);
        this.plate.setPosition(getWidth() / 2f, background.getY()+background.getHeight() - 80, 1);


        this.levelImage = SpriteFactory.createSprite("uinew/Level.png");
        this.content.addActor(this.levelImage);
        SpriteFactory.centerOn(this.levelImage, this.plate);
        this.levelImage.moveBy(-30,5);

        this.levelLabel = UiHelper.createNumberLabel();
        this.content.addActor(this.levelLabel);
        // onShow replaces this with the level's show id, or hides the label when no level is
        // loaded.
        this.levelLabel.setText("999");
        this.levelLabel.setAlignment(1);
        // Placed 40 units to the right of the Level image and centred on it vertically.
        this.levelLabel.setPosition(this.levelImage.getX() + this.levelImage.getWidth() + 40, this.levelImage.getY() + this.levelImage.getHeight() / 2F, 8);


        this.closeButton = SpriteFactory.createSprite("uinew/guan.png");
        this.content.addActor(closeButton);
        this.closeButton.setPosition(this.background.getX() + this.background.getWidth() - 60,this.background.getY() + this.background.getHeight()  - 110, 1);

        // Close and start share the same path: both only attempt tryRelease.
        this.closeButton.addListener(new TapListener(clicked -> this.onCloseClick(clicked)));

        this.startButton = SpriteFactory.createSprite("uinew/anniu-1.png");
        this.content.addActor(this.startButton);
        this.startButton.setPosition(getWidth()/2f,background.getY()+ 65, 4);
        this.startButton.addListener(new TapListener(clicked -> this.onStartClick(clicked)));

        text.SimpleLabel startLabel = UiHelper.createEmptyLabel();
        this.content.addActor(startLabel);
        startLabel.setText("Start");
        startLabel.setAlignment(1);
        SpriteFactory.applyStyle(startLabel, UiHelper.colorLightCream);
        SpriteFactory.centerOn(startLabel, this.startButton);
        startLabel.moveBy(0,5);

        this.buildGiftPanel();

    }

    /**
     * The gift backing and the Free badge go into content; the ads badge, gift and pointing hand
     * go into a separate group sized like the backing.
     */
    private void buildGiftPanel() {
        scene2d.ActorGroup giftPanel = new scene2d.ActorGroup();

        scene2d.Actor giftBack = SpriteFactory.createSprite("uinew/lihe-di.png");
        this.content.addActor(giftBack);
        giftBack.setPosition(getWidth()/2f,background.getY() + 160, 4);

        giftPanel.setSize(giftBack.getWidth(), giftBack
                .getHeight());

        giftImage = SpriteFactory.createSprite("uinew/lihe.png");
        this.adsImage = SpriteFactory.createSprite("uinew/ads-1.png");
        handImage = SpriteFactory.createSprite("uinew/shouzhi.png");
        scene2d.Actor freeImage = SpriteFactory.createSprite("uinew/Free.png");

        giftPanel.addActor(adsImage);

        this.content.addActor(freeImage);
        giftPanel.addActor(giftImage);

        giftPanel.addActor(handImage);

        // Adding the group to the screen rather than to content keeps it out of the fade-out in
        // giftRewarded.
        this.addActor(giftPanel);

        giftPanel.setPosition(giftBack.getX(),giftBack.getY());

        this.adsImage.setPosition(0,giftBack.getHeight(),10);
        freeImage.setPosition(giftBack.getX() + 10,giftBack.getY() + 5);
        giftImage.setPosition(giftPanel.getWidth()/2f,40,4);
        handImage.setPosition(giftPanel.getWidth()/2f,giftPanel.getHeight()/2f,10);

        // Each cycle moves the hand 60 right and 40 down in 0.5 s and back again in 0.5 s, so it
        // returns to its start and never drifts.
        handImage.addAction(Actions.repeat(-1,
                Actions.sequence(Actions.moveBy(60,-40,0.5f), Actions.moveBy(-60,40,0.5f))));
        // The hand is not a touch target, so it does not take taps meant for the gift.
        SpriteFactory.disableTouch(handImage);


        giftImage.setOrigin(4);

        // One squash cycle is 0.15 + 0.15 + 0.1 + 0.1 s of wobble, a reset to scale 1, then a 2 s
        // pause: about 2.5 s in all.
        giftImage.addAction(Actions.repeat(-1, Actions.sequence(
                Actions.scaleTo(1.1f,0.9f,0.15f),
                Actions.scaleTo(0.9f,1.1f,0.15f),
                Actions.scaleTo(1.05f,0.95f,0.1f),
                Actions.scaleTo(0.95f,1.05f,0.1f),
                Actions.scaleTo(1,1),
                Actions.delay(2)
        )));
        giftPanel.addListener(new scene2d.InputListener() {
            private void handleAdResult(Boolean rewarded) {
                // Null or false means the ad granted no reward, so the gift can be tapped again.
                if (rewarded != null && rewarded) {
                    giftCallback.call();
                } else {
                    HomeScreen.this.giftClicked = false;
                }
            }

            @Override
            public boolean touchDown(scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Taps while an ad is pending or after a reward are ignored.
                if (!HomeScreen.this.giftClicked) {
                    HomeScreen.this.giftClicked =true;
                    AdManager.showAd("GiftClick", rewarded -> handleAdResult(rewarded), true);
                }
                return false;
            }
        });

    }


    private void onCloseClick(scene2d.Actor clicked) {
        this.tryRelease();
    }


    private void onStartClick(scene2d.Actor clicked) {
        this.tryRelease();
    }



    /**
     * While the gift ad is pending or after it is rewarded, both close and start taps do nothing.
     */
    @Override
    public boolean tryRelease() {
        if (this.giftClicked ) {
            return false;
        }
        return super.tryRelease();
    }


    @Override
    protected void onBack() {

    }

    @Override
    protected void onShow() {
        // EffectCache.loaded holds the level id; 0 hides the plate, the Level image and the
        // number.
        int levelId = EffectCache.loaded;
        if (levelId == 0) {
            this.levelLabel.setVisible(false);
            this.levelImage.setVisible(false);
            this.plate.setVisible(false);
        } else {
            // The label shows getLevelShowId from the level's config rather than the raw id.
            LevelConfig levelConfig = ConfigManager.getConfig(LevelConfig.class, levelId);
            this.levelLabel.setText(String.valueOf(levelConfig.getLevelShowId()));
        }
    }

    protected void giftRewarded() {
        // Fades the static panel over 0.3 s and then detaches it; the gift group is outside
        // content and keeps running.
        this.content.addAction(
                Actions.sequence(
                        Actions.fadeOut(0.3f),
                        Actions.removeActor()));
        // Stops the squash loop first so it does not fight the 2x scale-up below.
        this.giftImage.clearActions();
        this.adsImage.addAction(
                Actions.sequence(
                        Actions.fadeOut(0.3f),
                        Actions.removeActor()));
        this.handImage.addAction(
                Actions.sequence(
                        Actions.fadeOut(0.3f),
                        Actions.removeActor())
        );
        // The gift doubles in size over 0.4 s while it fades out over 0.39 s.
        this.giftImage.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(2,2,0.4f),
                                Actions.fadeOut(0.39f))
                )
        );
        ItemType[] itemTypes = new ItemType[]{
                ItemType.Magnet,
                ItemType.Shield,
                ItemType.DoubleBanana,
                ItemType.ColorBanana
        };

        // Picks one of the four power-ups; the bound of 4 matches the array length.
        ItemType itemType = itemTypes[RandomUtils.nextIndex(4)];
        // The prize becomes the player's current slot at once, before the reveal animation plays.
        PlayerSettings.currentSlot = itemType;

        scene2d.Actor itemActor = SpriteFactory.createSprite(itemType.getImagePath());
        // Added to the gift's own parent, so it shares the gift group's coordinates and is not
        // removed with content.
        giftImage.getParent().addActor(itemActor);

        itemActor.setPosition(giftImage.getX() + giftImage.getWidth()/2f,giftImage.getY() + giftImage.getHeight()/2f , 1);
        // Starts at scale 0, grows to 1.3 in 0.2 s, holds for 0.3 s, settles to 1 in 0.2 s, holds
        // for 0.2 s, then shrinks and fades in 0.2 s: 1.1 s in total before deactivate.
        itemActor.setScale(0);
        itemActor.setOrigin(1);
        itemActor.addAction(Actions.sequence(
                Actions.scaleTo(1.3f,1.3f,0.2f),
                Actions.delay(0.3f),
                Actions.scaleTo(1f,1f,0.2f),
                Actions.delay(0.2f),
                Actions.parallel(Actions.scaleTo(0,0,0.2f), Actions.fadeOut(0.2f)),
                new CallAction() {
                    @Override
                    public void run() {
                        HomeScreen.this.deactivate();
                    }
                }

        ));
    }
}
