/*
 * Ground enemy that walks through a MoveController and runs the onTick hook on frames where it is
 * chasing, meaning near the player or dying. It turns around at ledges found by checkLedge or on
 * side-sensor contacts. act drives each frame: it refreshes target from the global player, toggles
 * visibility by horizontal distance, runs the walker, chase and movement updates while alive, and
 * finally clears touching. On death the body is destroyed and the flipped sprite follows a
 * projectile arc away from the player before it is removed. Contacts with other enemies reach the
 * empty onHitEnemy hook for subclasses.
 */
package game.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.action.CallAction;
import app.action.GuardAction;
import app.action.ProjectileAction;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.core.GameState;
import app.core.SharedState;
import geometry.Bounds;
import geometry.Vector2;
import game.entity.physic.PhysicObjectType;
import scene.Actor;
import tween.Actions;
import game.units.UnitConverter;

public class WalkingEnemy extends PhysicActor {

    protected boolean chasing = true;
    protected boolean dying;
    protected boolean grounded;

    protected Player target;

    protected float chaseRange = 1500.0F;
    protected boolean dead;

    protected boolean enabled = true;
    protected boolean turnAtEdge = true;
    /**
     * When false, the side sensors pass enemy contacts to onHitEnemy instead of turning around.
     */
    protected boolean bouncing = true;
    /**
     * Read only in initBody2, so it must be set before the body is built.
     */
    protected boolean hasSensors = false;

    protected MoveController walker;
    protected PhysicsActor leftSensor;
    protected PhysicsActor rightSensor;
    /**
     * Half-width of each side sensor box in design units. sensorHeight2 both shrinks the sensor's
     * half-height and raises its center on y by the same amount.
     */
    protected float sensorInset = 2;
    protected float sensorHeight2 = 2;

    public WalkingEnemy(World world) {
        super(world);
        walker = new MoveController();
        addAction(new GuardAction());
        // The enemy is removed once it drops below y = -800.
        setRemoveCondition(this::isFallenOff);
        objectType = PhysicObjectType.EnemyMonster;
    }

    /**
     * Queues kill only when the action list is empty, so repeated calls while actions are pending
     * add nothing.
     */
    public void scheduleTurn() {
        if (getActions().size == 0) {
            addAction(new CallAction() {
                @Override
                public void run() {
                    kill();
                }
            });
        }
    }

    private boolean isSolidType(PhysicObjectType type) {
        return type == PhysicObjectType.StageAirLandPhysic
                || type == PhysicObjectType.StagePhysic;
    }

    private boolean isFallenOff() {
        return getY() < -800;
    }

    /**
     * Same guard as scheduleTurn, but the queued call runs onStompCheck.
     */
    public void scheduleFall() {
        if (getActions().size == 0) {
            addAction(new CallAction() {
                @Override
                public void run() {
                    onStompCheck();
                }
            });
        }
    }

    protected void updateChase(float delta) {
        // A dying enemy always counts as chasing; otherwise chasing stays false when there is no
        // target.
        if (dying) {
            chasing = true;
        } else {
            chasing = false;
            Actor player = target;

            if (player == null) {
                return;
            }

            // For example, enemy center x 2000 and player center x 400 differ by 1600, which is
            // over the default 1500, so chasing is false.
            if (Math.abs(player.getX() + player.getWidth() / 2 - getX() - getWidth() / 2) <= chaseRange) {
                chasing = true;
            } else {
                chasing = false;
            }
        }
    }


    /**
     * Reads touching, which act clears at the end of each frame, so only contacts recorded since
     * the previous act count.
     */
    public void checkLedge() {
        if (!isTouchingGround()) {
            return;
        }

        if (!walker.movingLeft && !walker.movingRight) {
            return;
        }

        // 在行走方向前方取探测点
        float probeLen = walker.movingLeft ? -getWidth() : getWidth();
        // The probe sits 6/16 of the width ahead of the center. For width 64 moving right,
        // probeOffset = 64/2/8*6 = 24, so x = getX() + 56.
        float probeOffset = probeLen / 2.0f / 8.0f * 6.0f;
        float x = getX() + getWidth() / 2.0f + probeOffset; // 中心偏移

        boolean edge = true;

        for (PhysicsActor contact : touching) {
            if (!isSolidType(contact.getActor())) {
                continue;
            }

            // Any StageAirLandPhysic contact counts as ground, wherever the probe falls.
            if (contact.getActor() == PhysicObjectType.StageAirLandPhysic) {
                edge = false;
                break;
            }

            // A StagePhysic contact counts as ground only if the probe x lies within its
            // horizontal bounds, edges included.
            Bounds other = contact.getBody();

            // 在 x 方向上边界是否重叠
            if (x >= other.x && x <= other.x + other.width) {
                edge = false;
            }
        }

        if (edge) {
            // 游戏逻辑中：走到边缘自动转身
            turnAround();
        }
    }

