/*
 * Shows a brief self-removing toast in the current scene; the no-ads variant also turns ads off
 * through the game API.
 */
package app.util;

import actions.Actions;
import app.core.ActionManager;
import app.game.GameApi;
import game.actors.GameActor;
import geometry.Interpolation;
import graphics.Color;
import scene.Actor;
import scene.ActorGroup;
import ui.Label;

public class NoAdsScreen extends GameActor {

    public NoAdsScreen(String text) {
        SpriteFactory.initDialog(this);

        ActorGroup group = SpriteFactory.createGroup();
        addActor(group);
        SpriteFactory.center(group);

        Actor thumb = SpriteFactory.createImage();
        thumb.setColor(Color.BACKDROP);
        thumb.setSize(300, 40);
        thumb.getColor().alpha = 0.5f;
        // A half-transparent 300 by 40 strip behind the label, centred in the group.
        thumb.setPosition(group.getWidth() / 2, group.getHeight() / 2, 1);
        group.addActor(thumb);

        Label text1 = ItemStats.createLabel(text);
        group.addActor(text1);
        text1.setFontScale(0.55f);
        text1.setAlignment(1);
        text1.setPosition(group.getWidth() / 2, group.getHeight() / 2 + 3, 1);

        // Transform is enabled so the group's scale animation applies to its children; it starts
        // at 0.2.
        group.setTransform(true);
        group.setOrigin(1);
        group.setScale(0.2f);

        // Timeline: grow to 0.8 over 0.3 s, wait 0.3 s, then fade and rise 50 units over 0.5 s,
        // about 1.1 s in total before removal.
        group.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.3f, Interpolation.popIn), Actions.delay(0.3f),
                Actions.parallel(Actions.fadeOut(0.5f), Actions.moveBy(0, 50, 0.5f)), Actions.removeActor()));
    }

    public static void showNoAds() {
        NoAdsScreen.showMessage("No Ads now!");
        GameApi.getImpl().disableAds();
    }

    public static void showMessage(String text) {
        GameActor actor = new NoAdsScreen(text);
        ActionManager.getCurrentAction().addActor(actor);
        actor.activate();
    }

    @Override
    protected void onOpen() {

    }

    @Override
    protected void onClose() {

    }
}
