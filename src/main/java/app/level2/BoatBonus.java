/*
 * A pickup that does nothing until the player touches it; it then calls boardShip on the player
 * and takes itself out of the world. ObjectBase.initBody2 builds a box the actor's size, and this
 * class makes that box a static sensor, so the player passes through while the contact callbacks
 * still fire.
 */
package app.level2;

import app.action.CallAction;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.sprite.Sprite;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;

public class BoatBonus extends ObjectBase {
	Sprite boat;
	public BoatBonus(World world, m_2 atlas) {
		super(world, atlas);
		setSize(270, 80);
		// The boat image is offset by (-50, -15) from the 270 by 80 box, so it does not follow the
		// body's bounds.
		addActor(boat=SpriteFactory.createSprite("append/chuan.png"));
		boat.setPosition(-50, -15);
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
				((Player)actorB).boardShip();
				// Box2D does not allow bodies to be destroyed while the world is stepping, so
				// destroyBody and remove run later as an action instead of inside the contact
				// callback.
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
