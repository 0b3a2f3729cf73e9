/*
 * Drives a PhysicActor's body through a state machine whose states are on ground, jumping and
 * falling. Each step stores the actor and runs update. update turns the left and right flags into
 * a horizontal velocity and applies jumpSpeed once per jump. It moves between states by comparing
 * the body's y with the last step and by asking the actor's isOnStage. jump, fall and land set the
 * state flags and fire the matching callback. Speeds are kept in pixel units and converted to
 * world units when written to the body.
 */
package com.badlogic.gdx.actor.gameplay;

import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.util.physics.PhysicsUnits;

public class PlatformMover {

    boolean movingLeft;
    boolean movingRight;
    boolean jumping;
    boolean jumpStarted;
    boolean falling;
    float velocityX;
    float velocityY;
    /**
     * When set, update zeroes the body velocity and skips all state handling.
     */
    boolean frozen;
    /**
     * Body y in world units at the end of the previous update, used to tell rising from sinking.
     */
    float previousY;
    VoidCallback onJump;
    VoidCallback onFall;
    VoidCallback onLand;
    PhysicActor actor;

    /**
     * jumpAgain allows a jump only while jumpCount is below maxJumps, and land sets the count back
     * to zero.
     */
    int maxJumps = 1;
    int jumpCount = 0;
    boolean onGround = true;
    boolean enabled = true;

    float moveSpeed = 400;
    float jumpSpeed = 800;
    /**
     * Horizontal velocity added to any movement. With moveSpeed 400 and baseX 50, moving right
     * gives 450 and moving left gives -350.
     */
    float baseX = 0;
    boolean keepVelocityX = false;

    public void update(float delta) {
        if (actor == null || actor.getBody() == null) return;
        if (frozen) {
            actor.body.setLinearVelocity(0 , 0);
        } else {
            // diffY is truncated to whole pixels, so a rise of less than one pixel per step counts
            // as 0, which the jumping branch treats as the start of a fall.
            int diffY = (int) PhysicsUnits.toPixelUnits(actor.getBodyY() - previousY);
            actor.body.q(true);

            velocityX = PhysicsUnits.toPixelUnits(actor.getBody().getLinearVelocity().x);
            velocityY = PhysicsUnits.toPixelUnits(actor.getBody().getLinearVelocity().y);

            // With keepVelocityX set, the body's current x velocity survives only in the air with
            // no input; on the ground without input it is reset to baseX anyway.
            if (!keepVelocityX) {
                velocityX = baseX;
            }

            if (movingLeft && !movingRight) {
                velocityX = -moveSpeed + baseX;
            } else if (movingRight && !movingLeft) {
                velocityX = moveSpeed + baseX;
            } else {
                if (onGround) {
                    velocityX = baseX;
                }
            }

            // The first update after a jump request applies jumpSpeed once; later updates switch
            // to falling as soon as the body stops rising.
            if (jumping) {
                if (!jumpStarted) {
                    velocityY = jumpSpeed;
                    jumpStarted = true;
                } else {
                    if (diffY <= 0) {
                        fall();
                    }
                }
            } else if (falling) {
                if (actor.isOnStage()) {
                    land();
                } else {
                    if (diffY > 0) {
                        jump();
                    }
                }
            } else if (onGround) {
                if (!actor.isOnStage()) {
                    if (diffY > 0) {
                        jump();
                    } else {
                        fall();
                    }
                }
            } else {
                System.out.println("MOVE STATUS ERROR!!.");
            }
            previousY = actor.getBodyY();
            // In the air the computed velocity, including y, is written back on every step.
            if ((velocityX != actor.body.getLinearVelocity().x) || (!onGround)) {
                actor.body.setLinearVelocity(PhysicsUnits.toWorldUnits(velocityX), PhysicsUnits.toWorldUnits(velocityY));
            }
        }
    }

    public PlatformMover() {}

    /**
     * Does nothing while disabled, leaving the body's velocity as it is. The actor can differ
     * between calls.
     */
    public void step(PhysicActor actor, float dt) {
        if (!enabled) return;
        this.actor = actor;
        update(dt);
    }

    /**
     * Leaves jumpStarted, velocities and frozen unchanged.
     */
    public void reset() {
        movingLeft = false;
        movingRight = false;
        falling = false;
        jumping = false;
        onGround = true;
        jumpCount = 0;
    }

    /**
     * Returns early when already falling, so onFall fires once per fall.
     */
    public void fall() {
        if (falling) return;
        onGround = false;
        jumping = false;
        falling = true;
        if (onFall != null) {
            onFall.call();
        }
    }

    /**
     * Sets jumpStarted, so a jump found from upward motion never gets jumpSpeed applied. jumpAgain
     * clears the flag afterwards to request that speed.
     */
    public void jump() {
        jumping = true;
        jumpStarted = true;
        falling = false;
        onGround = false;
        if (onJump != null) {
            onJump.call();
        }
    }

    public int getMaxJumps() {
        return maxJumps;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFalling() {
        return falling;
    }

    public boolean isJumping() {
        return jumping;
    }

    public boolean isMovingLeft() {
        return movingLeft;
    }

    public boolean isMovingRight() {
        return movingRight;
    }

    public boolean isOnGround() {
        return onGround;
    }

    public boolean isMoving() {
        return movingLeft || movingRight;
    }

    /**
     * With maxJumps 2, two calls succeed before land resets the count; jumps started by update
     * through jump() do not count.
     */
    public void jumpAgain() {
        if (jumpCount < maxJumps) {
            jump();
            jumpCount += 1;
            jumpStarted = false;
        }
    }

    /**
     * Returns early when already on the ground, so onLand fires once per landing.
     */
    public void land() {
        if (onGround) return;
        onGround = true;
        falling = false;
        jumping = false;
        jumpCount = 0;
        if (onLand != null) {
            onLand.call();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnFall(VoidCallback onFall) {
        this.onFall = onFall;
    }

    public void setOnJump(VoidCallback onJump) {
        this.onJump = onJump;
    }

    public void setJumpCount(int jumpCount) {
        this.jumpCount = jumpCount;
    }

    public void setMaxJumps(int maxJumps) {
        this.maxJumps = maxJumps;
    }

    public void setOnLand(VoidCallback onLand) {
        this.onLand = onLand;
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public void setJumpSpeed(float jumpSpeed) {
        this.jumpSpeed = jumpSpeed;
    }

    public void setMovingLeft(boolean movingLeft) {
        this.movingLeft = movingLeft;
    }

    public void setMovingRight(boolean movingRight) {
        this.movingRight = movingRight;
    }

    /**
     * Always leaves exactly one direction set.
     */
    public void setHorizontalDirection(boolean left) {
        this.movingLeft = left;
        this.movingRight = !left;
    }

    public void stopMoving() {
        this.movingLeft = false;
        this.movingRight = false;
    }

    /**
     * Flips only when some direction is set: left becomes right and right becomes left, while both
     * set becomes neither.
     */
    public void reverseDirection() {
        if (movingLeft || movingRight) {
            movingLeft = !movingLeft;
            movingRight = !movingRight;
        }
    }
}