    public void hurtPlayer() {
        Player player = target;
        if (player != null) {
            player.hurt();
        }
    }

    /**
     * Marks the enemy dead so act skips walking, resets the walker and destroys the body before
     * playing the death arc.
     */
    public void die() {
        dead = true;
        walker.reset();
        destroyBody();
        setScaleY(-1);
        // The horizontal push defaults to 15 and becomes -15 when the player is to the right, so
        // the corpse moves away from a player on either side.
        float impulseX = 15;
        Actor player = target;
        if (player != null && player.getX() > getX()) {
            impulseX = -15;
        }
        // Drops pending actions, including any call queued by scheduleTurn or scheduleFall, before
        // the death sequence is added.
        clearActions();
        if (getParent() != null
                && getParent().getParent() != null) {
            getParent().getParent().addActor(this);
        }

        addAction(Actions.sequence(
                new ProjectileAction(impulseX, 40, -100),
                Actions.removeActor())
        );
    }

    public void kill() {
        dead = true;
        die();
    }

    public boolean isActive() {
        return !dead
                && turnAtEdge;
    }

    public boolean isGrounded() {
        return grounded;
    }

    public boolean isDead() {
        return dead;
    }

    protected void updateWalker(float delta) {
        if (!enabled) {
            return;
        }
        walker.update(this, delta);
    }

    public void setDead(boolean isDead) {
        dead = isDead;
    }

    /**
     * After reversing, direction becomes 1 when moving left and -1 otherwise; updateMovement
     * relies on the same pairing.
     */
    public void turnAround() {
        if (walker != null) {
            walker.reverse();
        }
        setDirection(walker.isMovingLeft() ? 1f : -1f);
    }

    protected void updateMovement(float delta) {
        if (enabled) {
            // Runs once per enable: it turns the walker on and sets its heading from the current
            // direction, where negative means right and non-negative means left.
            if (!walker.isEnabled()) {
                body.q(true);

                walker.setEnabled(true);

                if (getDirection() < 0) {
                    walker.setMovingRight(true);
                } else {
                    walker.setMovingLeft(true);
                }
            }
        } else {
            // Disabling stops and switches off the walker, so the next enable sets its heading
            // again.
            walker.stopMoving();
            walker.setEnabled(false);
        }

        // onTick uses the chasing value set by updateChase earlier in the same act.
        if (chasing) {
            onTick(delta);
        }
    }

