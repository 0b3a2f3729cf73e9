/*
 * Enemy moved by a PlatformMover that reverses at side contacts and, through checkEdgeAhead, where
 * no ground lies ahead. Each act refreshes target from GameState.player. While the enemy is not
 * dead, act steps the mover, recomputes whether the player is within range, then enables or stops
 * the mover and calls the attack hook when in range. touching is cleared at the end of every act,
 * so checkEdgeAhead only sees contacts gathered since then. When hasSensors is set, initBody2 adds
 * a thin fixture on each side whose preSolve turns the enemy only for the side it is moving
 * toward. kill destroys the body and queues a ProjectileAction whose horizontal value is chosen
 * from the player's side.
 */
package com.badlogic.gdx.actor.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.action.IntegrityCheckAction;
import com.badlogic.gdx.action.ProjectileAction;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.physics.PhysicsUnits;
import com.badlogic.gdx.utils.Align;

// 巡逻敌人
public class PatrolEnemy extends PhysicActor {

    /**
     * Shared by act, the side sensors and checkEdgeAhead; its moving flags decide which sensor
     * reacts and where the edge probe sits.
     */
    protected PlatformMover controller;
    /**
     * Rewritten every live frame by updatePlayerRange and read by updateMovement to decide whether
     * attack runs.
     */
    protected boolean playerInRange = true;
    /**
     * When set, updatePlayerRange reports the player as in range regardless of distance.
     */
    protected boolean frozen;
    protected Player target;
    /**
     * Limit on the horizontal center-to-center gap, compared inclusively.
     */
    protected float range = 1500f;
    /**
     * When false, updateController skips the mover step and updateMovement stops and disables the
     * mover.
     */
    protected boolean hunting = true;
    protected PhysicsBody leftSensor;
    protected PhysicsBody rightSensor;
    /**
     * Only read by isActive.
     */
    protected boolean enabled = true;
    /**
     * When false, a side sensor touching another enemy calls onCollideEnemy instead of turning
     * around.
     */
    protected boolean bounceOff = true;
    protected boolean dead;
    protected boolean turning;
    /**
     * Must be set before initBody2 runs, since the side fixtures are only built there.
     */
    protected boolean hasSensors = false;
    /**
     * Pixel insets converted through PhysicsUnits: X is the half-width of each side box, Y trims
     * its half-height and shifts its center.
     */
    protected float sensorInsetX = 2;
    protected float sensorInsetY = 2;

    public PatrolEnemy(World world) {
        super(world);
        new Vector2();
        type = PhysicType.EnemyMonster;
        controller = new PlatformMover();
        e0(new IntegrityCheckAction());
        // isFallenOff supplies the condition: true once H0() drops below -800.
        resetWhen(() -> PatrolEnemy.this.isFallenOff());
    }

    private boolean isSolidType(PhysicType type) {
        return type == PhysicType.StageAirLandPhysic
                || type == PhysicType.StagePhysic;
    }

    private boolean isFallenOff() {
        return H0() < -800;
    }

    public void alertTarget() {
        if (target != null) {
            target.enterWater();
        }
    }

    /**
     * dead is set first so act stops driving the mover and canCollideWith stops accepting other
     * enemies; the mover is then cleared and the body destroyed.
     */
    public void kill() {
        dead = true;
        controller.reset();
        destroyBody();
        q1(-1);
        // Defaults to 15 and becomes -15 when the player's F0() is greater, e.g. player at 500 and
        // enemy at 300 gives -15.
        float flyXSpeed = 15;
        Player player = target;
        if (player != null && player.F0() > F0()) {
            flyXSpeed = -15;
        }
        i0();
        if (v0() != null && v0().v0() != null) {
            v0().v0().E1(this);
        }
        // ProjectileAction receives (flyXSpeed, 40, -100), and Actions.t follows it in the same
        // Actions.F call.
        e0(Actions.F(new ProjectileAction(flyXSpeed, 40f, -100f), Actions.t()));
    }

    public void forceKill() {
        dead = true;
        kill();
    }

    /**
     * Returns false once dead even if enabled is still true.
     */
    public boolean isActive() {
        return !dead && enabled;
    }

