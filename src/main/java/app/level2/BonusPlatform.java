/*
 * A round static sensor pickup that calls launchRocket on the player at the first touch, then
 * removes its body and itself. It replaces the inherited box body with a circle, so it records its
 * own start position for respawn.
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

public class BonusPlatform  extends ObjectBase{
	Sprite icon;
	public BonusPlatform(World world,m_2 atlas){
		super(world,atlas);
		setSize(140,140);
		addActor(icon=new Sprite(atlas));
			// 1 = center alignment
			icon.setPositionAligned(getWidth()/2,getHeight()/2+5, 1);
		physicType=PhysicObjectType.Bonus;
	}
	@Override
	public void initBody2(){
	// startX and startY are set here because super.initBody2 is skipped, and ObjectBase.respawn
	// needs them to put the actor back.
	startX=getX();
	startY=getY();
	// The radius is half the width, 70 for this 140 by 140 actor, and the centre passed in is
	// getX(), getY() as given.
	createCircleBody(getX(), getY(), getWidth()/2);
	body.setType(BodyDef.BodyType.StaticBody);
	fixture.setSensor(true);
	}
@Override
protected void onInit(){
	contactHandlers.add(new CollisionListener(PhysicObjectType.Player){		 
		@Override
		public void beginContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){
			((Player)actorB).launchRocket();
			// The removal is deferred to an action so the body is not destroyed while the world is
			// stepping.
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
