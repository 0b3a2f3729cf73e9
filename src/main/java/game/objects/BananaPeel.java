/*
 * Bonus box that, when collected, makes the current player bounce on a trampoline and throws a
 * copy of the peel sprite along an arc before that copy removes itself.
 */
package game.objects;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import app.action.ArcAction;
import app.core.SharedState;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import game.entity.BonusBox;
import game.entity.Player;
import stage.Actor;
import actions.Actions;
import widgets.Sprite;

public class BananaPeel extends BonusBox {
	
	Sprite sprite;	
	
	public BananaPeel(World world, m_2 region) {
		super(world, region);
		
		addActor(sprite = new Sprite(region));
		
		setSize(115, 105);
		sprite.setPositionAligned(getWidth() / 2, getHeight() / 2, 1);
	}

	@Override
	protected void onCollect() {
		// The player may be absent, and the thrown peel is shown either way.
		Player app = SharedState.app;
		
		if (app != null) {
			// let the player bounce
			app.bounceOnTrampoline();
		}
		
		// make a banana peel to be thrown
		Actor peel = SpriteFactory.newSprite("gfx/xiangjiaopi.png");
		peel.setSize(sprite.getWidth(), sprite.getHeight());
		
		getStage().addActor(peel);
		
		peel.setPositionAligned(getX() + getWidth() / 2, getY() + getHeight() / 2, 1);
		peel.setAlign(1);
		
		// After 0.1 s the arc runs with random values between -10 and -40 and between 20 and 40,
		// plus a third argument of minus 1.5 peel heights. The peel then removes itself.
		peel.addAction(Actions.sequence(
				Actions.delay(0.1f),
				new ArcAction(RandomUtils.randomFloat(-10, -40), RandomUtils.randomFloat(20, 40), -peel.getHeight() * 1.5f),
				Actions.removeSelf()));	
	}	
}
