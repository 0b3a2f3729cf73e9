/*
 * A circular stone that waits until the player's x comes within 1000 units of its own. From then
 * on, act spins the body every frame and copies its angle onto the sprite. In preSolve, contact
 * with the player is always disabled, and a player who is not flying gets onTap instead of a
 * physical push. Contact with a StageAirLandPhysic body is dropped when that body lies above the
 * stone's middle. startFalling removes the body and hands the actor over to an arc action. respawn
 * undoes all of this and rebuilds the body at the start position.
 */
package app.level2;

import app.action.ArcAction;
import app.action.CallAction;
import app.actor.Actor;
import app.core.SharedState;
import app.core.SoundManager;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.sprite.Sprite;
import app.util.RandomUtils;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;

public class FallingStone extends ObjectBase{
	boolean triggered;
	Sprite sprite;
	public FallingStone(World world, m_2 atlas) {
		super(world, atlas);
		addActor(sprite=new Sprite(atlas));
		setSize(85, 85);
		// 1 = center alignment
		sprite.setPositionAligned(getWidth()/2, getHeight()/2, 1);
		sprite.setOrigin(1);
	}
	private void checkPlayerNear(){
		Actor p=SharedState.app;
		if(p !=null){
			// Take a stone at x=5000: any player with x above 4000 sets triggered. The sound is
			// queued only once, because act stops calling this method after triggered is true.
			if(p.getX()>getX()-1000){
				triggered=true;
		   SoundManager.queueSoundEffect("mfx/gunshi.mp3");
		}
			
		}
	}
	public void startFalling(){
		SoundManager.queueSoundEffect("mfx/zhuangjishitou.mp3");
		addAction(new CallAction(){
			@Override
			public void run(){
				// Once the body is destroyed, the body != null check in act stops both the
				// spinning and the proximity test, and the arc action alone moves the actor.
				destroyBody();
				setOrigin(1);
				addAction(new ArcAction(RandomUtils.randomFloat(10, 30), 
		                RandomUtils.randomFloat(20, 40),
		                -getHeight()*1.5f));
			}
		});
		

	}
	@Override
	public boolean shouldCollide(PhysicsActor  other) {
		switch(other.getActor()){
		case Player:
		case StageAirLandPhysic: case StagePhysic:
			return true;
		default : return false;
		}
	}
	@Override
	public void act(float delta){
	super.act(delta);
	if(body!=null){
		if(triggered){
		// radians to degrees
		sprite.setRotation(body.getAngle() * 57.295776f);
		// The angular velocity is written back every frame, so a contact can slow the spin for one
		// step at most.
		body.setAngularVelocity(30);}
		else {checkPlayerNear();
		 }
	}
	}
@Override
public void initBody2() {
	startX=getX();
	startY=getY();
	// The circle is centred on the middle of the actor. For 85 by 85 that is (x+42.5, y+42.5) with
	// radius 42.5.
	createCircleBody(getX()+getWidth()/2, getY()+getHeight()/2, getWidth()/2);
	fixture.setDensity(100);
	// In Box2D a new fixture density changes the body's mass only after resetMassData.
	body.resetMassData();
}
@Override
protected void onInit(){
	contactHandlers.add(new CollisionListener(PhysicObjectType.Player){		 
		@Override
		public void preSolve(PhysicsActor  actorA, PhysicsActor actorB,Contact contact,Manifold oldManifold){
			Player p=((Player)actorB);
			if(!p.isFlying()){
			p.onTap();}
			// The contact is disabled even when onTap is not called, so the stone never pushes the
			// player physically.
			contact.setEnabled(false);
	}});
	 
	contactHandlers.add(new CollisionListener(PhysicObjectType.StageAirLandPhysic){
		@Override
		public void preSolve(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact,Manifold oldManifold){
	if(actorB.getBody().getPosition().y>getY()+getHeight()/2)	
				contact.setEnabled(false);}
	});
	 
}
@Override
public void respawn(){
	// Pending actions are cleared first, so a queued destroyBody or arc cannot run after the
	// reset. The old body is destroyed before initBody2 creates a new one.
	clearActions();
	destroyBody();
	triggered=false;
	setPosition(startX, startY);
	initBody2();
}
}
