/*
 * Bonus box with a pulsing glow that, when collected, starts the player's shield and grants one to
 * SharedState.shared. Both happen only if a player exists, while the sound is queued either way.
 */
package game.objects;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import app.core.SharedState;
import app.core.SoundManager;
import app.util.SpriteFactory;
import game.entity.BonusBox;
import game.entity.Player;
import actions.Actions;
import widgets.Sprite;

public class ShieldGlow extends BonusBox {
	
	Sprite sprite;
	Sprite glowSprite;
	
	public ShieldGlow(World world, m_2 region) {
		super(world, region);
		
		addActor(sprite = new Sprite(region));
		
		setSize(75, 75);
		sprite.setPositionAligned(getWidth() / 2, getHeight() / 2, 1);		
		
		addActor(glowSprite = SpriteFactory.newSprite("gfx/dunpai-guang.png"));
		 
		// The glow is centred on the main sprite, which is itself centred in the 75 by 75 box.
		glowSprite.setPositionAligned(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2, 1);
		glowSprite.addAction(Actions.repeat(-1, Actions.sequence(Actions.fadeIn(0.25f), Actions.fadeOut(0.25f))));
	}	
	
	@Override
	protected void onCollect() {
		Player player = SharedState.app;
		
		if (player != null) {
			player.startShield();
			SharedState.shared.grant(1);
		}
			
		SoundManager.queueSoundEffect("mfx/mushroom_appear.mp3");
	}	
}
