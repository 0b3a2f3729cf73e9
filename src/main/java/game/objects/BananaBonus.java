/*
 * Bonus box that, when collected inside a game layer, flies one or more banana icons to the score
 * bar, and each icon adds one to player storage when it arrives. Each frame, act computes a
 * display scale from global flags and swaps between the plain sprite and a scaled-value sprite
 * whenever that scale changes.
 */
package game.objects;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import app.action.CallAction;
import app.core.PendingQueues;
import app.core.PlayerSettings;
import app.core.SoundManager;
import app.scene.GameLayer;
import app.util.ParseUtils;
import app.util.SpriteFactory;
import geometry.Vector2;
import game.entity.BonusBox;
import stage.Actor;
import actions.Actions;
import widgets.Sprite;
import motion.Walker;

import flags.FlagStore;
import keys.FlagKeys;

public class BananaBonus extends BonusBox {

	Sprite sprite;
	Sprite alternateSprite;	
	Walker anchor;	
	
	/**
	 * lastScale starts at 1 to match the starting visibility, with the plain sprite shown and the
	 * alternate hidden, so nothing swaps until the computed scale differs from 1.
	 */
	int baseScale = 1;
	int lastScale = 1;
	int currentScale = 1;
	
	public BananaBonus(World world, m_2 region) {
		super(world, region);
		
		addActor(sprite = new Sprite(region));
		
		setSize(75, 75);
		sprite.setPositionAligned(getWidth() / 2, getHeight() / 2, 1);
		
		anchor = sprite.getWalker();
		
		// shown instead of the normal sprite while the banana value is multiplied
		addActor(alternateSprite = new Sprite(SpriteFactory.loadRegion(ParseUtils.format("uinew/game/x%dxiangjiao.png", 2))));
		alternateSprite.setPosition(sprite.getX(), sprite.getY());
		alternateSprite.setAlign(18);
		alternateSprite.setZIndex(0);
		alternateSprite.setVisible(false);	
	}	
	
	@Override
	protected void onCollect() {
		// only when a game layer is present
		if (GameLayer.instance == null)
			return;
		
		// The multiplier is 1, or 2 when PlayerSettings.ready is set, and it doubles again when
		// PendingQueues.isDirty is set. For example, ready and dirty together give 4 icons and 4
		// storage increments.
		int multiplier = PlayerSettings.ready ? 2 : 1;
		
		if (PendingQueues.isDirty)
			multiplier *= 2;
		
		for (int i = 0; i < multiplier; i++) {
			
			// position of this actor, converted to stage coordinates
			Vector2 ballPosition = new Vector2(getX(1) + getWidth() / 2f, getY(1) + getHeight() / 2f);						
			ballPosition = getStage().localToStageCoordinates(ballPosition);
			
			// make a banana
			Actor banana = SpriteFactory.newSizedSprite("uinew/icon1.png", 60, 60);

			GameLayer.instance.getRootGroup().addActor(banana);
						
			banana.setPositionAligned(ballPosition.x - banana.getWidth(), ballPosition.y - getHeight() / 2f, 1);		
			
			Actor scoreGroup = GameLayer.instance.scoreBar;
			
			// Icon i waits i times 0.15 s, so the icons arrive staggered. Storage is incremented
			// only after an icon reaches the bar and pulses, and then the icon removes itself.
			banana.addAction(Actions.sequence(
				Actions.delay(i * 0.15f),
				Actions.moveTo(
						scoreGroup.getX(1) - 90, 
						scoreGroup.getY(1) - 25, 0.5f),
				Actions.scaleTo(0.3f, 0.3f, 0.1f),				
				Actions.scaleTo(1f, 1f, 0.1f),				
				new CallAction() {
					@Override
					public void run() {
						PlayerSettings.storage.add(1);
					}
				},			
				Actions.removeSelf()
			));
		}
		
		// The sound is queued once per collect, not once per icon.
		SoundManager.queueSoundEffect("mfx/banana.mp3");
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		// make sure we're in a game
		if (GameLayer.instance == null)
				return;
		
		// The scale doubles when ready is set and doubles again when bananaFlag is not set. For
		// example, ready with the flag unset gives 1*2*2 = 4, which loads the x4 region.
		int scale = baseScale * (PlayerSettings.ready ? 2 : 1) * (FlagStore.isSet(FlagKeys.bananaFlag) ? 1 : 2);
		
		currentScale = scale;
		
		// The region is loaded only when the scale changes, not on every frame.
		if (currentScale != lastScale) {
			lastScale = currentScale;
			
			if (currentScale == 1) {
				sprite.setVisible(true);
				alternateSprite.setVisible(false);
			} else {
				sprite.setVisible(false);
				alternateSprite.setVisible(true);
				alternateSprite.setRegion(SpriteFactory.loadRegion(ParseUtils.format("uinew/game/x%dxiangjiao.png", lastScale)));
			}
				
		}
	}	
}
