/*
 * Adapts a fixed object type and bounds to the PhysicsActor interface, returning them from
 * getActor and getBody. Every contact callback is a no-op and shouldCollide accepts any target, so
 * only its type and bounds matter to the physics code.
 */
package app.progress;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import game.entity.physic.PhysicObjectType;
import geometry.Bounds;

/**
 * Physics actor that ignores all contact events and collides with everything.
 */
public class ContactHandler implements PhysicsActor {
    /**
     * Returned by getActor as this actor's type, despite the field name.
     */
    public PhysicObjectType world;
    public Bounds context;

    public ContactHandler(PhysicObjectType world, Bounds context) {
        this.world = world;
        this.context = context;
    }

    @Override
    public PhysicObjectType getActor() {
        return world;
    }

    @Override
    public Bounds getBody() {
        return context;
    }

    @Override
    public void preSolve(PhysicsActor other, Contact contact, Manifold manifold) {
    }

    @Override
    public void endContact(PhysicsActor target, Contact contact) {
    }

    @Override
    public boolean shouldCollide(PhysicsActor target) {
        // Accepting every target leaves all collision filtering to the other actor, if it does
        // any.
        return true;
    }

    @Override
    public void beginContact(PhysicsActor target, Contact contact) {
    }

    @Override
    public void postSolve(PhysicsActor target, Contact contact, ContactImpulse impulse) {
    }
}
