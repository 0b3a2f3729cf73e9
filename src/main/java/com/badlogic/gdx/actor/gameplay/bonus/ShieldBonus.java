/*
 * A shield pickup with a pulsing glow. When opened, it starts the player's magnet boost and sets
 * GameState.rightSlots to 1, but only if a player exists.
 */
package com.badlogic.gdx.actor.gameplay.bonus;

import com.badlogic.gdx.actor.gameplay.BonusItem;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;

public class ShieldBonus extends BonusItem {

    Image image;
    Image glow;

    public ShieldBonus(World world, TextureRegion texture) {
        super(world, texture);
        addActor(image = new Image(texture));
        setSize(75, 75);
        image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        addActor(glow = GameUiUtils.loadImage("gfx/dunpai-guang.png"));
        glow.setPosition(image.getX() + image.getWidth() / 2, image.getY() + image.getHeight() / 2, Align.center);
        // endless pulsing glow
        glow.addAction(Actions.repeat(
                -1,
                Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f))));
    }

    @Override
    protected void onOpen() {
        Player player = GameState.player;
        // Both the boost and the slot change are skipped when there is no player. The sound below
        // still plays in every case.
        if (player != null) {
            player.startMagnetBoost();
            GameState.rightSlots.set(1);
        }
        SoundManager.queueSound("mfx/mushroom_appear.mp3");
    }
}
