/*
 * Bonus box with a pulsing glow over its sprite that starts the player's mushroom timer when
 * collected.
 */
package game.objects;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import app.core.SharedState;
import app.util.SpriteFactory;
import game.entity.BonusBox;
import game.entity.Player;
import actions.Actions;
import widgets.Sprite;

public class GlowStar extends BonusBox {
	
	Sprite sprite;
	Sprite glowSprite;
	
	public GlowStar(World world, m_2 region) {
		super(world, region);
		
		addActor(sprite = new Sprite(region));
		
		setSize(75, 75);
		sprite.setPositionAligned(getWidth() / 2, getHeight() / 2, 1);
		
		addActor(glowSprite = SpriteFactory.newSprite("gfx/citie-guang.png"));
		glowSprite.setPositionAligned(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2, 1);
		// The glow fades in over 0.25 s and out over 0.25 s, and this half-second pulse is
		// repeated with a count of -1.
		glowSprite.addAction(Actions.repeat(-1, Actions.sequence(Actions.fadeIn(0.25f), Actions.fadeOut(0.25f))));
	}	
	
	@Override
	protected void onCollect() {
		// Collecting with no current player has no effect.
		Player player = SharedState.app;
		
		if (player != null) {
			player.startMushroomTimer();
		}
	}

}
