/*
 * A 52x76 obstacle whose break-apart effect uses wood debris and its own sound in place of the
 * base class's stone effect. spawnDebris does not call the base version, so no stone pieces or
 * stone sound appear.
 */
package com.badlogic.gdx.actor.gameplay.obstacles;

import com.badlogic.gdx.action.ProjectileAction;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;

public class WoodBlockObstacle extends BaseObstacle {


    com.badlogic.gdx.scenes.scene2d.ui.Image image;

    public WoodBlockObstacle(World world, TextureRegion region) {
        super(world, region);

        image = new com.badlogic.gdx.scenes.scene2d.ui.Image(region);
        addActor(image);
        setSize(52, 76);
        // Bottom-centres the image 40 below the actor's bottom edge, at x 26.
        image.setPosition(getWidth() / 2, -40, Align.bottom);
    }


    @Override
    public void spawnDebris() {
        // Plays in place of the stone sound, since the base spawnDebris is not called.
        SoundManager.queueSound("mfx/hit_block.mp3");
        Actor template = GameUiUtils.loadImage("gfx/mutou2.png");
        // Area ratio of the obstacle to one debris image; it sets the count only for the second
        // loop.
        int cnt = (int) (getWidth() * getHeight() / (template.getWidth() * template.getHeight()));
        // From cnt-2 to cnt+4 is always six pieces.
        for (int i = cnt - 2; i < cnt + 4; i++) {
            Actor debris = GameUiUtils.loadImage("gfx/mutou2.png");
            getStage().addActor(debris);
            debris.setPosition(getX() + RandomUtils.randomFloat(0, getWidth() - debris.getWidth())
                    , getY() + RandomUtils.randomFloat(0, getHeight() - debris.getHeight()));
            debris.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.E(
                    new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }
        // From 4 to cnt+6 gives cnt+2 pieces when cnt is above -2. Example: cnt 3 gives 5 pieces;
        // cnt below -1 gives none.
        for (int i = 4; i < cnt + 6; i++) {
            Actor debris = GameUiUtils.loadImage("gfx/mutou3.png");
            getStage().addActor(debris);
            debris.setPosition(getX() + RandomUtils.randomFloat(0, getWidth() - debris.getWidth())
                    , getY() + RandomUtils.randomFloat(0, getHeight() - debris.getHeight()));
            debris.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.E(
                    new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }
    }
}
