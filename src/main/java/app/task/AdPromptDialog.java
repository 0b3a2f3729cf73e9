/*
 * Shows a modal panel offering to swap a task for a rewarded ad. Continue asks AdManager to play a
 * rewarded ad and passes onAdWatched as the result handler. Only a watched result runs the stored
 * callback and then releases the dialog. The close badge releases the dialog without running the
 * callback, so the owner learns of an exchange only through onConfirm.
 */
package app.task;

import app.ui.ActionButton;

import app.util.AdManager;
import app.util.GameUtils;
import app.util.LabelFactory;
import app.util.SpriteFactory;

import app.layout.LayoutUtils;

import app.panels.PanelFactory;

import app.scene.ActorGroup;

import app.events.Callback;

import app.controls.BadgeImage;
import app.text.OutlinedLabel;
import app.widgets.Sprite;

import game.actors.GameActor;

public class AdPromptDialog extends GameActor {
    ActorGroup panel;
    /**
     * May be null, so confirmAndClose checks it before calling it.
     */
    Callback onConfirm;

    public AdPromptDialog(Callback callback) {
        this.addShadow();
        this.onConfirm = callback;

        this.panel = SpriteFactory.group();
        this.addActor(this.panel);
        Sprite bg = PanelFactory.createBackground(325, 305);
        this.panel.addActor(bg);
        // The panel takes the background's size before it is centred, so the centring and the
        // child offsets below use the final 325 by 305 size.
        LayoutUtils.fitToActor(this.panel, bg);
        this.panel.setPosition(this.getWidth() / 2, this.getHeight() / 2, 1);

        BadgeImage closeButton = new BadgeImage("uinew/ty-guanbi.png");
        this.panel.addActor(closeButton);
        // Placed 15 units in from the panel's top-right corner, which works only because the panel
        // was already sized to the background.
        closeButton.setPosition(this.panel.getWidth() - 15, this.panel.getHeight() - 15, 1);
        closeButton.onClick = this::onCloseClicked;

        OutlinedLabel fTitle = LabelFactory.outlined("Watch ads to\nexchange the task");
        this.panel.addActor(fTitle);
        fTitle.setFontScale(0.6f);
        fTitle.setTextColor(GameUtils.rgb(247, 234, 155));
        fTitle.setOutline(1, GameUtils.rgb(0, 0, 0));
        fTitle.setPosition(this.panel.getWidth() / 2, this.panel.getHeight() / 2 + 10, 1);


        ActionButton continueBtn = ActionButton.Styles.primary(206, 66, "Continue");
        this.panel.addActor(continueBtn);
        continueBtn.label.setFontScale(0.55f);
        continueBtn.setPosition(this.panel.getWidth() / 2, 5, 1);
        continueBtn.onClick = this::onContinueClicked;
    }

    private void onCloseClicked(BadgeImage btn) {
        this.tryRelease();
    }

    /**
     * A false result leaves the dialog open, so the user can try Continue again or close it.
     */
    private void onAdWatched(Boolean watched) {
        if (watched) {
            this.confirmAndClose();
        }
    }

    private void onContinueClicked(ActionButton btn) {
        AdManager.showRewarded(
                "Task",
                true,
                this::onAdWatched
        );
    }

    /**
     * The callback runs before the release, so the owner can change the task while this dialog is
     * still present.
     */
    private void confirmAndClose() {
        if (this.onConfirm != null) {
            this.onConfirm.call();
        }

        this.tryRelease();
    }

    @Override
    protected void onEnter() {

    }

    @Override
    protected void onExit() {

    }
}
