/*
 * Egg that sits on a static body until attack first runs, then becomes a dynamic body so Box2D
 * gravity acts on it; range is set to 400 for the parent.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;

/**
 * 先静止，进入攻击阶段后开始下落
 */
public class FallingEggEnemy extends PatrolEnemy {

	FrameAnimationActor sprite;

	public FallingEggEnemy(World p_world, TextureRegion p_atlas) {
		super(p_world);
		r1(60f, 60f);
		sprite = GameUiUtils.createAnimation("append/haidan_000%d.png", 1, 4, 0.08f);
		E1(sprite);
		sprite.l1(E0() / 2f, s0() / 2f, 1);
		sprite.i1(1);
		turning = false;
		hunting = false;
		range = 400f;
	}

	@Override
	public void initBody2() {
		float bx = F0(), by = H0();
		super.initBody2();
		body.setType(BodyDef.BodyType.StaticBody);
		body.u(2f);
		body.t(0.4f);
	}

	@Override
	protected void attack(float delta) {
		// The type check makes the switch happen once; later calls leave the dynamic body alone.
		if (body.getType() == BodyDef.BodyType.StaticBody) {
			body.setType(BodyDef.BodyType.DynamicBody);
		}
	}
}
