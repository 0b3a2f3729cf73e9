/*
 * A mushroom pickup that, when opened, sets GameState.rightSlots to 1 and plays the mushroom
 * sound. It does not depend on a player being present.
 */
package com.badlogic.gdx.actor.gameplay.bonus;

import com.badlogic.gdx.actor.gameplay.BonusItem;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class MushroomBonus extends BonusItem {

    Image image;

    public MushroomBonus(World world, TextureRegion texture) {
        super(world, texture);
        addActor(image = new Image(texture));
        setSize(65, 60);
        image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    protected void onOpen() {
        // This uses set, not add, so collecting several mushrooms still leaves the slot at 1.
        GameState.rightSlots.set(1);
        SoundManager.queueSound("mfx/mushroom_appear.mp3");
    }
}
