/*
 * A 75x110 obstacle drawn from the given region image.
 */
package com.badlogic.gdx.actor.gameplay.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;

public class TallObstacle extends BaseObstacle {

    com.badlogic.gdx.scenes.scene2d.ui.Image image;

    public TallObstacle(World world, TextureRegion region) {
        super(world, region);

        image = new com.badlogic.gdx.scenes.scene2d.ui.Image(region);
        addActor(image);
        setSize(75, 110);
        // Bottom-centres the image 15 below the actor's bottom edge, at x 37.5.
        image.setPosition(getWidth() / 2, -15, Align.bottom);
    }
}
