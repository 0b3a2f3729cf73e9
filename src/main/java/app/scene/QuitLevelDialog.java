/*
 * Confirmation popup warning that leaving costs a life, with a single Quit button. Confirming runs
 * onQuitConfirmed, which calls LifeManager.refillLife unless PendingQueues.isDone, resumes the ad
 * view callback and shows LevelSelect. PauseScreen opens it only when isDone is false.
 */
package app.scene;

import app.ads.AdState;
import app.core.LifeManager;
import app.core.PendingQueues;
import app.drawing.SpriteBuilder;
import app.label.TextLabel;
import app.layout.LayoutHelper;
import app.layout.Walker;
import app.levels.LevelSelect;
import app.reward.ScreenEventHandler;
import app.ui.HeartBadge;
import app.ui.TitledPopup;
import app.util.LabelFactory;
import app.util.SpriteFactory;
import game.actors.GameActor;

public class QuitLevelDialog extends GameActor {
    
    public QuitLevelDialog() {
        SpriteFactory.fillScreen(this);

        I1(addShadow());

        TitledPopup dialog = new TitledPopup(425, 435, "Quit Level?", this, SpriteBuilder.solid(425, 435));
        I1(dialog);
        LayoutHelper.setAnchor(dialog, 1);
        
        r2.d_2 disableFoot = SpriteFactory.loadSprite("uinew/buyLife/backgroundLightDark.png");
        I1(disableFoot);
        LayoutHelper.attachWithOffset(disableFoot, dialog, 2, 0, 65);

        HeartBadge badge = new HeartBadge(172, "-1");
        I1(badge);
        LayoutHelper.attachWithOffset(badge, dialog, 2, 0, -80);
        badge.getValueLabel().setScale(1.5f, 1.5f);

        TextLabel contentLabel = LabelFactory.createLabel("You will lose one life!");
        I1(contentLabel);
        contentLabel.setWrap(true);
        contentLabel.setSize(285, 45);
        LayoutHelper.attachWithOffset(contentLabel, dialog, 4, 0, 100);

        QuitButton quitBtn = new QuitButton();
        I1(quitBtn);
        LayoutHelper.alignTo(quitBtn, 1, dialog, 4);

        // The two numbers go to Walker.bindClick as given; onQuitConfirmed is the click action.
        Walker.bindClick(quitBtn, 0.13333334f, 0.083333336f, QuitLevelDialog::onQuitConfirmed);
    }

    /**
     * Reads isDone again at confirm time rather than relying on the check made when the dialog
     * opened.
     */
    private static void onQuitConfirmed() {
        if (!PendingQueues.isDone) {
            LifeManager.refillLife();
        }
        AdState.adViewCallback.resume();
        AdState.adViewCallback.resumeAll();
        ScreenEventHandler.onBeforeShow(new LevelSelect());
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onShown() {

    }

    /**
     * Nine-patch red background of 290 by 75, with the label centred on it and offset by 0.65 of
     * the label's w0().
     */
    private static class QuitButton extends p2.e_2 {
        private QuitButton() {
            r2.d_2 iconSprite = SpriteFactory.loadNinePatch("uinew/common/redButton.png",290, 75, 35, 35, 30, 30);
            I1(iconSprite);
            LayoutHelper.centerIn(this, iconSprite);

            TextLabel quitLabel = LabelFactory.createLabel("Quit");
            I1(quitLabel);
            quitLabel.setWrap(true);
            LayoutHelper.centerIn(quitLabel, this);
            LayoutHelper.setOffsetY(quitLabel, quitLabel.w0() * 0.65f);
            LayoutHelper.setAnchor(quitLabel, 1);
        }
    }


}