    @Override
    public boolean shouldCollide(PhysicsActor actor) {
        switch (actor.getActor()) {
            case Player:
            case StagePhysic:
            case StageAirLandPhysic:
            case OnLandCheckSession:
                return true;
            case EnemyMonster:
                if (dead) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Refreshed every frame, so target follows GameState.player and may become null.
        target = GameState.player;
        if (target != null) {
            if (isVisible()) {
                if (Math.abs(getX() - target.getX()) > SharedState.stage.getVisibleRange()) {
                    setVisible(false);
                } else if (!isVisible()) {
                    setVisible(true);
                }
            } else if (Math.abs(getX() - target.getX()) <= SharedState.stage.getVisibleRange()) {
                setVisible(true);
            }
        }

        // Order matters: updateChase must set chasing before updateMovement decides whether onTick
        // runs.
        if (!dead) {
            updateWalker(delta);
            updateChase(delta);
            updateMovement(delta);
        }
        // Cleared after all other logic, so the next frame's contact list starts empty.
        touching.clear();
    }


    @Override
    public void initBody2() {
        createBoxBody(getX(), getY(), getWidth(), getHeight());
        fixture.h(1f);
        fixture.j(0.0f);

        body.s(bullet);

        body.o();

        // 创建传感器用于检测左右碰撞
        if (hasSensors) {

            // 左传感器
            leftSensor = new PhysicsActor() {
                @Override
                public PhysicObjectType getActor() {
                    return PhysicObjectType.OnLandCheckSession;
                }

                // The sensors ignore players, bullets, bonuses, signs, other sensors and finish
                // flags, so only stage pieces, enemies and other types reach preSolve.
                public boolean shouldCollide(PhysicsActor actor) {
                    switch (actor.getActor()) {
                        case Player:
                        case EnemyBullet:
                        case Bonus:
                        case HintSign:
                        case OnLandCheckSession:
                        case FinishFlag:
                            return false;
                        default:
                            return true;
                    }
                };

                // Reacts only while the walker heads left. A non-bouncing enemy goes to onHitEnemy
                // and its contact stays enabled; anything else turns the enemy around. In every
                // other case the contact is disabled, so the sensor does not push.
                @Override
                public void preSolve(PhysicsActor actor, Contact contact, Manifold oldManifold) {

                    // 向左移动时：碰到敌人且不反弹则交给 onHitEnemy，否则掉头
                    if (walker.isMovingLeft()){
                        if (actor.getActor() == PhysicObjectType.EnemyMonster
                                && !bouncing) {
                            onHitEnemy((WalkingEnemy) actor);
                            return;
                        } else {
                            turnAround();
                        }
                    }
                    contact.setEnabled(false);
                }

                // Returns empty bounds; checkLedge never reads them because it skips sensors as
                // non-solid.
                public Bounds getBody() {
                    return new Bounds();
                }

                @Override
                public void endContact(PhysicsActor actor, Contact contact) {

                }

                @Override
                public void postSolve(PhysicsActor actor, Contact contact, ContactImpulse impulse) {

                }

                @Override
                public void beginContact(PhysicsActor actor, Contact contact) {

                }
            };

            // 右传感器
            rightSensor = new PhysicsActor() {
                @Override
                public PhysicObjectType getActor() {
                    return PhysicObjectType.OnLandCheckSession;
                }

                public boolean shouldCollide(PhysicsActor actor) {
                    switch (actor.getActor()) {
                        case Player:
                        case EnemyBullet:
                        case Bonus:
                        case HintSign:
                        case OnLandCheckSession:
                        case FinishFlag:
                            return false;
                        default:
                            return true;
                    }
                };

                // Mirror of the left sensor, reacting only while the walker heads right.
                @Override
                public void preSolve(PhysicsActor actor, Contact contact, Manifold oldManifold) {

                    // 向右移动时：碰到敌人且不反弹则交给 onHitEnemy，否则掉头
                    if (walker.isMovingRight()) {
                        if (actor.getActor() == PhysicObjectType.EnemyMonster
                                && !bouncing) {
                            onHitEnemy((WalkingEnemy) actor);
                            return;
                        } else {
                            turnAround();
                        }
                    }
                    contact.setEnabled(false);
                }

                public Bounds getBody() {
                    return new Bounds();
                }

                @Override
                public void endContact(PhysicsActor actor, Contact contact) {

                }

                @Override
                public void postSolve(PhysicsActor actor, Contact contact, ContactImpulse impulse) {

                }

                @Override
                public void beginContact(PhysicsActor actor, Contact contact) {

                }
            };

            FixtureDef def = new FixtureDef();
            PolygonShape shape = new PolygonShape();
            def.shape = shape;

            // 左传感器
            float sensorWidth = getWidth() / 2;
            float sensorHeight = getHeight() / 2 - sensorHeight2;
            shape.setAsBox( //
                    UnitConverter.toWorld(sensorInset), //
                    UnitConverter.toWorld(sensorHeight), //
                    // 偏移向左
                    new Vector2(UnitConverter.toWorld(-sensorWidth), UnitConverter.toWorld(sensorHeight2)), //
                    0 //
            );
            body.a(def).l(leftSensor);

            // 右传感器
            shape.setAsBox( //
                    UnitConverter.toWorld(sensorInset), //
                    UnitConverter.toWorld(sensorHeight), //
                    // 偏移向右
                    new Vector2(UnitConverter.toWorld(sensorWidth), UnitConverter.toWorld(sensorHeight2)), //
                    0 //
            );
            body.a(def).l(rightSensor);

            shape.a();
        }
    }

    /**
     * Empty hook, run from updateMovement on frames where chasing is true.
     */
    protected void onTick(float delta) {

    }

    @Override
    protected void onInit() {
        super.onInit();
        // Enemy-to-enemy contacts on the main body go to onHitEnemy and are disabled, so enemies
        // pass through each other.
        contactHandlers.add(new CollisionListener(PhysicObjectType.EnemyMonster) {
            @Override
            public void preSolve(PhysicsActor actor, PhysicsActor other, Contact contact, Manifold oldManifold) {
                onHitEnemy((WalkingEnemy) other);
                contact.setEnabled(false);
            }
        });
    }

    /**
     * Empty hook for enemy contacts from the onInit listener and from non-bouncing side sensors.
     */
    public void onHitEnemy(WalkingEnemy other) {

    }

    public void onStompCheck() {

    }

    @Override
    public void removeSelf() {
        super.removeSelf();
        setDead(true);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        setOrigin(1);
    }

}
