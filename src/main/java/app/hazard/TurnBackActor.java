/*
 * Serves as the base walker for enemies that reverse on touching EnemyMonsterTurnBackSign objects.
 * onInit registers a contact listener that calls turnAround once per sign until that contact ends,
 * and shouldCollide always accepts those signs. Each act first runs a 0.2 s repeating timer and
 * then the superclass update. onTick checks for ledges every tick, and updateChase only marks
 * chasing.
 */
package app.hazard;

import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import collection.ArrayList2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.WalkingEnemy;
import game.entity.physic.PhysicObjectType;

/**
 * Walker that turns around when it touches a turn-back sign.
 */
public class TurnBackActor extends WalkingEnemy {
    /**
     * Counts down by dt; when it is no longer positive, it resets to turnBackInterval and the body
     * check runs. With 0.1 s ticks that happens about every third tick.
     */
    float turnBackTimer = 0.2f;

    float turnBackInterval = 0.2f;

    public TurnBackActor(World world)
    {
        super(world);

        groundSensorEnabled = true;
        chamfered = true;
        hasSensors = true;
        bullet = false;

        setSize(50, 50);

        setOrigin(1);

        walker.setSpeed(100);
        walker.setAutoMove(true);

    }

    @Override
    protected void updateChase(float dt)
    {
        // overridden to simply mark chasing as true; no extra movement.
        chasing = true;
    }

    protected void updateTurnBack(float dt)
    {
        if (turnBackTimer > 0)
        {
            turnBackTimer -= dt;
        }
        else
        {
            // Reset before the checks, so the interval keeps running even when the conditions
            // below fail.
            turnBackTimer = turnBackInterval;
            if (body != null && !body.m())
            {
                if (body != null && body.c() != 0 && walker.isMoving())
                {
                    body.p(-body.c() * 10);
                }
            }
        }
    }

    @Override
    public boolean shouldCollide(PhysicsActor other)
    {
        // Sign objects always collide, whatever the superclass would decide.
        if (other.getActor() == PhysicObjectType.EnemyMonsterTurnBackSign)
        {
            return true;
        }
        return super.shouldCollide(other);
    }

    @Override
    public void act(float dt)
    {
        updateTurnBack(dt);
        super.act(dt);
    }

    @Override
    public void initBody2()
    {
        super.initBody2();
        fixture.i(0);
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        contactHandlers.add(new CollisionListener(PhysicObjectType.EnemyMonsterTurnBackSign)
        {

            // Signs this actor is touching right now. A repeated beginContact from a sign already
            // in the list causes no second turn until its endContact removes it.
            ArrayList2<PhysicsActor> touching = new ArrayList2<>();

            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact)
            {
                // Compared by identity (true), not by equals.
                if (touching.contains(other, true))
                {
                    return;
                }
                else
                {
                    turnAround();
                    touching.add(other);
                }
            }

            @Override
            public void endContact(PhysicsActor self, PhysicsActor other, Contact contact)
            {
                // Removing by identity lets the same sign cause a turn again the next time contact
                // begins.
                touching.removeValue(other, true);
            }
        });
    }

    @Override
    protected void onTick(float dt)
    {
        checkLedge();
    }
}
