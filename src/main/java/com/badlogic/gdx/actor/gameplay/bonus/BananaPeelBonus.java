/*
 * A banana-peel pickup that, when opened, bounces the player as a trampoline does, if a player
 * exists. It then throws a copy of the peel image away along a randomized ParabolaAction and
 * removes the copy when the arc ends.
 */
package com.badlogic.gdx.actor.gameplay.bonus;

import com.badlogic.gdx.action.ParabolaAction;
import com.badlogic.gdx.actor.gameplay.BonusItem;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;

public class BananaPeelBonus extends BonusItem {
    Image image;

    public BananaPeelBonus(World world, TextureRegion texture) {
        super(world, texture);
        addActor(image = new Image(texture));
        setSize(115, 105);
        image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    protected void onOpen() {
        Player player = GameState.player;
        if (player != null)
            player.bounceOnTrampoline();

        // This local shadows the image field. this.image is the item's own picture and sets the
        // copy's size.
        Actor image = GameUiUtils.loadImage("gfx/xiangjiaopi.png");
        image.setSize(this.image.getWidth(), this.image.getHeight());
        getParent().addActor(image);
        image.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, Align.center);
        image.setOrigin(Align.center);
        // The copy waits 0.1 s before its arc. Its first two arguments are drawn at random from
        // the given ranges, and the third is −1.5 times the copy's height.
        image.addAction(Actions.sequence(
                Actions.delay(0.1f),
                new ParabolaAction(RandomUtils.randomFloat(-10, -40), RandomUtils.randomFloat(20, 40), -image.getHeight() * 1.5f),
                Actions.removeActor()));
    }
}
