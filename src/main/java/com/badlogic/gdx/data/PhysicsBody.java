/*
 * Contract for objects taking part in Box2D collisions: a category, a Rectangle from getPosition,
 * a collision check against another body and the four contact callbacks.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;

public interface PhysicsBody {
    PhysicType getCategory();

    com.badlogic.gdx.math.Rectangle getPosition();

    boolean canCollideWith(PhysicsBody other);

    void beginContact(PhysicsBody other, Contact contact);

    void endContact(PhysicsBody other, Contact contact);

    void preSolve(PhysicsBody other, Contact contact, Manifold oldManifold);

    void postSolve(PhysicsBody other, Contact contact, ContactImpulse impulse);
}
