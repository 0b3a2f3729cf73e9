/*
 * DriverGroup variant that advances its particle effect in ten substeps per act. Actions run
 * through MiscUtils.updateAndRemoveActions because Actor.act is never called here. Each step
 * passes driver.S the point P0 computes for this actor against the nearest ancestor answering true
 * to O1(), or against null when there is none. draw tints the batch with the actor's color times
 * parentAlpha and then restores the batch color. With useTransform, it also replaces the batch
 * transform for the duration of the draw.
 */
package com.badlogic.gdx.extendcls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.MiscUtils;

public class PhysicsGroup extends DriverGroup {

    public boolean useTransform;
    Matrix4 savedTransform = new Matrix4();
    Color savedColor = new Color();

    public PhysicsGroup(ParticleEffect driver) {
        super(driver);
    }


    // Walks up the parents until one answers true to O1()
    private Group findPhysicsParent(Actor child) {
        // Gives null for a null child, or when the top of the tree is reached without a match.
        if (child == null) return null;
        Group parent = child.getParent();
        if (parent == null) return null;
        if (parent.O1()) {
            return parent;
        } else {
            return findPhysicsParent(child.getParent());
        }
    }

    public void stepPhysics(float delta) {
        MiscUtils.updateAndRemoveActions(this, delta);
        ParticleEffect driver = getDriver();
        // Same finish check as in DriverGroup.act: onFinish fires once, and the effect is no
        // longer advanced after that.
        if (!isFinished() && driver.e()) {
            setFinished(true);
            if (onFinish != null) {
                onFinish.call(this);
            }
        }
        if (!isFinished()) {
            Vector2 tmp = MiscUtils.tmpVector;
            // The shared MiscUtils.tmpVector is zeroed, filled by P0 and read straight away. Its
            // contents cannot be relied on once this call returns.
            tmp.f(0, 0);
            P0(findPhysicsParent(this), tmp);
            driver.S(tmp.x, tmp.y);
            driver.U(delta);
        }
    }

    @Override
    public void act(float delta) {
        // advance in ten substeps
        for (int i = 0; i < 10; i++) {
            // For example, delta 0.02 becomes ten stepPhysics calls of 0.002, so actions and the
            // effect both advance in the same substeps.
            stepPhysics(delta * 0.1f);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (useTransform) {
            // The current transform is copied first, then r(0, 0, 0, 1, 1, 1) is applied to the
            // object G() returns, which is passed to W. savedTransform is passed back to W after
            // drawing.
            savedTransform.i(batch.G());
            batch.G().r(0, 0, 0, 1, 1, 1);
            batch.W(batch.G());

            savedColor.i(batch.getColor());
            batch.setColor(getColor());
            // Alpha is multiplied after setColor, so actor alpha 0.8 under parentAlpha 0.5 draws
            // at 0.4.
            batch.getColor().a *= parentAlpha;
            super.draw(batch, parentAlpha);
            batch.W(savedTransform);
            // Putting back the saved color keeps this actor's tint out of whatever the batch draws
            // next.
            batch.setColor(savedColor);
        } else {
            savedColor.i(batch.getColor());
            batch.setColor(getColor());
            batch.getColor().a *= parentAlpha;
            super.draw(batch, parentAlpha);
            batch.setColor( savedColor);
        }
    }

}
