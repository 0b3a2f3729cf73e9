/*
 * A pickup that, when opened, spawns five BananaBonus items at its center and slides each to a
 * stepped slot to its right. Each banana's physics body is created only after it reaches its slot.
 */
package com.badlogic.gdx.actor.gameplay.bonus;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.BonusItem;
import com.badlogic.gdx.data.tile.TileMapLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class BananaRowBonus extends BonusItem {

    Image image;

    public BananaRowBonus(World world, TextureRegion texture) {
        super(world, texture);
        addActor(image = new Image(texture));
        setSize(75, 70);
        image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    protected void onOpen() {
        TextureRegion bananaTexture = TileMapLoader.getSpriteCache().get(TileMapLoader.bananaConfig);
        for (int i = 0; i < 5; i++) {
            Actor actor = new BananaBonus(world, bananaTexture);
            getParent().addActor(actor);
            // Slots step right and down: x = right edge + 30 + 105 × i, using the 75-wide banana,
            // and y = bottom − 15 − 15 × i. For example, i = 2 on an item at x 100 gives x 415, y
            // bottom − 45, reached in 0.4 s.
            float x = getX() + getWidth() + 30;
            x += (actor.getWidth() + 30) * i;
            float y = getY() - 15 - 15 * i;

            actor.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, Align.center);
            actor.addAction(Actions.sequence(
                    Actions.moveTo(x, y, 0.2f + 0.1f * i),
                    new CallAction(actor) {
                        @Override
                        public void invoke() {
                            ((BananaBonus) target).initBody2();
                        }
                    }));
        }

        SoundManager.queueSound("mfx/banana.mp3");
    }
}
