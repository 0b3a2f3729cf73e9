/*
 * Long, thin fish hazard: a 175x25 actor with a mirrored, centred animated sprite. It waits until
 * the target is within 900 units horizontally, then swims right at 300 units. initBody2 syncs the
 * sprite and clears its rotation, then makes the body a kinematic sensor so it reports contacts
 * without colliding. onTick switches between holding still, latching the trigger, and moving.
 */
package app.hazard;

import app.animation.AnimatedSprite;
import app.util.SpriteFactory;
import app.util.WorldScale;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.WalkingEnemy;

public class LongFishRight extends WalkingEnemy {
	boolean triggered;
	AnimatedSprite sprite;

	public LongFishRight(World world, com.badlogic.gdx.graphics.g2d.m_2 atlas) {
		super(world);
		setSize(175, 25);
		sprite = SpriteFactory.createAnimated("append/yu4_000%d.png", 1, 6, 0.08f);
		attachSprite(sprite);
		sprite.setPositionAligned(getWidth()/2, getHeight()/2, Align.center);
		sprite.setPlayMode(1);
		sprite.setFlipX(-1);
		grounded = false;
		enabled = false;
	}

	@Override
	public void initBody2() {
		getX();
		syncSprite();
		sprite.setRotation(0);
		super.initBody2();
		body.setType(BodyDef.BodyType.KinematicBody);
		fixture.setSensor(true);
	}

	@Override
	protected void onTick(float delta) {
		// The trigger never clears, so once set the fish keeps a positive x velocity of 300 units
		// from then on.
		if(triggered) {
			if(body != null) body.setLinearVelocity(WorldScale.toWorld(300), 0);
		} else if(Math.abs(getX() - target.getX()) < 900) {
			triggered = true;
		} else {
			// Until triggered, the body is stopped again on every tick.
			if(body != null) body.setLinearVelocity(0, 0);
		}
	}
}
