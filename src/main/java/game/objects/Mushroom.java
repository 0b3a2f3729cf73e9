/*
 * Bonus box that grants one to SharedState.shared and queues the mushroom sound when collected,
 * without checking for a player.
 */
package game.objects;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import app.core.SharedState;
import app.core.SoundManager;
import game.entity.BonusBox;
import widgets.Sprite;

public class Mushroom extends BonusBox {
	
	Sprite sprite;	
	
	public Mushroom(World world, m_2 region) {
		super(world, region);
		
		addActor(sprite = new Sprite(region));
		
		setSize(65, 60);
		sprite.setPositionAligned(getWidth() / 2, getHeight() / 2, 1);
	}

	@Override
	protected void onCollect() {
		SharedState.shared.grant(1);

		SoundManager.queueSoundEffect("mfx/mushroom_appear.mp3");
	}
}
