/*
 * Runs a small movement state machine (grounded, jumping, falling) for a PhysicActor and turns
 * left/right flags and jump requests into body velocity each frame. update stores the actor and
 * calls applyMovement, which compares the body's height with lastHeight to move between states
 * through jump, fall and land, each firing its optional callback. tryJump limits jumps by
 * comparing jumpCount with maxJumps, and land resets the count.
 */
package game.entity;

import game.units.UnitConverter;

import event.Callback;

public class MoveController {

    boolean movingLeft, movingRight;
    boolean jumping, jumpStarted, falling;
    float targetX, targetY;
    boolean frozen;
    float lastHeight;
    Callback onJumpCallback;
    Callback onFallCallback;
    Callback onLandCallback;
    PhysicActor actor;
    int maxJumps = 1;
    int jumpCount = 0;
    boolean grounded = true;
    boolean enabled = true;

    float moveSpeed = 400f;
    float jumpSpeed = 800f;
    float offsetX = 0;
    boolean keepPosition = false;

    public void applyMovement(float delta) {
        if (actor == null) {
            return;
        }
        if (actor.getBody() == null) {
            return;
        }
        if (frozen) {
            actor.body.setLinearVelocity(0, 0);
            return;
        }

        // Height change since the previous frame, in pixels and cut to an int, so a rise under one
        // pixel counts as 0; for example a 0.5 px rise while jumping gives 0 and switches to
        // falling.
        int changeY = (int) UnitConverter.toPixels(actor.getBodyY() - lastHeight);

        actor.body.q(true);

        // Both targets start from the body's g() components in pixels; targetY keeps that value
        // unless the jump branch below replaces it.
        targetX = UnitConverter.toPixels(actor.getBody().g().x);
        targetY = UnitConverter.toPixels(actor.getBody().g().y);
        if (!keepPosition) {
            targetX = offsetX;
        }
        // Only one pressed direction gives a horizontal speed, e.g. moveSpeed 400 and offsetX 0
        // with right pressed gives 400; with both or neither pressed, only a grounded actor is
        // reset to offsetX.
        if (movingLeft && !movingRight) {
            targetX = -moveSpeed + offsetX;
        } else if (movingRight && !movingLeft) {
            targetX = moveSpeed + offsetX;
        } else {
            if (grounded) {
                targetX = offsetX;
            }
        }

        // note: idle is default
        if (jumping) {
            // tryJump clears jumpStarted, so jumpSpeed is applied on exactly one frame; later
            // frames switch to falling once the height stops rising.
            if (!jumpStarted) {
                targetY = jumpSpeed;
                jumpStarted = true;
            } else {
                if (changeY <= 0) {
                    fall();
                }
            }
        } else if (falling) {
            // Ground contact ends a fall, and rising again turns it back into a jump without
            // adding jumpSpeed, because jump() sets jumpStarted.
            if (actor.isTouchingGround()) {
                land();
            } else {
                if (changeY > 0) {
                    jump();
                }
            }
        } else if (grounded) {
            // Leaving the ground without a request picks jump or fall by direction;
            // isTouchingGround is false whenever the actor's ground sensor is disabled, so such an
            // actor leaves the grounded state on its first frame.
            if (!actor.isTouchingGround()) {
                if (changeY > 0) {
                    jump();
                } else {
                    fall();
                }
            }
        } else {
            System.out.println("MOVE STATUS ERROR!!.");
        }

        // Stored after the state checks so the next frame measures a single frame's change.
        lastHeight = actor.getBodyY();

        // Velocity is converted to world units and written only when targetX differs from the
        // body's g().x or the actor is airborne.
        if (targetX != actor.body.g().x || !grounded) {
            actor.body.setLinearVelocity(UnitConverter.toWorld(targetX), UnitConverter.toWorld(targetY));
        }

    }

    /**
     * The actor is replaced on each call; while disabled, neither the actor nor its velocity is
     * touched.
     */
    public void update(PhysicActor actor, float delta) {
        if (!enabled) {
            return;
        }
        this.actor = actor;
        applyMovement(delta);
    }

    /**
     * Leaves jumpStarted, frozen, lastHeight and the callbacks unchanged.
     */
    public void reset() {
        movingLeft = false;
        movingRight = false;
        falling = false;
        jumping = false;
        grounded = true;
        jumpCount = 0;
    }

    /**
     * The guard fires the fall callback once per fall, however often the state machine calls this.
     */
    public void fall() {
        if (falling) {
            return;
        }
        grounded = false;
        jumping = false;
        falling = true;

        if (onFallCallback != null) {
            onFallCallback.call();
        }
    }

    /**
     * Has no guard, so the jump callback fires on every call, including automatic ones from
     * applyMovement.
     */
    public void jump() {
        jumping = true;
        jumpStarted = true;
        falling = false;
        grounded = false;

        if (onJumpCallback != null) {
            onJumpCallback.call();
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

    public boolean isGrounded() {
        return grounded;
    }

    /**
     * With maxJumps 2, a second call in the air succeeds and a third is ignored until land resets
     * jumpCount; clearing jumpStarted after jump() lets applyMovement apply jumpSpeed.
     */
    public void tryJump() {
        if (jumpCount < maxJumps) {
            jump();
            jumpCount++;
            jumpStarted = false;
        }
    }

    /**
     * The guard prevents repeated land callbacks while the actor stays on the ground.
     */
    public void land() {
        if (grounded) { // already landed?
            return;
        }
        grounded = true;
        falling = false;
        jumping = false;
        jumpCount = 0;

        if (onLandCallback != null) {
            onLandCallback.call();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnFallCallback(Callback onFallCallback) {
        this.onFallCallback = onFallCallback;
    }

    public void setOnJumpCallback(Callback onJumpCallback) {
        this.onJumpCallback = onJumpCallback;
    }

    public void setJumpCount(int jumpCount) {
        this.jumpCount = jumpCount;
    }

    public void setMaxJumps(int maxJumps) {
        this.maxJumps = maxJumps;
    }

    public void setOnLandCallback(Callback onLandCallback) {
        this.onLandCallback = onLandCallback;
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
    public void setDirectionLeft(boolean left) {
        movingLeft = left;
        movingRight = !left;
    }

    public void stopMoving() {
        movingLeft = false;
        movingRight = false;
    }

    /**
     * Swaps a single set direction; if both are set, both become false.
     */
    public void reverseDirection() {
        if (movingLeft || movingRight) {
            movingLeft = !movingLeft;
            movingRight = !movingRight;
        }
    }
}