    public boolean isTurning() {
        return turning;
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * 执行移动操作
     *
     * @param delta
     */
    protected void updateController(final float delta) {
        // act only calls this while alive; hunting is a second gate.
        if (!hunting) {
            return;
        }
        controller.step(this, delta);
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public void turnAround() {
        if (controller != null) {
            controller.reverseDirection();
        }
        // p1 is read after reverseDirection, so it gets 1 when the mover now moves left and -1
        // otherwise.
        p1(controller.isMovingLeft() ? 1f : -1f);
    }

    /**
     * 敌人移动
     */
    protected void updateMovement(float dt) {
        if (hunting) {
            // Only a disabled mover is re-enabled and given a direction: y0() below zero starts it
            // moving right, otherwise left.
            if (!controller.isEnabled()) {
                body.q(true);
                controller.setEnabled(true);
                if (y0() < 0) {
                    controller.setMovingRight(true);
                } else {
                    controller.setMovingLeft(true);
                }
            }
        } else {
            controller.stopMoving();
            controller.setEnabled(false);
        }
        // attack is gated only by range, so it still runs while hunting is false.
        if (playerInRange) {
            attack(dt);
        }
    }

    protected void attack(float delta) {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // With no player, the v1 toggle is skipped and updatePlayerRange reports out of range
        // unless frozen.
        target = GameState.player;

        if (target != null) {
            if (O0() && Math.abs(F0() - target.F0()) > GameGlobals.stage.p0()) {
                v1(false);
            } else if (!O0() && Math.abs(F0() - target.F0()) <= GameGlobals.stage.p0()) {
                v1(true);
            }
        }

        // The mover step uses last frame's range result; updateMovement then sees the fresh one.
        if (!dead) {
            updateController(delta);
            updatePlayerRange(delta);
            updateMovement(delta);
        }
        // Cleared even when dead, so touching never carries contacts past one act.
        touching.clear();
    }

    @Override
    public boolean canCollideWith(PhysicsBody other) {
        // Other enemies collide only while this one is alive; OnLandCheckSession lets other
        // enemies' side sensors reach this body.
        switch (other.getCategory()) {
            case Player:
            case StagePhysic:
            case StageAirLandPhysic:
            case OnLandCheckSession:
                return true;
            case EnemyMonster:
                return !dead;
        }
        return false;
    }

    @Override
    public void initBody2() {
        addBoxFixture(F0(), H0(), E0(), s0());
        bodyFixture.h(1);
        bodyFixture.j(0);
        body.s(fixedRotation);
        body.o();

        // Both sensors share one FixtureDef and PolygonShape; the shape is given to body.a for the
        // left side and then reshaped for the right.
        if (hasSensors) {
            // Add left and right position sensors. These
            // are invisible boxes used to detect collisions
            // on either side of the enemy.
            leftSensor = new PhysicsBody() {
                @Override
                public void beginContact(PhysicsBody other, Contact contact) {
                }

                @Override
                public void endContact(PhysicsBody other, Contact contact) {
                }

                // Turns only while moving left, for any category its canCollideWith accepts, not
                // just stage; every path except the onCollideEnemy return disables the contact.
                @Override
                public void preSolve(PhysicsBody other, Contact conctact, Manifold oldManifold) {
                    // Flip direction if collided with stage
                    if (controller.isMovingLeft()) {
                        // The cast requires every EnemyMonster body here to be a PatrolEnemy.
                        if (other.getCategory() == PhysicType.EnemyMonster && !bounceOff) {
                            // Ignore bounce back and call onCollideEnemy
                            onCollideEnemy((PatrolEnemy) other);
                            return;
                        }
                        turnAround();
                    }
                    conctact.setEnabled(false);
                }

                @Override
                public void postSolve(PhysicsBody other, Contact conctact, ContactImpulse impulse) {
                }

                @Override
                public PhysicType getCategory() {
                    return PhysicType.OnLandCheckSession;
                }

                // Refuses bonuses, bullets, flags, signs, other sensors and the player, so only
                // the remaining categories can turn the enemy.
                @Override
                public boolean canCollideWith(PhysicsBody other) {
                    switch (other.getCategory()) {
                        case Bonus:
                        case EnemyBullet:
                        case FinishFlag:
                        case HintSign:
                        case OnLandCheckSession:
                        case Player:
                            return false;
                    }
                    return true;
                }

                @Override
                public Rectangle getPosition() {
                    return new Rectangle();
                }
            };

            // Mirror of leftSensor that reacts only while moving right.
            rightSensor = new PhysicsBody() {
                @Override
                public void beginContact(PhysicsBody other, Contact contact) {
                }

                @Override
                public void endContact(PhysicsBody other, Contact contact) {
                }

                @Override
                public void preSolve(PhysicsBody other, Contact conctact, Manifold oldManifold) {
                    // Flip direction if collided with stage
                    if (controller.isMovingRight()) {
                        if (other.getCategory() == PhysicType.EnemyMonster && !bounceOff) {
                            // Ignore bounce back and call onCollideEnemy
                            onCollideEnemy((PatrolEnemy) other);
                            return;
                        }
                        turnAround();
                    }
                    conctact.setEnabled(false);
                }

                @Override
                public void postSolve(PhysicsBody other, Contact conctact, ContactImpulse impulse) {
                }

                @Override
                public PhysicType getCategory() {

                    return PhysicType.OnLandCheckSession;
                }

                @Override
                public boolean canCollideWith(PhysicsBody other) {
                    switch (other.getCategory()) {
                        case Bonus:
                        case EnemyBullet:
                        case FinishFlag:
                        case HintSign:
                        case OnLandCheckSession:
                        case Player:
                            return false;
                    }
                    return true;
                }

                @Override
                public Rectangle getPosition() {
                    return new Rectangle();
                }
            };
            FixtureDef fixtureDef = new FixtureDef();
            final PolygonShape shape = new PolygonShape();
            fixtureDef.shape = shape;
            // Create the two sensor shapes
            shape.setAsBox(PhysicsUnits.toWorldUnits(sensorInsetX),
                    PhysicsUnits.toWorldUnits(s0() / 2 - sensorInsetY),
                    new Vector2(PhysicsUnits.toWorldUnits(-E0() / 2),
                            PhysicsUnits.toWorldUnits(sensorInsetY)),
                    0);
            body.a(fixtureDef).l(leftSensor);
            // setAsBox takes half extents, so with sensorInsetX 2 and s0() 64 each box is 4 wide
            // and 60 tall before conversion, centered at plus or minus E0()/2 and 2 up.
            shape.setAsBox(PhysicsUnits.toWorldUnits(sensorInsetX),
                    PhysicsUnits.toWorldUnits(s0() / 2 - sensorInsetY),
                    new Vector2(PhysicsUnits.toWorldUnits(E0() / 2),
                            PhysicsUnits.toWorldUnits(sensorInsetY)),
                    0);
            body.a(fixtureDef).l(rightSensor);
            shape.a();
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The dispatcher is built for EnemyMonster; its preSolve passes the other body to
        // onCollideEnemy and disables the contact, so the main bodies do not push each other.
        listeners.a(new ContactDispatcher(PhysicType.EnemyMonster) {
            @Override
            public void onPreSolve(PhysicsBody self, PhysicsBody other, Contact contact, Manifold oldManifold) {
                onCollideEnemy((PatrolEnemy) other);
                contact.setEnabled(false);
            }
        });
    }

    @Override
    public void resetActor() {
        super.resetActor();
        // After the base reset the enemy counts as dead, so act stops driving movement until dead
        // is cleared.
        setDead(true);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        i1(Align.center);
    }

    /**
     * 当碰撞到另一个敌人的时候触发
     *
     * @param enemy
     */
    public void onCollideEnemy(PatrolEnemy enemy) {
    }

    /**
     * forceKill is queued only when q0().size is zero; otherwise the request is dropped.
     */
    public void scheduleKill() {
        if (q0().size == 0) {
            e0(new CallAction() {
                @Override
                public void invoke() {
                    PatrolEnemy.this.forceKill();
                }
            });
        }
    }

    /**
     * Same queuing rule as scheduleKill, running the reset hook.
     */
    public void scheduleReset() {
        if (q0().size == 0) {
            e0(new CallAction() {
                @Override
                public void invoke() {
                    PatrolEnemy.this.reset();
                }
            });
        }
    }

    protected void updatePlayerRange(final float delta) {
        if (frozen) {
            playerInRange = true;
            return;
        }
        playerInRange = false;
        if (target == null) {
            return;
        }

        // Measured between the F0()+E0()/2 points of both actors; centers at 100 and 1600 give
        // exactly 1500, which counts as in range.
        float distance = Math.abs(target.F0() + target.E0() / 2 - F0() - E0() / 2);
        if (distance <= range) {
            playerInRange = true;
        } else {
            playerInRange = false;
        }
    }

    public void checkEdgeAhead() {
        // Return immediately if not in the game world
        if (!isOnStage()) {
            return;
        }

        // Only check while moving
        if (!controller.movingLeft && !controller.movingRight) {
            return;
        }

        // Calculate position of testing point
        float dis = (controller.movingLeft ? -E0() : E0()) / 2 / 8 * 6;
        float x = F0() + E0() / 2 + dis;

        // Whether no supporting ground was found under the testing point
        boolean state = true;
        // A StageAirLandPhysic contact counts as support outright; a StagePhysic one only when x
        // lies within its getPosition() span, ends included; other categories are skipped.
        for (PhysicsBody ele : touching) {
            if (!isSolidType(ele.getCategory())) {
                continue;
            }
            if (ele.getCategory() == PhysicType.StageAirLandPhysic) {
                state = false;
                break;
            }
            Rectangle bounds = ele.getPosition();
            // 如果没有相交点说明为边缘
            if (x >= bounds.x && x <= bounds.x + bounds.width) {
                state = false;
            }
        }

        // No supporting contact under the probe, including an empty touching set, turns the enemy
        // around.
        if (state) {
            turnAround();
        }
    }

    /**
     * Empty hook run by scheduleReset.
     */
    public void reset() {

    }
}
