/*
 * Holds a list of PhysicType filters and four empty contact hooks, each given the two bodies and
 * the Box2D contact, for subclasses to override.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;

public class ContactDispatcher {

    public Array<PhysicType> filters;

    public ContactDispatcher(PhysicType... filters) {
        // Passing no filters leaves the list empty; an explicit null array is also accepted.
        this.filters = new Array<>();
        if (filters != null) {
            this.filters.addAll(filters);
        }
    }

    public void onBeginContact(PhysicsBody obj1, PhysicsBody obj2, Contact contact) {

    }

    public void onEndContact(PhysicsBody obj1, PhysicsBody obj2, Contact contact) {

    }

    public void onPreSolve(PhysicsBody obj1, PhysicsBody obj2, Contact contact, Manifold impulse) {

    }

    public void onPostSolve(PhysicsBody obj1, PhysicsBody obj2, Contact contact, ContactImpulse impulse) {

    }

    public boolean contains(PhysicType category) {
        return filters.f(category, true);
    }
}
