/*
 * Confirmation popup for exchanging a task by watching an ad: a nine-patch panel with a close
 * sprite, a prompt and a Continue button. Continue asks AdManager to show an ad tagged 'Task'.
 * Only a rewarded result runs the callback and then closes through handleBack; the close sprite
 * calls handleBack without running the callback.
 */
package com.badlogic.gdx.actor.ui.task;

import com.badlogic.gdx.actor.PressableSprite;
import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.actor.ui.common.IconLabelButton;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.AdManager;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.MiscUtils;

public class WatchAdsDialog extends PopupLayer {
    Group content;
    /**
     * Run once the ad is rewarded; if it is null, the dialog just closes.
     */
    com.badlogic.gdx.apis.VoidCallback continueCallback;

    public WatchAdsDialog(com.badlogic.gdx.apis.VoidCallback cb) {
        continueCallback = cb;
        createBackdrop();
        content = GameUiUtils.createEmptyGroup();
        E1(content);
        {
            // background
            Actor bg = GameUiUtils.createNinePatchImage(
                    "uinew/ty-uidiban.png", 325, 305, 60, 60, 60, 60
            );
            content.E1(bg);
            // content takes the background's values and is centred with align 1, so the children
            // below are placed as offsets from content's own E0 and s0.
            content.r1(bg.E0(), bg.s0());
            content.setPosition(E0() / 2, s0() / 2, 1);
        }

        {
            // exit
            PressableSprite exit = new PressableSprite("uinew/ty-guanbi.png");
            content.E1(exit);
            exit.setPosition(content.E0() - 15, content.s0() - 15, 1);
            exit.clickListener = s -> onCloseClicked(s);
        }
        {
            ScalableLabel desc = LabelFactory.createLabel("Watch ads to\nexchange the task");
            content.E1(desc);
            desc.O1(0.6f);
            desc.setFontColor(MiscUtils.colorFromRgb(247, 234, 155));
            desc.setOutline(1, MiscUtils.colorFromRgb(0, 0, 0));
            desc.setPosition(content.E0() / 2, content.s0() / 2 + 10, 1);
        }
        {
            // continue
            IconLabelButton continueBtn = IconLabelButton.Factory.createBlueButton(206, 66, "Continue");
            content.E1(continueBtn);
            continueBtn.label.O1(0.55f);
            continueBtn.setPosition(content.E0() / 2, 5, 1);
            continueBtn.listener = h -> onContinueClicked(h);
        }
    }

    private void onCloseClicked(PressableSprite s) {
        handleBack();
    }

    /**
     * A false result leaves the dialog open, so the player can press Continue again or close it.
     */
    private void onAdResult(Boolean rewarded) {
        if (rewarded) {
            finishExchange();
        }
    }

    private void onContinueClicked(IconLabelButton h) {
        AdManager.showAdIfAvailable("Task", true, b -> onAdResult(b));
    }

    /**
     * The callback runs before handleBack, so the task is rotated while this dialog is still
     * showing.
     */
    private void finishExchange() {
        if (continueCallback != null) {
            continueCallback.call();
        }
        handleBack();
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }
}
