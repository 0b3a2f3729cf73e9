/*
 * Shows the player's life count and a refill timer, both read from LifeUtils, plus an image that
 * opens a ChestLayer popup when lives are not full. The constructor lays out the pieces. It
 * attaches a highlight listener whose callback goes to onPlusClicked, and adds an IntervalAction
 * whose onTick rereads LifeUtils for both labels. onPlusClicked and onPopupClosed work as a pair.
 * The first calls v1(false) and opens the popup. The second runs from the popup's hide listener,
 * calls v1(true) and rechecks whether the plus image should be hidden.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.extendcls.IntervalAction;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.LifeUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

public class LifeWidget extends Group {

    private final OutlinedLabel timerLabel;
    private final Image addButton;
    private final OutlinedLabel countLabel;

    public LifeWidget() {
        this.U1(false);
        Actor lifeBarBack = GameUiUtils.loadImage("uinew/nei-shuliangdi.png");
        addButton = GameUiUtils.loadImage("uinew/jia.png");
        addButton.n1(.8f);
        this.E1(lifeBarBack);
        this.r1(lifeBarBack.E0(), lifeBarBack.s0());
        GameUiUtils.setDisabled(addButton);
        addButton.l1(27f + 38f, 18f - 5f, 1);
        Actor lifeIcon = GameUiUtils.loadImage("uinew/ty-life-icon.png");
        this.E1(lifeIcon);
        GameUiUtils.setDisabled(lifeIcon);
        lifeIcon.l1(28f, 32f, 1);
        lifeIcon.i1(1);
        lifeIcon.n1(0.35f);
        timerLabel = UiFactory.createLabel(30f);
        final com.badlogic.gdx.graphics.Color labelColor = UiFactory.tipColor;
        GameUiUtils.setLabelColor(timerLabel, labelColor);
        // Placeholder text until the first onTick replaces it with LifeUtils.getLifeText().
        timerLabel.R1("99:99");
        timerLabel.M1(16);
        timerLabel.n1(0.95f);
        // The x works out to the widget's own E0() minus 15, read after this.r1 was given the
        // background's E0() and s0().
        timerLabel.l1(E0() - 20f + 5f, s0() / 2f, 16);
        GameUiUtils.setDisabled(timerLabel);
        this.E1(addButton);
        countLabel = UiFactory.createCenteredLabel(30f);
        GameUiUtils.setLabelColor(countLabel, labelColor);
        // Seeded here so the count is correct before the first onTick runs.
        countLabel.R1(LifeUtils.getLifeCount() + "");
        this.E1(countLabel);
        countLabel.M1(1);
        countLabel.n1(0.65f);
        countLabel.l1(lifeIcon.G0(1) + 42f + 38f, s0() / 2f - 2f, 16);
        GameUiUtils.setDisabled(countLabel);
        final LifeWidget self = this;

        // The listener is handed to the widget itself rather than to addButton, and its callback
        // forwards the actor to onPlusClicked.
        this.g0(new ActorHighlightListener(actor -> {
            self.onPlusClicked(actor);
        }));

        // onTick rereads both values, so the labels follow LifeUtils without this widget keeping
        // its own copy of the life state.
        this.e0(new IntervalAction(1f) {
            @Override
            public void onTick() {
                timerLabel.R1(LifeUtils.getLifeText());
                countLabel.R1(LifeUtils.getLifeCount() + "");
            }
        });
        // Hides the plus image at construction if lives are already full.
        updatePlusButton();
        v1(true);
    }

    private void updatePlusButton() {
        // Only ever hides the plus image; making it visible again is left to showPlusButton.
        if (LifeUtils.isFull()) {
            hidePlusButton();
        }
    }

    private void onPopupClosed(PopupLayer layer) {
        v1(true);
        updatePlusButton();
        // Refreshes at once instead of waiting for the next onTick, so a change made while the
        // popup was open shows immediately.
        countLabel.R1(LifeUtils.getLifeCount() + "");
    }

    private void onPlusClicked(Actor actor) {
        // With full lives the click does nothing, even if the plus image is still visible.
        if (LifeUtils.isFull()) return;
        v1(false);
        // The ChestLayer is attached to LayerManager.top() and shown, then given the hide
        // listener, so onPopupClosed runs when that layer hides.
        PopupLayer layer = new ChestLayer();
        LayerManager.top().E1(layer);
        layer.show();
        final LifeWidget w = this;
        layer.setHideListener(l -> w.onPopupClosed(l));
        DebugLog.log("购买生命 !");
    }

    public void hidePlusButton() {
        addButton.v1(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void reposition() {
        this.l1(12f, LayerManager.top().s0() - 10f, 10);
    }

    public void showPlusButton() {
        addButton.v1(true);
    }
}
