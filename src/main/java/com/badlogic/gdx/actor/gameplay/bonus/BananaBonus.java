/*
 * A banana pickup that shows a reward multiplier and, when opened, flies reward icons to the score
 * bar. Each frame, act works out the multiplier from GameState.finished and UnlockState.newUnlock
 * and switches between the plain image and a multiplier label. onOpen sends one icon per doubling,
 * and each icon adds 1 to GameState.leftSlots when it lands. Both methods do nothing while
 * GameLevelLayer.instance is null.
 */
package com.badlogic.gdx.actor.gameplay.bonus;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.BonusItem;
import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.manager.UnlockState;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.Align;

public class BananaBonus extends BonusItem {

    Image image;
    Drawable frame;
    Image doubleImage;

    /**
     * lastMultiplier holds the value the visuals currently show, so act reloads the label only
     * when the value changes. currentMultiplier keeps the latest computed value.
     */
    int multiplier = 1;
    int lastMultiplier = 1;
    int currentMultiplier = 1;

    public BananaBonus(World world, TextureRegion texture) {
        super(world, texture);
        addActor(image = new Image(texture));
        setSize(75, 75);
        image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        frame = image.getDrawable();

        // The label starts on the texture for multiplier + 1, which is x2 with the base of 1. It
        // stays hidden until act finds a multiplier above 1.
        addActor(doubleImage = new Image(GameUiUtils.loadLabel(ParseUtils.format("uinew/game/x%dxiangjiao.png", multiplier + 1))));
        doubleImage.setPosition(image.getX(), image.getY());
        doubleImage.setOrigin(Align.topRight);
        doubleImage.A1(0);
        doubleImage.setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (GameLevelLayer.instance == null)
            return;
        // Effective multiplier is the base, doubled when GameState.finished, doubled again while
        // the timed double banana is applied to this level (newUnlock). For example, base 1,
        // finished and newUnlock gives 4.
        int m = multiplier *
                (GameState.finished ? 2 : 1) *
                (UnlockState.newUnlock ? 2 : 1);
        currentMultiplier = m;
        // lastMultiplier starts at 1, so nothing changes while m stays 1. Going from 1 to 2 hides
        // the banana and loads the x2 label, and a later 4 loads the x4 label.
        if (m != lastMultiplier) {
            lastMultiplier = m;
            if (m == 1) {
                image.setVisible(true);
                doubleImage.setVisible(false);
            } else {
                image.setVisible(false);
                doubleImage.setVisible(true);
                doubleImage.setDrawable(GameUiUtils.loadLabel(ParseUtils.format("uinew/game/x%dxiangjiao.png", lastMultiplier)));
            }
        }
    }

    @Override
    protected void onOpen() {
        if (GameLevelLayer.instance == null)
            return;

        // The icon count uses only the two flags: 1, doubled when finished, and doubled again
        // under newUnlock. With both set there are 4 icons.
        int m = GameState.finished ? 2 : 1;
        if (UnlockState.newUnlock)
            m *= 2;
        for (int i = 0; i < m; i++) {
            // This is the item's top-right corner (its center plus half its size). It is passed
            // through the parent's R0 and then used as a position on the UI root.
            Vector2 pos = new Vector2(getX(Align.center) + getWidth() / 2, getY(Align.center) + getHeight() / 2);
            pos = getParent().R0(pos);

            Actor view = GameUiUtils.loadImageFill("uinew/icon1.png", 60, 60);
            GameLevelLayer.instance.getUiRoot().addActor(view);
            view.setPosition(pos.x - view.getWidth(), pos.y - getHeight() / 2, Align.center);
            Actor scoreActor = GameLevelLayer.instance.scoreBar;
            // Icon i waits 0.15 s × i, so four icons leave at 0, 0.15, 0.3 and 0.45 s. Each takes
            // 0.5 s to reach a point offset from the score bar's center, then pulses, adds its
            // slot and removes itself.
            view.addAction(Actions.sequence(
                    Actions.delay(0.15f * i),
                    Actions.moveTo(scoreActor.getX(Align.center) - 90, scoreActor.getY(Align.center) - 25, 0.5f),
                    Actions.scaleBy(0.3f, 0.3f, 0.1f),
                    Actions.scaleBy(-0.3f, -0.3f, 0.1f),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            GameState.leftSlots.add(1);
                        }
                    },
                    Actions.removeActor()));
        }

        SoundManager.queueSound("mfx/banana.mp3");
    }
}
