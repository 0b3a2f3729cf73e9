/*
 * A 220x110 obstacle whose break-apart effect adds a third kind of stone debris to the base
 * class's pieces. The constructor adds the region image, and spawnDebris first runs the base
 * effect, then spawns its own pieces.
 */
package com.badlogic.gdx.actor.gameplay.obstacles;

import com.badlogic.gdx.action.ProjectileAction;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;

public class StonePileObstacle extends BaseObstacle {


    com.badlogic.gdx.scenes.scene2d.ui.Image image;

    public StonePileObstacle(World world, TextureRegion region) {
        super(world, region);

        image = new com.badlogic.gdx.scenes.scene2d.ui.Image(region);
        addActor(image);
        setSize(220, 110);
        // Bottom-centres the image 45 below the actor's bottom edge, at x 110.
        image.setPosition(getWidth() / 2, -45, Align.bottom);
    }

    @Override
    public void spawnDebris() {
        // The base plays the stone sound and spawns six pieces of each of two images, twelve in
        // all, before these six are added.
        super.spawnDebris();
        Actor template = GameUiUtils.loadImage("gfx/shitou1.png");
        int cnt = (int) (getWidth() * getHeight() / (template.getWidth() * template.getHeight()));
        // From cnt-2 to cnt+4 is always six iterations, so cnt only sets the loop bounds.
        for (int i = cnt - 2; i < cnt + 4; i++) {
            Actor debris = GameUiUtils.loadImage("gfx/shitou1.png");
            getStage().addActor(debris);
            debris.setPosition(getX() + RandomUtils.randomFloat(0, getWidth() - debris.getWidth())
                    , getY() + RandomUtils.randomFloat(0, getHeight() - debris.getHeight()));
            debris.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.E(
                    new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }
    }
}
