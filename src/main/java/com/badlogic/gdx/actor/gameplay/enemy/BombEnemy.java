/*
 * Kinematic projectile spawned by BirdBombEnemy that takes -300 on y, converted with
 * Units.toWorld, on every attack call, and never turns or hunts.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.Units;
import com.badlogic.gdx.utils.Align;

// Falls straight down at a constant speed
public class BombEnemy extends PatrolEnemy {
    Image sprite;
    public BombEnemy(World world) {
        super(world);
        setSize(40, 28);

        sprite = GameUiUtils.loadImage("append/niao1_zd.png");
        addActor(sprite);
        sprite.setOrigin(Align.center);
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        turning = false;
        hunting = false;
        frozen = true;
    }

    @Override
    public void initBody2() {
        // super.initBody2 must run first because body and bodyFixture are used right after it.
        super.initBody2();
        body.z(BodyDef.BodyType.KinematicBody);
        bodyFixture.k(true);
    }

    @Override
    protected void attack(float delta) {
        // Skips the update while no body exists.
        if (body != null) {
            body.v(0, Units.toWorld(-300));
        }
    }
}
