/*
 * Builds a tile for one of the three timed powers: the item icon, a ribbon, an infinity icon and a
 * countdown label. Two forever actions re-place the label against the ribbon on every frame and
 * then place the infinity icon to the left of the label's preferred width, so the icon tracks text
 * of changing length. A third action checks every half second whether the power has expired. While
 * the power runs, it shows the remaining time as the expiry time minus ServerClock.now(). Once it
 * has expired, it hides the ribbon, label and infinity icon and greys the item icon.
 * addTimeLimitItems places the three tiles in an arch on a parent group.
 */
package app.ui;

import app.progress.ItemType;

import app.util.DateTimeUtils;
import app.util.ServerClock;
import app.util.SpriteFactory;
import app.util.UiHelper;

import graphics.Color;

import uitools.Layouts;
import uitools.Runnables;

import powers.TimedPowers;

import timing.TimedPower;
import timing.TimedPowerChecks;

import stage.Action;
import stage.Actor;
import stage.ActorGroup;

import actions.Actions;

import images.Sprite;

import labels.ColorTarget;

public class PrepareItem extends ActorGroup {

    public PrepareItem(ItemType item) {
        Actor background = SpriteFactory.loadImage("uinew/prepare/itemBackground.png");
        setSize(background.getWidth(), background.getHeight());
        addActor(background);
        // The icon is created at 90 by 90 and then centred on the tile.
        Sprite iconSprite = item.createSpriteAt(90f, 90f);
        addActor(iconSprite);
        SpriteFactory.centerIn(iconSprite, this);
        Sprite ribbonBackground = SpriteFactory.loadImage("uinew/prepare/ribbon.png");
        addActor(ribbonBackground);
        SpriteFactory.centerInWithOffset(ribbonBackground, this, 0f, -22.5f);
        Sprite infinityIcon = SpriteFactory.loadImage("uinew/common/infinite.png");
        addActor(infinityIcon);
        Layouts.alignTo(infinityIcon, ribbonBackground, 8);
        // This nudge is overwritten once alignIconLeftOf runs on the icon's first frame.
        infinityIcon.moveBy(5, -5);

        ColorTarget timeLabel = UiHelper.createFontLabelSized(16);
        SpriteFactory.setFontColor(timeLabel, SpriteFactory.rgb(255, 255, 255));
        addActor(timeLabel);
        timeLabel.setAlignment(1);
        // The label is placed before the icon on each frame, because the icon's position is
        // derived from the label's.
        timeLabel.addAction(Actions.forever(Runnables.asAction(() -> alignLabelToRibbon(timeLabel, ribbonBackground, infinityIcon))));
        infinityIcon.addAction(Actions.forever(Runnables.asAction(() -> alignIconLeftOf(infinityIcon, timeLabel))));

        TimedPower limit;
        switch (item) {
            case TimeLimitShield:
                limit = TimedPowers.shield;
                break;
            case TimeLimitMagnet:
                limit = TimedPowers.magnet;
                break;
            case TimeLimitDoubleBanana:
                limit = TimedPowers.doubleBanana;
                break;
            default:
                // Only the three time-limit item types are accepted; any other ItemType fails here
                // at construction.
                throw new IllegalArgumentException(item.toString());
        }
        // Every half second: show the remaining time while the power runs, otherwise hide it and grey the icon.
        addAction(Actions.forever(Actions.sequence(new Action() {
            @Override
            public boolean act(float delta) {
                if(!TimedPowerChecks.isExpired(limit)) {
                    timeLabel.setVisible(true);
                    timeLabel.setText(DateTimeUtils.formatCountdown(limit.getExpiryTime() - ServerClock.now()));
                    infinityIcon.setVisible(true);
                    ribbonBackground.setVisible(true);
                    iconSprite.setColor(Color.WHITE);
                } else {
                    timeLabel.setVisible(false);
                    infinityIcon.setVisible(false);
                    ribbonBackground.setVisible(false);
                    iconSprite.setColor(Color.GRAY);
                }
                // Returning true lets the sequence move on to the half-second delay, after which
                // the forever action starts the check again.
                return true;
            }
        },Actions.delay(0.5f))));
    }

    /**
     * Places the shield, magnet and double-banana tiles by their centres, with the magnet raised
     * in the middle. For a 500 by 400 parent with no offset, the centres are (100, 290), (250,
     * 320) and (400, 290).
     */
    public static void addTimeLimitItems(ActorGroup parent, float offsetX, float offsetY) {
        PrepareItem shieldItem = new PrepareItem(ItemType.TimeLimitShield);
        parent.addActor(shieldItem);
        Layouts.alignTo(shieldItem, parent, 1);
        // This call replaces the position set by alignTo on the line above.
        shieldItem.setPosition(parent.getWidth() * 0.2f + offsetX, parent.getHeight() * 0.725f + offsetY, 1);
        PrepareItem magnetItem = new PrepareItem(ItemType.TimeLimitMagnet);
        parent.addActor(magnetItem);
        magnetItem.setPosition(parent.getWidth() / 2f + offsetX, parent.getHeight() * 0.8f + offsetY, 1);
        PrepareItem bananaItem = new PrepareItem(ItemType.TimeLimitDoubleBanana);
        parent.addActor(bananaItem);
        bananaItem.setPosition(parent.getWidth() * 0.8f + offsetX, parent.getHeight() * 0.725f + offsetY, 1);
    }

    /**
     * Centres the label half an icon-width right of the ribbon's centre and 5 units below it. For
     * a ribbon at x 10 of width 100 and an icon 20 wide, the centre x is 10 + 50 + 10 = 70.
     */
    private static void alignLabelToRibbon(ColorTarget label, Sprite ribbon, Sprite infiniteIcon) {
        label.setPosition(ribbon.getX() + ribbon.getWidth() / 2f + infiniteIcon.getWidth() / 2f, ribbon.getY() + ribbon.getHeight() / 2f - 5, 1);
    }

    /**
     * Anchors the icon 4 units left of the label's x minus half its preferred width, level with
     * the label's y.
     */
    private static void alignIconLeftOf(Sprite icon, ColorTarget label) {
        icon.setPosition(label.getX() - label.getPrefWidth() / 2f - 4, label.getY(), 16);
    }
}
