/*
 * Enemy that waits on a kinematic body with its sprite hidden and enabled false. Once attack sees
 * it far enough past the target, it shows the sprite, sets enabled and drives the body right at a
 * constant 700.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.Units;

/** 玩家向右越过一段距离后出现，并高速向右移动 */
public class ElectricManEnemy extends PatrolEnemy {

	FrameAnimationActor sprite;
	float velocityX;
	boolean activated;

	public ElectricManEnemy(World p_world, TextureRegion p_atlas) {
		super(p_world);
		r1(185f, 50f);
		sprite = GameUiUtils.createAnimation("append/dianman_000%d.png", 1, 6, 0.08f);
		E1(sprite);
		sprite.l1(E0() / 2f, s0() / 2f, 1);
		sprite.i1(1);
		turning = false;
		hunting = false;
		sprite.v1(false);
		sprite.p1(-1);
		frozen = true;
	}

	@Override
	public void kill() {
		sprite.setPlaying(false);
		super.kill();
	}

	@Override
	public void initBody2() {
		float bx = F0(), by = H0();
		super.initBody2();
		body.setType(BodyDef.BodyType.KinematicBody);
		bodyFixture.k(true);
		// Starts disabled; only activation in attack turns it back on.
		enabled = false;
	}

	@Override
	protected void attack(float delta) {
		// Once activated the velocity is reapplied on each call through Units.toWorld, and nothing
		// in this class clears activated.
		if (activated) {
			velocityX = 700f;
			if (body != null)
				body.setLinearVelocity(Units.toWorld(velocityX), 0);
		} else {
			// dist is this F0() minus the target's; it must drop below -960, e.g. 200 - 1200 =
			// -1000 activates, 200 - 1100 = -900 does not, and until then the body is held at zero
			// velocity.
			float dist = F0() - target.F0();
			if (dist < -960f) {
				activated = true;
				sprite.v1(true);
				enabled = true;
			} else if (body != null)
				body.setLinearVelocity(0, 0);
		}
	}
}
