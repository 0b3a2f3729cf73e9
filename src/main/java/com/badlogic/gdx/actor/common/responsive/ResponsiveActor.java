/*
 * Base for stage props with a physics body: the constructor stores the texture region and sets the
 * type to Movable, which subclasses overwrite. initBody2 records the current position as the start
 * point before adding a static box fixture, and reset moves back there and builds the body again,
 * so subclasses that skip the base initBody2 must store startX and startY themselves.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.PhysicActor;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

public class ResponsiveActor extends PhysicActor {

    protected TextureRegion atlas;
    protected float startX;
    protected float startY;


    public ResponsiveActor(World world, TextureRegion atlas) {
        super(world);
        this.atlas = atlas;
        this.type = PhysicType.Movable;
    }

    @Override
    public void initBody2() {
        startX = getX();
        startY = getY();
        addBoxFixture(getX(), getY(), getWidth(), getHeight());
        body.setType(BodyDef.BodyType.StaticBody);
    }

    public TextureRegion getAtlas() {
        return atlas;
    }

    public void reset(){
        setPosition(startX,startY);
        initBody2();
    }
}
