/*
 * Keeps a static body typed StagePhysic and registers itself with REGISTRY when built. Nothing in
 * this class sets triggered; when act finds it raised, it clears it first so the rest runs once
 * per raise, then passes itself and true to REGISTRY.m, destroys its body and calls W0.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.listener.Listenable;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;

public class TriggerActor extends ResponsiveActor implements Listenable {
    boolean triggered;
    FrameAnimationActor animation;

    public TriggerActor(World world, TextureRegion atlas) {
        super(world, atlas);
        this.r1(122, 132);
        animation = GameUiUtils.createAnimation("append/hc_%d.png", 1, 9, 0.08f);
        this.E1(animation);
        animation.l1(this.E0() / 2, this.s0() / 2, Align.center);
        animation.i1(Align.center);
        animation.q1(-1);
        REGISTRY.a(this);
        // Assigned after the super constructor, so StagePhysic replaces any type set there.
        this.type = PhysicType.StagePhysic;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (triggered) {
            triggered = false;
            REGISTRY.m(this, true);
            this.destroyBody();
            W0();
        }
    }

    @Override
    public void initBody2() {
        super.initBody2();
        this.body.setType(BodyDef.BodyType.StaticBody);
    }

}
