/*
 * Fish on a kinematic body that waits until the target is within 900 horizontally, then swims left
 * at 200 in phase 0. When its F0() comes within 48 of the target's F0()+E0(), it dashes right at
 * 600 for 1.5 seconds in phase 1, then cruises right at 200 in phase 2 for good.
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
 * 鱼：玩家靠近后迎面游来，接近时掉头加速游走
 */
public class ShuttleEnemy extends PatrolEnemy {

	FrameAnimationActor sprite;
	boolean activated;
	int phase; // 0=approaching, 1=dashing, 2=cruising
	float phaseTimer;
	float velocityX;

	public ShuttleEnemy(World p_world, TextureRegion p_atlas) {
		super(p_world);
		r1(70f, 40f);
		sprite = GameUiUtils.createAnimation("append/yu7_000%d.png", 1, 4, 0.08f);
		E1(sprite);
		sprite.l1(E0() / 2f, s0() / 2f, 1);
		sprite.i1(1);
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
				velocityX = -200f;
				break;
			case 1:
				sprite.p1(-1);
				velocityX = 600f;
				// phaseTimer runs only in phase 1 and is zeroed on leaving it; with deltas of 1/60
				// the dash takes 90 calls.
				phaseTimer += delta;
				if (phaseTimer >= 1.5f) {
					phase = 2;
					phaseTimer = 0;
				}
				break;
			case 2:
				sprite.p1(-1);
				velocityX = 200f;
				break;
			}
			// Checked after the velocity is chosen, so this call still applies -200 and the dash
			// speed starts next call; e.g. 600 - (500 + 60) = 40 <= 48 triggers it.
			float dist = (F0() - (target.F0() + target.E0()));
			if (dist <= 48f && phase == 0)
				phase = 1;
			if (body != null)
				body.setLinearVelocity(Units.toWorld(velocityX), 0);
		} else {
			// Absolute distance, so either side triggers; until then the body is held still.
			float dist = Math.abs(F0() - target.F0());
			if (dist < 900f)
				activated = true;
			else if (body != null)
				body.setLinearVelocity(0, 0);
		}
	}
}
