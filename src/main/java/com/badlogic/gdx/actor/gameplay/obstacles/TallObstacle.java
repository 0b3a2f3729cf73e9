package com.badlogic.gdx.actor.gameplay.obstacles;

import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;

public class TallObstacle extends BaseObstacle {

    com.badlogic.gdx.scenes.scene2d.ui.d image;

    public TallObstacle(World world, o region) {
        super(world, region);

        image = new com.badlogic.gdx.scenes.scene2d.ui.d(region);
        addActor(image);
        setSize(75, 110);
        // setSize must come first, because the image is bottom-centred at x = 37.5, 15 below the
        // origin.
        image.setPosition(getWidth() / 2, -15, Align.bottom);
    }
}
