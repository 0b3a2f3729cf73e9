/*
 * Sensor hazard that drops straight down at a constant speed. The constructor builds a 40x28 actor
 * with one sprite centred on it. initBody2 makes the body kinematic and a sensor, so it reports
 * contacts without pushing anything. Each tick then re-applies a downward velocity of 300 units,
 * converted by WorldScale.
 */
package app.hazard;

import app.sprite.Sprite;
import app.util.SpriteFactory;
import app.util.WorldScale;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.WalkingEnemy;

public class FallingBird extends WalkingEnemy {
	Sprite sprite;

	public FallingBird(World world) {
		super(world);
		setSize(40, 28);
		sprite = SpriteFactory.createSprite("append/niao1_zd.png");
		attachSprite(sprite);
		sprite.setPositionAligned(getWidth()/2, getHeight()/2, Align.center);
		sprite.setPlayMode(1);
		grounded = false;
		enabled = false;
		dying = true;
	}

	@Override
	public void initBody2() {
		super.initBody2();
		body.setType(BodyDef.BodyType.KinematicBody);
		fixture.setSensor(true);
	}

	@Override
	protected void onTick(float delta) {
		// Kinematic bodies ignore gravity, so the fall speed comes only from this call. The null
		// check skips ticks before a body exists.
		if(body != null) body.setLinearVelocity(0, WorldScale.toWorld(-300));
	}
}
