package app.hazard;

import app.animation.AnimatedSprite;
import app.util.SpriteFactory;
import app.util.WorldScale;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.WalkingEnemy;

/**
 * Bird hazard that stays hidden and still until the target is more than 550 units to its right. It
 * then shows its sprite and flies right at riseSpeed while a timed sequence sets its vertical
 * speed. onTick steps through triggered, phase and phaseTime: 1.5 s level, then 1.0 s at a
 * vertical speed of -250, then level flight for good. Only the vertical component changes between
 * phases. initBody2 makes the body a kinematic sensor and turns edge turning off until the trigger
 * turns it back on.
 */
public class RisingBird extends WalkingEnemy {
	boolean triggered;
	float verticalSpeed;
	int phase; // 0: delay, 1: vertical move, 2: level flight
	float phaseTime;
	AnimatedSprite sprite;
	float riseSpeed;

	public RisingBird(World world, com.badlogic.gdx.graphics.g2d.m_2 atlas) {
		super(world);
		setSize(110, 70);
		sprite = SpriteFactory.createAnimated("append/niao2_00%02d.png", 1, 8, 0.08f);
		attachSprite(sprite);
		sprite.setPositionAligned(getWidth()/2, getHeight()/2, Align.center);
		sprite.setPlayMode(1);
		sprite.setFlipX(-1);
		grounded = false;
		enabled = false;
		// The sprite stays invisible until the trigger fires in onTick.
		sprite.setVisible(false);
		sprite.setFlipX(-1);
		// The horizontal speed is used in every phase once triggered. It is converted by
		// WorldScale, as verticalSpeed is.
		riseSpeed = 800;
		dying = true;
	}

	@Override
	public void initBody2() {
		getX();
		syncSprite();
		sprite.setRotation(0);
		super.initBody2();
		body.setType(BodyDef.BodyType.KinematicBody);
		fixture.setSensor(true);
		// Turning at edges stays off while the bird waits. The trigger branch turns it back on.
		turnAtEdge = false;
	}

	@Override
	protected void onTick(float delta) {
		if(triggered) {
			// Phase 0 keeps verticalSpeed at 0 and counts time. Once 1.5 s have passed, it resets
			// phaseTime so the next phase times itself from zero.
			if(phase == 0) {
				verticalSpeed = 0;
				phaseTime += delta;
				if(phaseTime >= 1.5f) {
					phaseTime = 0;
					phase = 1;
					verticalSpeed = -250f;
				}
			} else if(phase == 1) {
				phaseTime += delta;
				if(phaseTime >= 1.0f) {
					phase = 2;
					verticalSpeed = 0;
					phaseTime = 0;
				}
			}
			// Velocity is re-applied every triggered tick, including phase 0, so the bird already
			// moves horizontally during the first delay.
			if(body != null) {
				body.setLinearVelocity(WorldScale.toWorld(riseSpeed), WorldScale.toWorld(verticalSpeed));
			}
		} else if(getX() - target.getX() < -550) {
			triggered = true;
			sprite.setVisible(true);
			turnAtEdge = true;
		} else {
			if(body != null) body.setLinearVelocity(0, 0);
		}
	}
}
