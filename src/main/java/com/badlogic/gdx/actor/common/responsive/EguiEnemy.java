/*
 * Spine-animated enemy whose physics pauses while it is off screen horizontally. act skips every
 * base-class update and puts the body to sleep until the enemy is back in view. After the body is
 * created it is given fixed rotation.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.enemy.BaseEnemy;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.spine.utils.SpineActor;

public class EguiEnemy extends BaseEnemy {
    SpineActor eguiSpine;

    public EguiEnemy(World world) {
        super(world);
        eguiSpine = EffectManager.loadSpineSkeleton("spine/egui.json");
        addActor(eguiSpine);
        eguiSpine.setAnimation(0, true);
        eguiSpine.setFlipX(true);
        eguiSpine.setScale(0.78f);
        setSize(100, 80);
        // Align 1 centres the skeleton on the 100x80 box, then shifts it 10 up.
        eguiSpine.setPosition(getWidth() / 2, getHeight() / 2 + 10, 1);
        turning = false;
        hasSensors = false;
        fixedRotation = false;
        controller.setEnabled(true);
        controller.setMoveSpeed(100);
    }

    Vector2 position = new Vector2();
    /**
     * Tests only the stage x of the local origin, which counts as visible from -width up to the
     * stage width; height is not checked. Reuses position, so nothing is allocated per frame.
     */
    private boolean isOnScreen() {
        position.set(0, 0);
        localToStageCoordinates(position);
        if (position.x < -getWidth() || position.x > GameGlobals.stage.getWidth()) {
            return false;
        }
        return true;
    }

    @Override
    public void act(float delta) {
        if (!isOnScreen()) {
            if (body != null) {
                body.setAwake(false);
            }
            return;
        }
        super.act(delta);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setFixedRotation(true);
    }
}
