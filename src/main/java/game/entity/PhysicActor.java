/*
 * Scene actor group tied to a Box2D body in a World. createBoxBody or createCircleBody builds a
 * dynamic body whose main fixture carries this actor as user data, replacing any earlier body.
 * Each act call then syncs either the actor from the body or the body from the actor. Contact
 * callbacks are forwarded to the CollisionListeners in contactHandlers that accept the other
 * actor's type. An optional ground sensor fixture feeds the touching set through its own
 * ContactHandler, so isTouchingGround can look for stage types.
 */
package game.entity;

import app.action.CallAction;
import app.progress.CollisionListener;
import app.progress.ContactHandler;
import app.progress.PhysicCallback;
import app.progress.PhysicsActor;
import app.util.SpriteFactory;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

import collection.ArrayList2;

import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;

import geometry.Bounds;
import geometry.Vector2;

import scene.Action;
import scene.Actor;
import scene.ActorGroup;

import event.Trigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PhysicActor extends ActorGroup implements PhysicsActor {

    /**
     * Types that count as ground in isTouchingGround; the list is static and mutable, so any
     * change affects every instance.
     */
    public static final List<PhysicObjectType> stageTypes = new ArrayList<>(
            Arrays.asList(PhysicObjectType.StageAirLandPhysic, PhysicObjectType.StagePhysic));
    protected Body body;
    protected Fixture fixture;
    protected Fixture groundSensorFixture;
    /**
     * Type returned by getActor, which other actors' contact handlers filter on.
     */
    protected PhysicObjectType actor;
    protected PhysicCallback listener;
    protected boolean groundSensorEnabled = false;
    protected float sensorWidthRatio = 0.9f; // relative to width
    protected float sensorHeight = 8f; // in pixels
    protected boolean chamfered = false;
    /**
     * True lets the body drive the actor; false makes the actor drive the body through pushToBody.
     */
    protected boolean followBody = true;
    protected boolean velocityDriven = false; // sync body by setting velocities
    protected boolean bullet = true;
    /**
     * Already in world units, because it is subtracted from world-unit half extents in
     * createBoxBody.
     */
    protected float chamferSize = UnitConverter.toWorld(5);
    protected Bounds bounds = new Bounds();
    protected Vector2 offset = new Vector2();
    /**
     * Actors currently overlapping the ground sensor; destroyBody clears it along with the
     * fixtures.
     */
    protected HashSet<PhysicsActor> touching = new HashSet<>();
    protected ArrayList2<CollisionListener> contactHandlers = new ArrayList2<>();
    protected World world;
    protected PhysicsActor sensorListener;

    public PhysicActor(World world) {
        this.world = world;
        // Set as user data on the sensor fixture; preSolve records the other actor and disables
        // the contact so the overlap never pushes bodies apart, and endContact removes it again.
        // It receives the same Bounds instance that updateFromBody refreshes in place.
        sensorListener = new ContactHandler(PhysicObjectType.OnLandCheckSession, bounds) {
            @Override
            public void preSolve(PhysicsActor actor, Contact contact, Manifold oldManifold) {
                touching.add(actor);
                contact.setEnabled(false);
            }

            @Override
            public void endContact(PhysicsActor actor, Contact contact) {
                super.endContact(actor, contact);
                touching.remove(actor);
            }
        };
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers and sees their default values.
        onInit();
    }

    /**
     * Sets the body and fixture fields as a side effect; the ground sensor is added only if
     * groundSensorEnabled is already true at this point.
     */
    private Fixture createPolygonFixture(BodyDef bodyDef, FixtureDef fixtureDef,
            PolygonShape shape) {
        fixtureDef.a = shape;
        body = world.createBody(bodyDef);
        fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.a();

        if (groundSensorEnabled) {
            this.createGroundSensor();
        }
        return fixture;
    }

    /**
     * Does nothing until a body exists, so the actor can act before any body is created.
     */
    private void syncFromBody() {
        if (body == null) {
            return;
        }
        if (followBody) {
            updateFromBody();
        } else {
            pushToBody();
        }
    }

    /**
     * Each handler whose accepts returns true for the other actor's type receives this actor, the
     * other actor and the contact; the same pattern is used for every contact callback below.
     */
    @Override
    public void preSolve(PhysicsActor ba, Contact contact, Manifold oldManifold) {
        for (CollisionListener contactHandler : contactHandlers) {
            if (contactHandler.accepts(ba.getActor())) {
                contactHandler.preSolve(this, ba, contact, oldManifold);
            }
        }
    }

    @Override
    public void beginContact(PhysicsActor ba, Contact contact) {
        for (CollisionListener contactHandler : contactHandlers) {
            if (contactHandler.accepts(ba.getActor())) {
                contactHandler.beginContact(this, ba, contact);
            }
        }
    }

    @Override
    public PhysicObjectType getActor() {
        return actor;
    }

    @Override
    public void endContact(PhysicsActor ba, Contact contact) {
        for (CollisionListener contactHandler : contactHandlers) {
            if (contactHandler.accepts(ba.getActor())) {
                contactHandler.endContact(this, ba, contact);
            }
        }
    }

    /**
     * The body must exist when this is called; its g() value is captured now but applied later
     * through an action, which checks again because the body may be destroyed by then.
     */
    public void snapBodyToPosition() {
        final Vector2 position = new Vector2(body.g());
        add(SpriteFactory.wrap(new CallAction() {
            @Override
            public void run() {
                if (body != null) {
                    body.w(position);
                }
            }
        }));
    }

    /**
     * Adds a child actor whose action polls the trigger on every act; once it fires, removeSelf
     * destroys the body and removes this group.
     */
    public void resetWhen(final Trigger trigger) {
        Actor noop = new Actor();
        add(noop);
        noop.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (trigger.isTriggered()) {
                    removeSelf();
                    return true;
                }
                return false;
            }
        });
    }

    public CallAction angularVelocityAction(final float av) {
        return new CallAction() {
            @Override
            public void run() {
                if (body != null) {
                    body.t(av);
                }
            }
        };
    }

    /**
     * Arguments are pixel velocities and are converted to world units when the action runs.
     */
    public CallAction linearVelocityAction(final float vx, final float vy) {
        return new CallAction() {
            @Override
            public void run() {
                if (body != null) {
                    body.setLinearVelocity(UnitConverter.toWorld(vx), UnitConverter.toWorld(vy));
                }
            }
        };
    }

    /**
     * Fixture references and touching are cleared because they belong to the destroyed body; a
     * second call does nothing.
     */
    public void destroyBody() {
        if (body != null) {
            world.destroyBody(body);
            body = null;
            fixture = null;
            groundSensorFixture = null;
            touching.clear();
        }
    }

    /**
     * Turns a bottom-left corner into a centre, e.g. x 10 and width 20 give a centre x of 20.
     */
    public void setBoundsFromCorner(float x, float y, float width, float height) {
        setPosition(x + width / 2, y + height / 2, 1);
    }

    @Override
    public void act(float delta) {
        // Syncing before super.act lets children and actions see this frame's body position.
        syncFromBody();
        super.act(delta);
    }

    public Body getBody() {
        return body;
    }

    /**
     * World units, not pixels; the body must exist.
     */
    public float getBodyY() {
        return body.h().y;
    }

    public ArrayList2<CollisionListener> getContactHandlers() {
        return contactHandlers;
    }

    /**
     * x and y are the bottom-left corner in pixels; the body centre is placed at that corner plus
     * half the size, so 32 by 64 at (0, 0) gives a centre at (16, 32) pixels.
     */
    public Fixture createBoxBody(float x, float y, float width, float height) {
        if (body != null) {
            this.destroyBody();
        }
        bounds.set(x, y, width, height);
        BodyDef bodyDef = new BodyDef();
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        bodyDef.j = bullet;
        float halfWidth = UnitConverter.toWorld(width) / 2;
        float halfHeight = UnitConverter.toWorld(height) / 2;
        bodyDef.b.set(UnitConverter.toWorld(x) + halfWidth,
                UnitConverter.toWorld(y) + halfHeight);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.d = 1f;
        fixtureDef.c = 0f;
        PolygonShape shape = new PolygonShape();

        // Six vertices in order: top-left, top-right, right side raised by chamferSize, bottom
        // right moved inward, bottom left moved inward, left side raised.
        if (!chamfered) {
            shape.setAsBox(
                    UnitConverter.toWorld(width) / 2,
                    UnitConverter.toWorld(height) / 2);
        } else {
            // box with the two bottom corners cut off
            float vecs[] = new float[12];
            vecs[0] = -halfWidth;
            vecs[1] = halfHeight;
            vecs[2] = halfWidth;
            vecs[3] = halfHeight;
            vecs[4] = halfWidth;
            vecs[5] = -halfHeight + chamferSize;
            vecs[6] = halfWidth - chamferSize;
            vecs[7] = -halfHeight;
            vecs[8] = -halfWidth + chamferSize;
            vecs[9] = -halfHeight;
            vecs[10] = -halfWidth;
            vecs[11] = -halfHeight + chamferSize;
            shape.set(vecs);
        }

        Fixture fix = createPolygonFixture(bodyDef, fixtureDef, shape);
        return fix;
    }

    public void initBody() {
        throw new RuntimeException("Child of PhysicActor must override initBody()!");
    }

    /**
     * The bounds form a square of side 2 * radius with the corner at (x, y), and the centre is
     * offset by the radius; no ground sensor is created here.
     */
    public Fixture createCircleBody(float x, float y, float radius) {
        if (body != null) {
            destroyBody();
        }
        this.bounds.set(x, y, radius * 2, radius * 2);
        BodyDef bodyDef = new BodyDef();
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        bodyDef.j = bullet;
        float rad = UnitConverter.toWorld(radius);
        bodyDef.b.set(
                UnitConverter.toWorld(x) + rad,
                UnitConverter.toWorld(y) + rad);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.d = 10f;
        fixtureDef.c = 0f;
        Shape shape = new CircleShape();
        shape.setRadius(rad);
        fixtureDef.a = shape;
        body = world.createBody(bodyDef);
        fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.a();

        return fixture;
    }

    /**
     * Sized from the actor's own width and height, not the body's, so these must be set first;
     * e.g. width 40 and height 64 give a 36 px wide, 8 px tall box centred 34 px below the body
     * centre, reaching just past the bottom edge.
     */
    public void createGroundSensor() {
        if (body == null) {
            return;
        }
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.d = 10f;
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(UnitConverter.toWorld(getWidth() * sensorWidthRatio) / 2,
                UnitConverter.toWorld(sensorHeight) / 2, new Vector2(0f,
                        UnitConverter.toWorld(-getHeight() / 2 - 2)),
                0);
        fixtureDef.a = shape;
        groundSensorFixture = body.createFixture(fixtureDef);
        shape.a();
        groundSensorFixture.setUserData(sensorListener);
    }

    /**
     * Any touching actor whose type is in stageTypes counts, but only while the sensor is enabled.
     */
    public boolean isTouchingGround() {
        if (!groundSensorEnabled) {
            return false;
        }
        for (PhysicsActor physicsActor : touching) {
            if (stageTypes.contains(physicsActor.getActor())) {
                return true;
            }
        }
        return false;
    }

    public void removeSelf() {
        destroyBody();
        remove();
    }

    public void setFollowBody(boolean followBody) {
        this.followBody = followBody;
    }

    /**
     * When set, sync body with Actor by applying velocity
     */
    public void setVelocityDriven(boolean velocityDriven) {
        this.velocityDriven = velocityDriven;
    }

    public void setListener(PhysicCallback listener) {
        this.listener = listener;
    }

    @Override
    public void postSolve(PhysicsActor ba, Contact contact, ContactImpulse impulse) {
        for (CollisionListener contactHandler : contactHandlers) {
            if (contactHandler.accepts(ba.getActor())) {
                contactHandler.postSolve(this, ba, contact, impulse);
            }
        }
    }

    /**
     * The body centre in pixels plus offset becomes the actor position, and bounds are refreshed
     * in place; rotation and origin are updated only when the body's m() is false, with the origin
     * at the actor centre minus the offset.
     */
    public void updateFromBody() {
        if (body == null) {
            return;
        }
        setPosition(
                UnitConverter.toPixels(body.h().x),
                UnitConverter.toPixels(body.h().y),
                1);
        moveBy(UnitConverter.toPixels(offset.x), UnitConverter.toPixels(offset.y));
        bounds.set(getX(), getY(), getWidth(), getHeight());
        if (!body.m()) {
            setOrigin(getWidth() / 2 - UnitConverter.toPixels(offset.x),
                    getHeight() / 2 - UnitConverter.toPixels(offset.y));
            setRotation((float) Math.toDegrees(body.c()));
        }
    }

    /**
     * Inverse of updateFromBody: the target is the actor centre in world units minus offset.
     */
    public void pushToBody() {
        if (body == null) {
            return;
        }
        if (velocityDriven) {
            float x = UnitConverter.toWorld(getX() + getWidth() / 2) - offset.x;
            float y = UnitConverter.toWorld(getY() + getHeight() / 2) - offset.y;
            // Velocity that reaches the target in one 1/60 s step; a target 0.5 world units away
            // gives 30.
            final float timeStep = 0.016666668f;
            float vx = (x - body.h().x) / timeStep;
            float vy = (y - body.h().y) / timeStep;
            body.setLinearVelocity(vx, vy);

            // Degrees are converted to radians before taking the difference with the body's c().
            float angle = getRotation() * 0.017453292f - body.c();
            float av = angle / timeStep;
            body.p(av);
        } else {
            body.setTransform(
                    UnitConverter.toWorld(getX() + getWidth() / 2) - offset.x,
                    UnitConverter.toWorld(getY() + getHeight() / 2) - offset.y,
                    (float) Math.toRadians(getRotation()));
        }
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    /**
     * Every pair is allowed to collide.
     */
    @Override
    public boolean shouldCollide(PhysicsActor ba) {
        return true;
    }

    /**
     * Empty hook for subclasses, run at the end of the constructor.
     */
    protected void onInit() {
    }
}
