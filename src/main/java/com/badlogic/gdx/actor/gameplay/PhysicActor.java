/*
 * Ties a scene2d Group to a Box2D body in one World. addBoxFixture or addCircleFixture builds a
 * dynamic body whose fixture carries this actor as user data. Each act() copies position and
 * rotation one way: from body to actor when followBody is set, and from actor to body otherwise.
 * Contact callbacks reach this object as a PhysicsBody and are forwarded to the registered
 * ContactDispatchers. When grounded is set, a box body also gets a floor sensor whose listener
 * fills the touching set, and isOnStage reads that set.
 */
package com.badlogic.gdx.actor.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.apis.Condition;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.DefaultContactListener;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.SaveSchema;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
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
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.physics.PhysicsUnits;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PhysicActor extends Group implements PhysicsBody {

    /**
     * Category returned by getCategory; dispatchers on other bodies filter on it, and isOnStage
     * compares it against STAGE_TYPES.
     */
    protected PhysicType type;
    protected SaveSchema config;
    protected Body body;
    /**
     * When true, createFixture adds a floor sensor after a box fixture, and isOnStage can return
     * true. Circle fixtures never get a sensor, because addCircleFixture does not go through
     * createFixture.
     */
    protected boolean grounded = false;
    /**
     * Width and height of the floor sensor. The width is a fraction of the actor width and the
     * height is in pixels, so a 40 px wide actor gets a 36 px by 8 px sensor.
     */
    protected float widthRatio = 0.9f;
    protected float height = 8f;
    protected boolean rounded = false;
    /**
     * Sets the direction of the per-frame sync: the body drives the actor when true, and the actor
     * drives the body when false.
     */
    protected boolean followBody = true;
    /**
     * Read only when followBody is false. When true, the body is pushed toward the actor's pose by
     * setting velocities instead of being moved with setTransform.
     */
    protected boolean velocityDriven = false;
    protected boolean fixedRotation = true;
    /**
     * Length, in world units, cut from each bottom corner of a rounded box.
     */
    protected float cornerRadius = PhysicsUnits.toWorldUnits(5);
    /**
     * Pixel-space rectangle returned by getPosition and handed to the floor listener. It is set
     * from the fixture arguments when a body is built, then from the actor's position and size on
     * each body-to-actor sync.
     */
    protected Rectangle bounds = new Rectangle();
    protected Fixture bodyFixture;
    protected Fixture floorSensor;
    /**
     * World-unit gap between the actor's center and the body position; both sync directions take
     * it into account.
     */
    protected Vector2 offset = new Vector2();
    protected HashSet<PhysicsBody> touching = new HashSet<>();
    /**
     * Dispatchers fed by the four contact callbacks; callers add to them through
     * getContactListeners.
     */
    protected Array<ContactDispatcher> listeners = new Array<>();
    protected World world;
    /**
     * Set as the floor sensor's user data, while the main fixture carries this actor itself.
     */
    protected PhysicsBody floorListener;

    /**
     * Categories that count as standing ground for isOnStage.
     */
    public static final List<PhysicType> STAGE_TYPES =
            new ArrayList<>(Arrays.asList(
                    PhysicType.StageAirLandPhysic,
                    PhysicType.StagePhysic
            ));

    /**
     * initialize runs at the end of this constructor, so a subclass override of it runs before
     * that subclass's own field initializers.
     */
    public PhysicActor(World world) {
        this.world = world;

        // Listener for the floor sensor. It records every body the sensor touches and disables the
        // contact, so the sensor never pushes back on anything. Entries leave touching when the
        // contact ends or in destroyBody, and isOnStage reads this set.
        floorListener = new DefaultContactListener(PhysicType.OnLandCheckSession, bounds) {
            @Override
            public void preSolve(final PhysicsBody other, Contact contact, Manifold oldManifold) {
                touching.add(other);
                contact.setEnabled(false);
            }

            @Override
            public void endContact(final PhysicsBody other, Contact contact) {
                touching.remove(other);
            }
        };

        initialize();
    }

    /**
     * Empty hook that subclasses override; the constructor calls it last.
     */
    protected void initialize() {}

    /**
     * Shared tail of addBoxFixture: creates the body, attaches the fixture tagged with this actor,
     * and disposes the shape once createFixture has used it.
     */
    private Fixture createFixture(final BodyDef bodyDef , final FixtureDef fixDef, final PolygonShape shape) {
        fixDef.shape = shape;
        body = world.createBody(bodyDef);
        bodyFixture = body.createFixture(fixDef);
        bodyFixture.setUserData(this);
        shape.dispose();

        // The sensor must come after the body exists, since addFloorSensor returns early while
        // body is null.
        if (grounded)
            addFloorSensor();

        return bodyFixture;
    }

    private void syncWithBody() {
        if (body == null) return;
        if (followBody) {
            syncActorFromBody();
        } else {
            syncBodyFromActor();
        }
    }

    /**
     * Each of the four contact callbacks passes the event only to dispatchers whose category set
     * contains the other body's category; the remaining dispatchers skip it.
     */
    @Override
    public void postSolve(PhysicsBody other, Contact contact, ContactImpulse impulse) {
        for (ContactDispatcher listener : listeners) {
            if (listener.contains(other.getCategory())) {
                listener.onPostSolve(this, other, contact, impulse);
            }
        }
    }

    @Override
    public void endContact(PhysicsBody other, Contact contact) {
        for (ContactDispatcher listener : listeners) {
            if (listener.contains(other.getCategory())) {
                listener.onEndContact(this, other, contact);
            }
        }
    }

    @Override
    public PhysicType getCategory() {
        return type;
    }

    @Override
    public void preSolve(PhysicsBody other, Contact contact, Manifold oldManifold) {
        for (ContactDispatcher listener : listeners) {
            if (listener.contains(other.getCategory())) {
                listener.onPreSolve(this, other, contact, oldManifold);
            }
        }
    }

    @Override
    public void beginContact(PhysicsBody other, Contact contact) {
        for (ContactDispatcher listener : listeners) {
            if (listener.contains(other.getCategory())) {
                listener.onBeginContact(this, other, contact);
            }
        }
    }

    /**
     * Reads the body's linear velocity now, so a body must exist at call time. It adds a child
     * actor whose action later restores that velocity, and that action does nothing if the body
     * has been destroyed by then.
     */
    public void addResetPositionAction() {
        final Vector2 position = new Vector2(body.getLinearVelocity());
        addActor(GameUiUtils.createActionActor(new CallAction() {
            @Override
            public void invoke() {
                if (body != null) {
                    body.setLinearVelocity(position);
                }
            }
        }));
    }

    /**
     * A child watcher actor polls the condition on every act. The first time the condition holds,
     * resetActor runs and the action returns true, so scene2d removes the action and stops
     * polling.
     */
    public void resetWhen(final Condition action) {
        Actor watcher = new Actor();
        addActor(watcher);
        watcher.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (action.isMet()) {
                    resetActor();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the action without scheduling it; the caller must add it to an actor. When invoked
     * it does nothing if the body is gone.
     */
    public CallAction setAngularVelocityAction(final float angle) {
        return new CallAction() {
            @Override
            public void invoke() {
                if (body != null) {
                    body.t(angle);
                }
            }
        };
    }

    /**
     * x and y are in pixel units and are converted to world units when the action runs, not when
     * it is created.
     */
    public CallAction setVelocityAction(final float x, final float y) {
        return new CallAction() {
            @Override
            public void invoke() {
                if (body != null)
                    body.setLinearVelocity(PhysicsUnits.toWorldUnits(x), PhysicsUnits.toWorldUnits(y));
            }
        };
    }

    /**
     * A second call finds body null and does nothing. Clearing touching keeps isOnStage from
     * reporting contacts of the destroyed sensor.
     */
    public void destroyBody() {
        if (body != null) {
            world.destroyBody(body);
            body = null;
            bodyFixture = null;
            floorSensor = null;
            touching.clear();
        }
    }

    /**
     * Places the actor's center at the middle of the given rectangle; for example x=10, y=20,
     * w=40, h=60 centers it at (30, 50).
     */
    public void setCenteredPosition(float x, float y, float w, float h) {
        setPosition(x + w / 2F, y + h / 2F, Align.center);
    }

    public Body getBody() {
        return body;
    }

    /**
     * Uses {@link #followBody} as a flag, on the fly
     * */
    @Override
    public void act(float delta) {
        syncWithBody();
        super.act(delta);
    }

    /**
     * Body origin y in world units; requires a body.
     */
    public float getBodyY() {
        return body.getPosition().y;
    }

    public Array<ContactDispatcher> getContactListeners() {
        return listeners;
    }

    /**
     * x and y are the pixel bottom-left corner and w and h the size, while the body position is
     * the box center in world units. For example, x=0, y=0, w=64, h=32 puts the body at
     * (toWorldUnits(64)/2, toWorldUnits(32)/2). Any existing body is destroyed first.
     */
    public Fixture addBoxFixture(float x, float y, float w, float h) {
        if (body != null) {
            destroyBody();
        }

        bounds.set(x, y, w, h);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.fixedRotation = fixedRotation;
        float hx = PhysicsUnits.toWorldUnits(w)/2;
        float hy = PhysicsUnits.toWorldUnits(h)/2;
        float cx = PhysicsUnits.toWorldUnits(x);
        float cy = PhysicsUnits.toWorldUnits(y);
        bodyDef.position.set(cx + hx, cy + hy);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1.0f;
        fixtureDef.restitution = 0.0f;
        PolygonShape shape = new PolygonShape();
        if (!rounded) {
            shape.setAsBox(hx, hy);
        } else {
            // box with both bottom corners cut off by cornerRadius
            float[] verts = {
                    -hx , hy,
                    hx, hy,
                    hx, -hy + cornerRadius,
                    hx - cornerRadius, -hy,
                    -hx + cornerRadius, -hy,
                    -hx, -hy + cornerRadius
            };
            // The cut corners stay inside the box only while cornerRadius is at most hx and at
            // most twice hy.
            shape.set(verts);
        }
        return createFixture(bodyDef, fixtureDef, shape);
    }

    /**
     * The base version always throws, so any subclass whose code path calls this must override it.
     */
    public void initBody2() { throw new RuntimeException("Child of PhysicActor must override initBody2()!"); }

    /**
     * x and y are the pixel bottom-left corner of the circle's bounding square, so the body center
     * is shifted by the radius on both axes. This path uses density 10 and builds the body inline
     * without a floor sensor.
     */
    public Fixture addCircleFixture(float x, float y, float radius) {
        if (body != null) {
            destroyBody();
        }

        bounds.set(x, y, radius * 2, radius * 2);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.fixedRotation = fixedRotation;
        float hw = PhysicsUnits.toWorldUnits(radius);
        float hx = PhysicsUnits.toWorldUnits(x);
        float hy = PhysicsUnits.toWorldUnits(y);
        bodyDef.position.set(hx + hw, hy + hw);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 10.0f;
        fixtureDef.restitution = 0.0f;
        Shape shape = new CircleShape();
        shape.setRadius(hw);
        fixtureDef.shape = shape;
        body = world.createBody(bodyDef);
        bodyFixture = body.createFixture(fixtureDef);
        bodyFixture.setUserData(this);
        shape.dispose();
        return bodyFixture;
    }

    /**
     * Sized from the actor's current width and height, so call it after the size is set; a second
     * call adds another fixture and overwrites floorSensor. A 32 px tall actor gets a sensor
     * centered 18 px below the body center (-32/2 - 2).
     */
    public void addFloorSensor() {
        if (body == null) return;
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 10.0f;
        PolygonShape shape = new PolygonShape();
        // thin box just below the actor's bottom edge
        float hw = PhysicsUnits.toWorldUnits(getWidth() * widthRatio)/2;
        float hh = PhysicsUnits.toWorldUnits(height)/2;
        Vector2 filler = new Vector2(0, PhysicsUnits.toWorldUnits(-getHeight() / 2 - 2));
        shape.setAsBox(hw, hh, filler, 0);
        fixtureDef.shape = shape;
        floorSensor = body.createFixture(fixtureDef);
        shape.dispose();
        floorSensor.setUserData(floorListener);
    }

    /**
     * Always false when grounded is unset, even if touching holds bodies. Otherwise it is true as
     * soon as any touched body has a stage category.
     */
    public boolean isOnStage() {
        if (!grounded) return false;
        for (PhysicsBody touched : touching) {
            if (STAGE_TYPES.contains(touched.getCategory())) {
                return true;
            }
        }
        return false;
    }

    public void resetActor() {
        destroyBody();
        W0();
    }

    public void setFollowBody(boolean follow) {
        followBody = follow;
    }

    public void setVelocityDriven(boolean velocityDriven) {
        this.velocityDriven = velocityDriven;
    }

    public void setConfig(SaveSchema config) {
        this.config = config;
    }

    /**
     * Centers the actor on the body position converted to pixels, then refreshes bounds from the
     * actor's new bottom-left corner and size. When the body check below returns true, the origin
     * and rotation are left as they are.
     */
    public void syncActorFromBody() {
        if (body == null) return;
        setPosition(PhysicsUnits.toPixelUnits(body.getPosition().x), PhysicsUnits.toPixelUnits(body.getPosition().y), Align.center);
        S0(PhysicsUnits.toPixelUnits(offset.x), PhysicsUnits.toPixelUnits(offset.y));
        bounds.set(
                getX(),
                getY(),
                getWidth(),
                getHeight()
        );
        if (body.m()) return;
        // The origin is the actor's center shifted by offset, so rotation pivots where the body
        // position lies.
        setOrigin(getWidth() / 2f - PhysicsUnits.toPixelUnits(offset.x), getHeight() / 2f - PhysicsUnits.toPixelUnits(offset.y));
        setRotation((float)Math.toDegrees(body.getAngle()));
    }

    public void syncBodyFromActor() {
        if (body == null) return;
        if (velocityDriven) {
            // Velocity is the remaining gap divided by one 60 Hz frame, so the body would close
            // the gap in 1/60 s; a 0.1 world-unit gap gives 6 units/s. The angle is handled the
            // same way.
            float fps = 60f;
            float vx = (PhysicsUnits.toWorldUnits(getX() + getWidth() / 2) - offset.x - body.getPosition().x) / (1f / fps);
            float vy = (PhysicsUnits.toWorldUnits(getY() + getHeight() / 2) - offset.y - body.getPosition().y) / (1f / fps);
            body.setLinearVelocity(vx, vy);
            float angleDiff = getRotation() * MathUtils.degreesToRadians - body.getAngle();
            body.setAngularVelocity(angleDiff / (1f / fps));
        } else {
            // Moves the body straight to the actor's center minus offset, with rotation converted
            // from degrees to radians.
            body.setTransform(
                    PhysicsUnits.toWorldUnits(getX() + getWidth() / 2) - offset.x,
                    PhysicsUnits.toWorldUnits(getY() + getHeight() / 2) - offset.y,
                    (float)Math.toRadians(getRotation())
            );
        }
    }


    /**
     * Returns the bounds rectangle itself, so a caller that changes it changes this actor's
     * bounds.
     */
    @Override
    public Rectangle getPosition() {
        return bounds;
    }

    @Override
    public boolean canCollideWith(PhysicsBody other) {
        return true;
    }
}
