/*
 * A small static sensor web. On the player's touch it plays a sound and makes the player grab it.
 * It then spawns a CavemanEnemy in its parent at x+494, starting just below y=0, and slides it up
 * to the web's height over 0.3 s. The web hides itself and its body is destroyed through a
 * deferred action. respawn rebuilds the body and shows the web again without moving it.
 */
package app.level2;

import app.action.Actions;
import app.action.CallAction;
import app.actor.Actor;
import app.core.SoundManager;
import app.hazard.CavemanEnemy;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.sprite.Sprite;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;

public class SpiderWeb extends ObjectBase{
	Sprite web;
public SpiderWeb(World world, m_2 atlas) {
		super(world, atlas);
		setSize(25, 30);
		addActor(web=new Sprite(atlas));
	// 1 = center alignment
	web.setPositionAligned(0, getHeight()/2, 1);
			
	}
protected void hideAfterHit() {
	 
	addAction(new CallAction(){
		@Override
		public void run(){
		destroyBody();
		setVisible(false);
			}});
}

@Override
public void setBoundsFromCorner(float x,float y,float w,float h) {
	 // x is shifted by half the current width, 12.5 for this 25-wide web, before the base class
	 // uses it.
	 super.setBoundsFromCorner(x+getWidth()/2, y, w, h);
}
@Override
public void initBody2() {	
	super.initBody2();
	fixture.setSensor(true);
	body.setType(BodyDef.BodyType.StaticBody);
}

 

@Override
public m_2 getAtlas(){
	return atlas;
}
@Override
protected void onInit(){
	contactHandlers.add(new CollisionListener(PhysicObjectType.Player){		 
		@Override
		public void beginContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){
			SoundManager.queueSoundEffect("mfx/zhizhuwang.mp3");
			((Player)actorB).grabSpiderNet(SpiderWeb.this );
			Actor caveman=new CavemanEnemy(world);
			getParent().addActor(caveman);
			// Placing the caveman at -getHeight puts its top at y=0, so it rises from below toward
			// the web.
			caveman.setPosition(getX()+494, -caveman.getHeight());
			// The caveman's body is created only after the move ends, once it has reached the
			// web's height.
			caveman.addAction(Actions.sequence( Actions.moveTo(getX()+494, getY(), 0.3f),  new CallAction(caveman) {@Override public void run() {((CavemanEnemy)target).initBody2();}} ));
			hideAfterHit();
		}
		 
	});
}
@Override
public void respawn(){
	// super.respawn is not called, so the web keeps its current position and only its body and
	// visibility come back.
	initBody2();
	setVisible(true);
	
}
}
