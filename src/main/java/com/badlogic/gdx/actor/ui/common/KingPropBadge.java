/*
 * Shows the stock of the King item as a number over a small background image with a scaled-down
 * King icon. The label first takes the saved entry's value for King. After that, an interval
 * action rewrites it from ItemType.King.getCount() on each tick, so the number follows changes
 * made elsewhere.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Align;

public class KingPropBadge extends Group {
    private final OutlinedLabel countLabel;

    public KingPropBadge() {
        setTransform(false);
        Actor background = GameUiUtils.loadImage("uinew/nei-shuliangdi.png");
        addActor(background);
        // The group takes the background image's size, so every position below is measured from
        // it.
        setSize(background.getWidth(), background.getHeight());

        ItemType king = ItemType.King;

        Actor icon = king.createImage();
        addActor(icon);
        GameUiUtils.setDisabled(icon);
        icon.setPosition(28, 32, Align.center);
        icon.setOrigin(Align.center);
        icon.setScale(0.3f);

        countLabel = UiFactory.createCenteredLabel(30);
        GameUiUtils.setLabelColor(countLabel, UiFactory.tipColor);
        countLabel.setText("");
        addActor(countLabel);
        countLabel.setAlignment(Align.right);
        countLabel.setScale(0.95f);
        // The label's right edge sits at width - 20 + 5 = width - 15, and its center 2 units below
        // the middle; with a 100-wide background that is x = 85.
        countLabel.setPosition(getWidth() - 20 + 5, getHeight()/2 - 2, Align.right);
        countLabel.setText(String.valueOf(SaveDataManager.getEntry(king).value()));
        addAction(new IntervalAction(1) {
            @Override
            public void onTick() {
                countLabel.setText("" + ItemType.King.getCount());
            }
        });
        GameUiUtils.setDisabled(countLabel);


    }

}
