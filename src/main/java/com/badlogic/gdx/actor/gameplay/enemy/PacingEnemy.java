/*
 * Fish on a kinematic body that holds still until the target is within 900 horizontally, then
 * swims right at 300. Once its F0() comes within 400 of the target's F0() plus E0(), it turns to
 * swim left at 300 and stays in that phase.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.Units;

/**
 * 鱼：向右游动，接近玩家后掉头向左游
 */
public class PacingEnemy extends PatrolEnemy {

	FrameAnimationActor sprite;
	boolean activated;
	int phase; // 0=right, 1=left
	float velocityX;

	public PacingEnemy(World p_world, TextureRegion p_atlas) {
		super(p_world);
		r1(82f, 58f);
		sprite = GameUiUtils.createAnimation("append/yu8_000%d.png", 1, 4, 0.08f);
		E1(sprite);
		sprite.l1(E0() / 2f, s0() / 2f, 1);
		sprite.i1(1);
		sprite.p1(-1);
		turning = false;
		hunting = false;
	}

	@Override
	public void initBody2() {
		float bx = F0(), by = H0();
		sprite.m1(0);
		super.initBody2();
		body.setType(BodyDef.BodyType.KinematicBody);
		bodyFixture.k(true);
	}

	@Override
	protected void attack(float delta) {
		if (activated) {
			switch (phase) {
			case 0:
				velocityX = 300f;
				// Gap is this F0() minus the target's F0()+E0(); e.g. 1000 - (500 + 80) = 420
				// keeps phase 0, while 950 - 580 = 370 switches. Phase 1 has no exit.
				if (F0() - (target.F0() + target.E0()) <= 400f)
					phase = 1;
				break;
			case 1:
				sprite.p1(1);
				velocityX = -300f;
				break;
			}
			if (body != null)
				body.setLinearVelocity(Units.toWorld(velocityX), 0);
		} else {
			// Absolute distance, so activation works from either side; before it the body is held
			// still.
			float dist = Math.abs(F0() - target.F0());
			if (dist < 900f)
				activated = true;
			else if (body != null)
				body.setLinearVelocity(0, 0);
		}
	}
}
