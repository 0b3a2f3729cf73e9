/*
 * Kinematic enemy that, when built with swarm true, waits until its x is within 624 units of the
 * target's right edge. It then replaces itself with five smaller copies. Each copy is built with
 * swarm false, so it is scaled to 0.7 and cannot split. Each copy is centred on the original,
 * given its body, and given an Actions.l action using its offsets row times 48, over 1 s with
 * sineOut. The original then destroys its body and calls W0 from a queued CallAction.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;

// Splits into smaller copies that spread out when the target gets near
public class SwarmEnemy extends PatrolEnemy {
    Image sprite;
    boolean pending;
    /**
     * One row per copy; the row {-4, -5} times 48 gives -192 on x and -240 on y.
     */
    int[][] offsets = {
            {0, 6},
            {-6, 1},
            {-4, -5},
            {4, -5},
            {6, 1},
    };
    TextureRegion texture;

    public SwarmEnemy(World world, TextureRegion atlasRegion, boolean swarm) {
        super(world);
        this.pending = swarm;
        this.texture = atlasRegion;
        setSize(75, 75);

        sprite = new Image(texture);
        addActor(sprite);
        sprite.setOrigin(Align.center);
        // Split-off copies are smaller
        if (!swarm) {
            // 75 times 0.7 gives 52.5 on each side.
            setSize(75 * 0.7f, 75 * 0.7f);
            sprite.setScale(0.7f);
        }
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        turning = false;
        hunting = false;
        followBody = false;
        velocityDriven = true;
        range = 900;
    }

    private void spawnSwarm() {
        pending = false;
        for (int i = 0; i < offsets.length; ++i) {
            SwarmEnemy child = new SwarmEnemy(world, texture, false);
            getParent().addActor(child);
            GameUiUtils.centerOnActor(child, this);
            // The child needs a parent and a centred position before its body is built.
            child.initBody2();
            child.addAction(
                    Actions.l(offsets[i][0] * 48, offsets[i][1] * 48, 1f, Interpolation.sineOut)
            );
        }
        // destroyBody runs before W0 inside the same invoke.
        addAction(new CallAction() {
            @Override
            public void invoke() {
                SwarmEnemy.this.destroyBody();
                SwarmEnemy.this.W0();
            }
        });
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        sprite.m1(0);
        super.initBody2();
        body.z(BodyDef.BodyType.KinematicBody);
        bodyFixture.k(true);
    }

    @Override
    protected void attack(float delta) {
        // pending is cleared in spawnSwarm, so the split runs once; with the target's right edge
        // at 500, it fires once this enemy's x is 1124 or less.
        if (pending && getX() - (target.getX() + target.getWidth()) <= 624) {
            spawnSwarm();
        }
    }
}
