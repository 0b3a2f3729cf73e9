/*
 * Base class for contact callbacks filtered by physics object type: the constructor records a type
 * mask, accepts tests membership in it, and the four Box2D callbacks do nothing so subclasses
 * override only the ones they need.
 */
package app.progress;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;

import collection.ArrayList2;
import game.entity.physic.PhysicObjectType;

public class CollisionListener
{
	public ArrayList2<PhysicObjectType> listeners;
	
	public CollisionListener (PhysicObjectType... mask)
	{
		listeners = new ArrayList2<>();
		
		// A null varargs array leaves the mask empty, so accepts returns false for every type.
		if (mask != null) listeners.addAll(mask);
	}
	
	public boolean accepts (PhysicObjectType type)
	{
		return listeners.contains(type, true);
	}
  
    public void beginContact (PhysicsActor a, PhysicsActor b, Contact contact) { }
    public void endContact (PhysicsActor a, PhysicsActor b, Contact contact) { }
    public void preSolve (PhysicsActor a, PhysicsActor b, Contact contact, Manifold oldManifold) { }
    public void postSolve(PhysicsActor a, PhysicsActor b, Contact contact, ContactImpulse impulse) { }
}
