/*
 * Bonus box that, when collected, releases five BananaBonus boxes from its centre and slides them
 * out to the right in a falling line, queueing a single banana sound.
 */
package game.objects;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import app.action.CallAction;
import app.core.SoundManager;
import app.level.StageBuilder;
import game.entity.BonusBox;
import stage.Actor;
import actions.Actions;
import widgets.Sprite;

public class BananaRain extends BonusBox {

	Sprite sprite;
	
	public BananaRain(World world, m_2 region) {
		super(world, region);
		
		addActor(sprite = new Sprite(region));
		
		setSize(75, 70);
		sprite.setPositionAligned(getWidth() / 2, getHeight() / 2, 1);
	}	
	
	@Override
	protected void onCollect() {
		
		m_2 bananaRegion = StageBuilder.getRegions().get(StageBuilder.bananaElem);
		
		for (int i = 0; i < 5; i++) {
			
			Actor a = new BananaBonus(world, bananaRegion);
			
			getStage().addActor(a);
			
			// Each target steps right by one banana width plus 30 and drops 15 per index. With
			// 75-wide bananas, i = 2 lands 30 + 2*105 = 240 past the right edge and 45 below
			// getY(). Travel time is 0.2 + 0.1*i s, so farther bananas move longer.
			float targetX = getX() + getWidth() + 30 + (a.getWidth() + 30) * i;
			float targetY = getY() - 15 - i * 15;
			
			a.setPositionAligned(getX() + getWidth() / 2, getY() + getHeight() / 2, 1);
			a.addAction(Actions.sequence(
				Actions.moveTo(targetX, targetY, 0.2f + i * 0.1f),
				new CallAction(a) { 
					@Override
					public void run() { 
						((BananaBonus)target).initBody2();
					};
				}
			));
		}	
		
		SoundManager.queueSoundEffect("mfx/banana.mp3");
	}
}
