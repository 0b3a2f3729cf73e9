/*
 * Implements PhysicsBody as a passive body that reports the category and rectangle passed to its
 * constructor, accepts a collision with any other body, and ignores every contact callback; it
 * suits bodies that need a category and bounds but no reaction to contacts.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;

public class DefaultContactListener implements PhysicsBody {
	
	public PhysicType typeAdapter;
	public Rectangle vector;
	
	public DefaultContactListener (PhysicType category, Rectangle offset) {
		this.typeAdapter = category;
		this.vector = offset;
	}
	
	@Override
	public boolean canCollideWith (PhysicsBody user) {
		return true;
	}
	
	@Override
	public void beginContact (PhysicsBody u, Contact c) {
		
	}
	
	@Override
	public void endContact (PhysicsBody u, Contact c) {
		
	}
	
	@Override
	public void preSolve (PhysicsBody u, Contact c, Manifold m) {
		
	}
	
	@Override
	public void postSolve (PhysicsBody u, Contact c, ContactImpulse i) {
		
	}
	
	@Override
	public Rectangle getPosition () {
		return vector;
	}
	
	@Override
	public PhysicType getCategory () {
		return typeAdapter;
	}
	
}
