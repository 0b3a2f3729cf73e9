/*
 * Contract for objects in the physics world: each reports its object type and bounds, receives
 * Box2D contact callbacks together with the other actor, and decides through shouldCollide whether
 * a pair collides.
 */
package app.progress;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;

import geometry.Bounds;
import game.entity.physic.PhysicObjectType;

public interface PhysicsActor
{
	PhysicObjectType getActor();
	Bounds getBody();
	
	void beginContact (PhysicsActor other, Contact contact);
	void endContact (PhysicsActor other, Contact contact);
	void preSolve (PhysicsActor other, Contact contact, Manifold oldManifold);
	void postSolve(PhysicsActor other, Contact contact, ContactImpulse impulse);
	
	boolean shouldCollide (PhysicsActor other);
}
