/*
 * Ground patroller on PatrolEnemy: act runs a timed bounce check before the parent step, and
 * initialize registers a dispatcher that calls turnAround on touching a turn-back sign. attack
 * only runs checkEdgeAhead, and updatePlayerRange sets playerInRange to true on every call instead
 * of measuring anything.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

/** 地面巡逻敌人，碰到掉头标记时转向 */
public class BaseEnemy extends PatrolEnemy {
	public BaseEnemy(World p_world) {
		super(p_world);
		grounded = true;
		rounded = true;
		hasSensors = true;
		fixedRotation = false;
		r1(50f, 50f);
		i1(1);
		controller.setMoveSpeed(100f);
		controller.setEnabled(true);
	}

	/**
	 * Fires roughly once per bounceInterval: the timer drops by delta until it is no longer
	 * positive, is reset, and only then, with a body, body.m() false, body.c() nonzero and the
	 * controller moving, body.p gets -10 times body.c(); e.g. c() of 2 gives p(-20).
	 */
	protected void updateBounce(float delta) {
		if (bounceTimer > 0) {
			bounceTimer -= delta;
		} else {
			bounceTimer = bounceInterval;
			if (body == null || body.m()) {
				// do nothing
			} else {
				if (body != null && body.c() != 0) {
					if (controller.isMoving()) {
						body.p(-body.c() * 10);
					}
				}
			}
		}
	}

	@Override
	public void act(float delta) {
		updateBounce(delta);
		super.act(delta);
	}

	@Override
	public boolean canCollideWith(PhysicsBody target) {
		// Turn-back signs are accepted whatever the parent decides; every other category falls
		// through to the parent rule.
		if (target.getCategory() == PhysicType.EnemyMonsterTurnBackSign) {
			return true;
		}
		return super.canCollideWith(target);
	}

	/**
	 * Both start at 0.2 seconds, so the first bounce check needs 0.2 seconds of act calls.
	 */
	float bounceTimer = 0.2f;
	float bounceInterval = 0.2f;

	@Override
	public void initBody2() {
		super.initBody2();
		bodyFixture.i(0);
	}

	@Override
	protected void initialize() {
		super.initialize();
		// The contacts list belongs to this dispatcher and is shared by its two callbacks: a begin
		// contact calls turnAround only when contacts.f(target, true) is false and then passes the
		// target to contacts.a, and an end contact passes it to contacts.m.
		listeners.a(new ContactDispatcher(PhysicType.EnemyMonsterTurnBackSign) {
			Array<PhysicsBody> contacts = new Array<PhysicsBody>();

			@Override
			public void onBeginContact(PhysicsBody self, PhysicsBody target, Contact contact) {
				if (!contacts.f(target, true)) {
					turnAround();
					contacts.a(target);
				}
			}

			@Override
			public void onEndContact(PhysicsBody self, PhysicsBody target, Contact contact) {
				contacts.m(target, true);
			}

		});
	}

	@Override
	protected void attack(float delta) {
		checkEdgeAhead();
	}

	@Override
	protected void updatePlayerRange(float delta) {
		playerInRange = true;
	}
}
