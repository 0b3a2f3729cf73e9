/*
 * A 85x70 obstacle drawn from the given region, plus an empty group of the same size.
 */
package com.badlogic.gdx.actor.gameplay.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;

public class CrateObstacle extends BaseObstacle {

    Group base;
    com.badlogic.gdx.scenes.scene2d.ui.Image image;

    public CrateObstacle(World world, TextureRegion region) {
        super(world, region);

        base = GameUiUtils.createEmptyGroup();
        base.setSize(85, 70);

        addActor(base);
        // The image and the group are both bottom-centred 15 below the actor's bottom edge, at
        // (42.5, -15).
        GameUiUtils.setDisabled(base);

        image = new com.badlogic.gdx.scenes.scene2d.ui.Image(region);
        addActor(image);
        // Must come before the positioning below, since getWidth() feeds it.
        setSize(85, 70);
        image.setPosition(getWidth() / 2, -15, Align.bottom);
        base.setPosition(getWidth() / 2, -15, Align.bottom);
    }
}
