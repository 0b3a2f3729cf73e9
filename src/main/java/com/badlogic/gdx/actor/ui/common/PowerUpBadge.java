/*
 * Builds a badge for one of three time-limited items, stacking a background, the item image, a
 * ribbon, an infinity icon and a count label. Actions attached to the label and the icon keep each
 * placed against the ribbon and each other. A further action sequence re-reads the item's deadline
 * preference. While the deadline has not expired it shows a countdown and a white item image; once
 * expired it hides the ribbon, icon and label and grays the image. addBadges places the three
 * badges in a given group.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.preference.core.LongPreference;
import com.badlogic.gdx.preference.core.DeadlinePreferences;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.util.ServerClock;
import com.badlogic.gdx.util.TimeFormatter;
import org.ryuu.util.ActionUtils;
import org.ryuu.util.AlignUtils;

public class PowerUpBadge extends Group {
    public PowerUpBadge(com.badlogic.gdx.data.ItemType itemType) {
        Actor background = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/prepare/itemBackground.png");
        this.r1(background.E0(), background.s0());
        this.E1(background);

        Image image = itemType.createImageAt(90, 90);
        this.E1(image);
        com.badlogic.gdx.util.GameUiUtils.centerOn(image, this);

        Image ribbon = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/prepare/ribbon.png");
        this.E1(ribbon);
        com.badlogic.gdx.util.GameUiUtils.centerOnActorWithOffset(ribbon, this, 0,-22.5f);

        Image inf = com.badlogic.gdx.util.GameUiUtils.loadImage("uinew/common/infinite.png");
        this.E1(inf);
        AlignUtils.align(inf, 8, ribbon, 8);
        inf.S0(5,-5);

        com.badlogic.gdx.actor.ui.OutlinedLabel countLabel = UiFactory.createCenteredLabel(16);
        com.badlogic.gdx.util.GameUiUtils.setLabelColor(countLabel, com.badlogic.gdx.util.GameUiUtils.rgbColor(255,255,255));
        this.E1(countLabel);
        countLabel.M1(1);

        // keep the label placed on the ribbon
        countLabel.e0(Actions.i(ActionUtils.run(() -> {
            // The label's placement reads the infinity icon's width, while the icon's placement
            // reads the label's. Each therefore uses the other actor's values as they stood when
            // it last ran.
            countLabel.l1(ribbon.F0() + ribbon.E0()/2f + inf.E0()/2f, ribbon.H0() + ribbon.s0()/2f - 5, 1);
        })));

        // keep the infinite icon placed beside the label
        inf.e0(Actions.i(ActionUtils.run(() -> {
            inf.l1(countLabel.F0() - countLabel.q()/2 - 4, countLabel.H0(), 16);
        })));

        LongPreference deadline;
        // Only the three TimeLimit item types have a deadline. Any other ItemType throws
        // IllegalArgumentException with its name, after the children were added but before the
        // countdown action is attached.
        switch (itemType) {
            case TimeLimitShield:
                deadline = com.badlogic.gdx.preference.data.TimeLimitItemPreferences.shieldTime;
                break;

            case TimeLimitMagnet:
                deadline = com.badlogic.gdx.preference.data.TimeLimitItemPreferences.magnetTime;
                break;

            case TimeLimitDoubleBanana:
                deadline = com.badlogic.gdx.preference.data.TimeLimitItemPreferences.doubleBananaTime;
                break;

            default:
                throw new IllegalArgumentException(itemType.toString());

        }

        // refresh the countdown every half second
        e0(Actions.i(Actions.F(new Action() {
            @Override
            public boolean act(float delta) {
                // One expiry check flips the label, the infinity icon and the ribbon together, so
                // their visibility always matches.
                if(!DeadlinePreferences.isExpired(deadline)) {
                    countLabel.v1(true);
                    // Remaining time is deadline.getLong() minus ServerClock.now(), formatted by TimeFormatter.
                    countLabel.R1(TimeFormatter.formatCountdown((deadline.getLong() - ServerClock.now())));
                    inf.v1(true);
                    ribbon.v1(true);
                    image.C(Color.WHITE);
                } else {
                    countLabel.v1(false);
                    inf.v1(false);
                    ribbon.v1(false);
                    image.C(Color.GRAY);
                }
                // Returning true marks this Action complete after one act call, so the enclosing
                // sequence moves on to its next step and the deadline is checked once per pass.
                return true;
            }

        }, Actions.e(0.5f))));
    }

    /**
     * x and y shift all three badges together. The multipliers on group.E0() are 0.2, 0.5 and 0.8,
     * and on group.s0() they are 0.725, 0.8 and 0.725, so the magnet badge sits between and apart
     * from the other two.
     */
    public static void addBadges(Group group, float x, float y) {
        Actor shieldBadge = new PowerUpBadge(com.badlogic.gdx.data.ItemType.TimeLimitShield);
        group.E1(shieldBadge);
        AlignUtils.align(shieldBadge, 1, group, 1);
        shieldBadge.l1(group.E0()*0.2f+x, group.s0()*0.725f+ y, 1);

        Actor magnetBadge = new PowerUpBadge(com.badlogic.gdx.data.ItemType.TimeLimitMagnet);
        group.E1(magnetBadge);
        magnetBadge.l1(group.E0()/2+ x, group.s0()*0.8f+ y, 1);

        Actor bananaBadge = new PowerUpBadge(com.badlogic.gdx.data.ItemType.TimeLimitDoubleBanana);
        group.E1(bananaBadge);
        bananaBadge.l1(group.E0()*0.8f+ x, group.s0()*0.725f+ y, 1);

    }
}
