/*
 * A static sensor pickup that calls enterSubmarine on the player at the first touch, then removes
 * its body and itself. The layout follows the other bonus objects: a 225 by 130 box with a centred
 * sprite.
 */
package app.level2;

import app.action.CallAction;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.sprite.Sprite;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;

public class BonusBox extends ObjectBase {
	Sprite bonusSprite;
	public BonusBox(World world, m_2 atlas) {
		super(world, atlas);
		setSize(225, 130);
		addActor(bonusSprite=new Sprite(atlas));
			// 1 = center alignment
			bonusSprite.setPositionAligned(getWidth()/2,getHeight()/2+5, 1);
		 physicType=PhysicObjectType.Bonus;
	}
	@Override
	public void initBody2(){
		super.initBody2();
		body.setType(BodyDef.BodyType.StaticBody);
		fixture.setSensor(true);
	}
	@Override
	protected void onInit(){
		contactHandlers.add(new CollisionListener(PhysicObjectType.Player){		 
			@Override
			public void beginContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){
				
				 ((Player)actorB).enterSubmarine();
				// The body is destroyed through a later action because Box2D bodies cannot be
				// destroyed during a contact callback.
				addAction(new CallAction(){
					@Override
					public void run(){
					destroyBody();
					remove();
				}});			
			}
			 
		});
		
		}
	
	@Override
	public void respawn(){
		super.respawn();
		
	}

}
