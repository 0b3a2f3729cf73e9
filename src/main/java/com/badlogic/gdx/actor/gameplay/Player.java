/*
 * Runs the player character: a physics-backed actor whose per-frame act steps a PlatformMover for
 * running and jumping, counts down power-up timers, and adjusts gravity and velocity to suit the
 * current mode (land, water, ship, rocket, submarine, vine, net, sea grass). A PlayerState field,
 * changed almost always through setState, picks the Spine animation to play and calls the exit
 * hook of the state being left. Contact listeners registered in initialize react to terrain, ice,
 * water, slow zones, bonuses, stones, obstacles and enemies by changing state, timers or the
 * contact. Deaths set dead and then reach the onFinish callback through endLevel's delay or
 * playFallDeath's projectile motion. GameState.rightSlots is a shared counter that is spent to
 * survive obstacles and pipes and also controls shield visibility.
 */
package com.badlogic.gdx.actor.gameplay;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.action.IntegrityCheckAction;
import com.badlogic.gdx.action.ParabolaAction;
import com.badlogic.gdx.action.ProjectileAction;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.common.responsive.ResponsiveActor;
import com.badlogic.gdx.actor.common.responsive.SpiderWeb;
import com.badlogic.gdx.actor.common.responsive.StoneDropper;
import com.badlogic.gdx.actor.common.responsive.SwingVine;
import com.badlogic.gdx.actor.gameplay.obstacles.BaseObstacle;
import com.badlogic.gdx.actor.ui.gameplay.BaseGameLayer;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.preference.data.PlayerPreferences;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.setting.DebugSettings;
import com.esotericsoftware.spine.Event;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.util.Units;
import com.badlogic.gdx.util.physics.PhysicsUnits;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

/**
 * body, bodyFixture, type, rounded, widthRatio, grounded, touching and listeners are used here but
 * declared in PhysicActor.
 */
public class Player extends PhysicActor {
    /**
     * Static tuning values shared by every Player. jump() uses jumpSpeed or waterJumpSpeed in
     * water or blanket flight, applyMoveSpeed uses swimSpeed in water, and riseGravityScale is
     * restored when ship, rocket or submarine modes end.
     */
    public static float jumpSpeed = 1000;
    public static float swimSpeed = 450;
    public static float waterJumpSpeed = 700;
    public static float riseGravityScale = 0.5f;
    /**
     * Seconds of invulnerability left. A positive value makes isInvulnerable true, and updateState
     * calls stopBlink once it counts down to zero.
     */
    private float invulnerableTimer;
    /**
     * positionChanged shifts currentY into previousY on every move, so previousY is the Y before
     * the latest position change; canDefeat uses it to tell downward motion.
     */
    private float previousY;
    private float currentY;

    /**
     * Seconds spent falling since the mover last reported a landing or a fall start; after 0.35
     * seconds in the falling state the jumpDown animation is shown.
     */
    private float airTime;

    /**
     * Called at the end of endLevel's delay or playFallDeath's motion; may be null, and both call
     * sites check for that.
     */
    private VoidCallback onFinish;
    /**
     * Set to 1 by jumpDown2; the air-platform pre-solve then adds the platform below to
     * collectables and clears it. The debug label also shows it.
     */
    private int bonusCount;
    /**
     * Used by updateSwimming to hold the vertical value down to a target that deepens as sinkTimer
     * runs out.
     */
    private float sinkTimer;
    private float sinkDepth;

    /**
     * Kept so a running blink can be removed before a new one starts and when stopBlink ends it.
     */
    Action blinkAction;
    /**
     * Last animation passed to setAnimation, so asking for the same one again does not restart it.
     */
    private AnimationType currentAnimation;

    private Image glowImage;
    private com.badlogic.gdx.audio.Sound slowDownSound;
    /**
     * True while touching a StageIceLand body. It makes isProtected true, blocks jump, and fixes
     * horizontal speed at 500 while running.
     */
    private boolean onIce;
    /**
     * pushX is added to horizontal speed each frame and falls by pushDecay per second; pushY
     * replaces vertical speed for a single frame.
     */
    private float pushX;
    private float pushY;
    private float pushDecay;
    /**
     * The vine held since grabVine; exitVine uses it when leaving that state.
     */
    private SwingVine shiningVine;
    /**
     * When false, updateState skips the mover step and jump returns early, except for the net, sea
     * grass and ship branches that come before that check.
     */
    private boolean controllable;
    private boolean inWater;
    /**
     * Y that the player's centre is steered toward in rocket and ship modes; set to the centre
     * when those modes begin.
     */
    private float rocketTargetY;
    /**
     * Taps counted while stuck in a spider net or sea grass; ten taps free the player, and
     * shakeWhenHit shakes the overlay image on each change.
     */
    private int hitCount;
    /**
     * While positive the magnet stays active; startGrow sets it to 30 seconds.
     */
    private float growTimer;
    private float protectTimer;
    /**
     * Counts down only while rightSlots is above zero; when it runs out with magnetBoost set,
     * rightSlots is reset to zero.
     */
    private float magnetTimer;
    private float trampolineTimer;
    private float rocketTimer;
    private float blanketTimer;
    private boolean magnetActive;
    private boolean magnetBoost;
    private boolean trampolineActive;
    private boolean submarine;
    private boolean onShip;
    private boolean dead;
    private PlayerState state;
    private float moveSpeed;
    private float jumpSpeedCurrent;
    /**
     * Air-land platforms for contact.d(false) in pre-solve, compared by identity. Added when
     * touched mid-jump or on a jump-down, removed when contact ends.
     */
    private final Array<PhysicsBody> collectables;
    /**
     * Handles horizontal running, jump counts and landing/fall callbacks; its move and jump speeds
     * are kept in step with moveSpeed and jumpSpeedCurrent.
     */
    private final PlatformMover jumper;
    private final com.badlogic.gdx.spine.utils.SpineActor cityAnimation;
    private final com.badlogic.gdx.spine.utils.SpineActor monkeyAnimation;
    protected com.badlogic.gdx.spine.utils.SpineActor shieldAnimation;

    public Player(World world) {
        super(world);
        state = PlayerState.running;
        moveSpeed = 500;
        jumpSpeedCurrent = 1000;
        controllable = true;
        collectables = new Array<>();
        // Must come first: createGlow sets the 80 by 58 size that the child animations below are
        // centred and positioned against.
        createGlow();
        setOrigin(1);
        // monkeyAnimation and shieldAnimation are still null here, so setAnimation only records
        // run as currentAnimation; the later setAnimation(7, true) on the skeleton matches run's
        // value of 7.
        setState(state);
        type = PhysicType.Player;
        rounded = false;
        widthRatio = 1;
        jumper = new PlatformMover();
        jumper.setMoveSpeed(moveSpeed);
        jumper.setJumpSpeed(jumpSpeedCurrent);
        // Only one mid-air jump; jump() enters the jumping state only while jumpCount is below
        // this maximum.
        jumper.setMaxJumps(1);
        // Landing returns the player to running and a fall start switches to falling; both
        // callbacks return at once when dead.
        jumper.onLand = this::resumeRunning;
        jumper.onFall = this::startFalling;

        cityAnimation = EffectManager.loadSpineSkeleton("spine/citie.json");
        addActor(cityAnimation);
        GameUiUtils.centerOn(cityAnimation, this);
        cityAnimation.setAnimation(0, true);
        grounded = true;
        initDebugLabel();

        addAction(new IntegrityCheckAction());

        monkeyAnimation = EffectManager.loadSpineSkeleton("spine/Monkey.json");
        addActor(monkeyAnimation);
        // Index 7 is the value of AnimationType.run, matching the currentAnimation recorded above.
        monkeyAnimation.setAnimation(7, true);
        monkeyAnimation.setPosition(getWidth() / 2, getHeight() / 2 + 10, 1);
        monkeyAnimation.setAnimating(true);
        monkeyAnimation.setScale(0.6f);
        // Only complete does anything. When the finished entry matches Death03 it stops the mover
        // and calls endLevel, which runs onFinish after half a second.
        monkeyAnimation.getAnimationState().a(new com.esotericsoftware.spine.AnimationState.AnimationStateListener() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                if (entry.a().d().equals("Death03")) {
                    jumper.stopMoving();
                    endLevel();
                }
            }

            @Override
            public void start(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {

            }

            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, Event event) {

            }

            @Override
            public void interrupt(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {

            }

            @Override
            public void end(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {

            }

            @Override
            public void dispose(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {

            }

        });
        monkeyAnimation.getAnimationState().k().c("Jump", "Run", 0.15f);
        monkeyAnimation.getAnimationState().k().c("Run", "Jump", 0.25f);
        monkeyAnimation.getAnimationState().k().c("Tiao", "Death01", 0.1f);
        monkeyAnimation.getAnimationState().k().c("Death01", "Tiao", 0.1f);
        monkeyAnimation.getAnimationState().k().c("Tiao", "Run", 0.15f);


        // Added last so it is drawn above the monkey; setAnimation also moves it to the top after
        // each animation change.
        addActor(shieldAnimation = EffectManager.loadSpineSkeleton("spine/Shield_Monkey.json"));
        shieldAnimation.setPosition(getWidth() / 2, getHeight() / 2, 1);
        shieldAnimation.setOrigin(1);
        shieldAnimation.setAnimation(0, true);
    }

    /**
     * 添加监控数据变化的动画
     * 比如说hit cound的震动
     */
    private void shakeWhenHit(Image label) {
        // The action returns false and so never finishes: it polls hitCount every frame for as
        // long as the image lives. Each change queues four left-right jolts of 8 pixels, based on
        // the image's position at that moment.
        label.addAction(new Action() {
            int lastHitCount = hitCount;

            @Override
            public boolean act(float delta) {
                if (lastHitCount != hitCount) {
                    lastHitCount = hitCount;
                    float x = label.getX();
                    float y = label.getY();
                    label.addAction(repeat(4, sequence(moveTo(x - 8, y),
                            moveTo(x, y))));
                }

                return false;
            }
        });
    }

    /**
     * Mover onLand callback. It keeps the swimming state in water and the onBigLeaf state, and
     * switches every other state to running.
     */
    private void resumeRunning() {
        if (dead) {
            return;
        }
        airTime = 0;
        if (!inWater && state != PlayerState.onBigLeaf) {
            setState(PlayerState.running);
        }
    }

    /**
     * Mover onFall callback. Only jumping and running become falling; in water the state is left
     * alone, so swimming is not replaced.
     */
    private void startFalling() {
        if (dead) {
            return;
        }
        airTime = 0;
        if (inWater) {
            return;
        }

        if (state == PlayerState.jumping || state == PlayerState.running) {
            setState(PlayerState.falling);
        }
    }

    /**
     * 500 is the land speed also set in the constructor.
     */
    private void applyMoveSpeed() {
        if (inWater) {
            setMoveSpeed(swimSpeed);
        } else {
            setMoveSpeed(500);
        }
    }

    /**
     * Called every frame while alive. A positive growTimer keeps re-activating the magnet; when it
     * runs out, endMagnet clears it.
     */
    private void updateEffects(float delta) {
        if (growTimer > 0) {
            growTimer -= delta;
            activateMagnet();
        } else {
            if (magnetActive) {
                endMagnet();
            }
        }

        // Example: startMagnetBoost sets 30 seconds. With rightSlots at 2 the timer runs down, and
        // at zero the slots drop to 0. If rightSlots reaches 0 first, the timer stops and nothing
        // is reset.
        if (magnetTimer > 0 && GameState.rightSlots.value() > 0) {
            magnetTimer -= delta;
        } else {
            if (magnetBoost && GameState.rightSlots.value() > 0) {
                GameState.rightSlots.set(0);
                magnetBoost = false;
            }
        }
    }

    /**
     * Per-frame update, in this order: mover step or vine tracking, shield and magnet visuals,
     * timers while alive, gravity or water handling, and finally clearing touching.
     */
    private void updateState(float delta) {
        if (controllable) {
            jumper.step(this, delta);
            if (jumper.isFalling()) {
                airTime += delta;
                // 0.35 seconds of falling is needed before the jumpDown pose, so short drops keep
                // the jump animation.
                if (airTime > 0.35f) {
                    if (state == PlayerState.falling) {
                        setAnimation(AnimationType.jumpDown);
                    }
                }
            }
        } else if (state == PlayerState.shiningVine) {
            // 在藤蔓上
            Vector2 pivot = shiningVine.getPivotPosition();
            // The body was destroyed in grabVine, so the actor's centre is pinned to the swinging
            // pivot by hand each frame.
            setPosition(pivot.x, pivot.y, 1);
        }

        // The shield shows only when rightSlots is exactly 1 and the player is not in submarine or
        // rocket mode; with 0 or 2 or more slots it is hidden.
        if (isSubmerged() || isFlyingRocket()) {
            if (shieldAnimation.isVisible()) {
                shieldAnimation.setVisible(false);
            }
        } else {
            if (GameState.rightSlots.value() == 1 && !shieldAnimation.isVisible()) {
                shieldAnimation.setVisible(true);
            } else if (GameState.rightSlots.value() != 1 && shieldAnimation.isVisible()) {
                shieldAnimation.setVisible(false);
            }
        }
        // 磁铁效果
        if (magnetActive && !cityAnimation.isVisible()) {
            cityAnimation.setVisible(true);
        } else if (!magnetActive && cityAnimation.isVisible()) {
            cityAnimation.setVisible(false);
        }

        // Once dead, every timer freezes and gravity is no longer adjusted.
        if (!dead) {
            updateEffects(delta);

            if (trampolineTimer > 0) {
                trampolineTimer -= delta;
                if (trampolineTimer <= 0) {
                    endTrampolineBoost();
                }
            }

            if (invulnerableTimer > 0) {
                invulnerableTimer -= delta;
                if (invulnerableTimer <= 0) {
                    stopBlink();
                }
            }

            if (protectTimer > 0) {
                protectTimer -= delta;
                if (protectTimer <= 0) {
                    resetPushTimer();
                }
            }

            if (blanketTimer > 0) {
                blanketTimer -= delta;
                if (blanketTimer <= 0) {
                    setState(PlayerState.running);
                    clearBlanketTimer();
                }
            }

            // On land outside rocket, ship and jump-down: gliding keeps the body's vertical value
            // no lower than PhysicsUnits.toWorldUnits(-50), a spider net sets gravity to zero, and
            // every other state uses gravity scale 1.5.
            if (body != null) {
                if (!inWater && !isFlyingRocket() && !onShip) {
                    if (!isJumpingDown()) {
                        if (state == PlayerState.gliding) {
                            // 滑翔时限制下降速度
                            if (body.g().y < PhysicsUnits.toWorldUnits(-50)) {
                                body.v(body.g().x, PhysicsUnits.toWorldUnits(-50));
                            }
                        } else if (state == PlayerState.stoppedBySpiderNet) {
                            setGravityScale(0);
                        } else if (body.e() != 1.5f) {
                            setGravityScale(1.5f);
                        }
                    }
                } else {
                    // Water, rocket and ship movement is handled in updateSwimming.
                    updateSwimming(delta);
                }
            }
        }

        // Runs every frame, including after death.
        touching.clear();
    }

    /**
     * Destroys the body first so the physics world no longer moves the actor while the
     * ProjectileAction carries it off; onFinish runs once that motion ends.
     */
    private void playFallDeath() {
        dead = true;
        destroyBody();
        setOrigin(1);

        addAction(sequence(new ProjectileAction(-10, 50, -getHeight() - 30),
                new CallAction() {
                    @Override
                    public void invoke() {
                        if (onFinish != null) {
                            onFinish.call();
                        }
                    }
                }));
    }

    /**
     * Built only when DebugSettings.debug is on.
     */
    private void initDebugLabel() {
        if (DebugSettings.debug) {
            Label debugLabel = UiFactory.createPlainLabel();
            debugLabel.setColor(Color.RED);
            addActor(debugLabel);
            debugLabel.setPosition(getWidth() / 2, getHeight(), 1);
            debugLabel.setFontScale(0.5f);
            debugLabel.setAlignment(1);
            debugLabel.setOrigin(1);
            debugLabel.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // The player faces left through a negative scaleX, so the label takes the same
                    // sign again and its text reads normally.
                    if (isFacingLeft()) {
                        debugLabel.setScaleX(-1f);
                    } else {
                        debugLabel.setScaleX(1f);
                    }
                    // Each frame the label is moved to the top of its parent's children so it is
                    // drawn above the animations.
                    debugLabel.setZIndex(debugLabel.getParent().getChildren().size);
                    if (bonusCount > 0) {
                        debugLabel.setColor(Color.RED);
                        debugLabel.setText("igCount:" + bonusCount);
                    } else {
                        debugLabel.setColor(Color.GREEN);
                        debugLabel.setText("igCount:" + bonusCount);
                    }

                    return false;
                }
            });
        }
    }

    private void clearBlanketTimer() {
        blanketTimer = 0;
    }

    /**
     * Undoes bounceOnTrampoline's scale and flag. Also called from reset, so it must work when no
     * boost is running.
     */
    private void endTrampolineBoost() {
        U1(false);
        setScale(1);
        setOrigin(4);
        trampolineTimer = 0;
        trampolineActive = false;
    }

    /**
     * Handles water, ship and rocket motion; it returns at once if there is no body or fixture.
     */
    private void updateSwimming(float delta) {
        if (body == null || bodyFixture == null) {
            return;
        }

        // Sea grass holds the player in place with zero gravity until ten taps free it.
        if (state == PlayerState.stoppedBySeaGrass) {
            setGravityScale(0);
            body.v(0, 0);
        } else {
            if (sinkTimer > 0) {
                sinkTimer -= delta;
                // With sinkDepth 1 and sinkTimer 0.75, targetY is 0.25 times Units.toWorld(-200);
                // as sinkTimer reaches 0 it becomes the full toWorld(-200).
                float targetY = (sinkDepth - sinkTimer) * Units.toWorld(-200);
                if (body.g().y < targetY) {
                    body.v(body.g().x, targetY);
                }
            }

            if (onShip || isFlyingRocket()) {
                if (!bodyFixture.f()) {
                    bodyFixture.k(true);
                }

                float moveSpeedMeters = moveSpeed;
                // Distance from the player's centre to rocketTargetY, used as the vertical speed
                // so the player is steered back to that height.
                float targetSpeed = rocketTargetY - (getY() + getHeight() / 2);

                if (onShip) {
                    // Ship speed decays by 150 per second with a floor of 50. Example: after taps
                    // raise it to 800 at 60 frames per second, it drops 2.5 per frame and is back
                    // at 50 after 5 seconds.
                    if (moveSpeedMeters > 50) {
                        moveSpeedMeters -= 150 * delta;
                    }

                    if (moveSpeedMeters < 50) {
                        moveSpeedMeters = 50;
                    }

                    setMoveSpeed(moveSpeedMeters);
                } else {
                    // The rocket ends here once its 6 seconds run out; endRocket then queues the
                    // switch to swimming.
                    if (rocketTimer > 0) {
                        rocketTimer -= delta;
                        if (rocketTimer <= 0) {
                            endRocket();
                        }
                    }
                }

                // Clamps the steering speed to between -700 and 700.
                if (targetSpeed > 0) {
                    targetSpeed = Math.min(targetSpeed, 700);
                } else if (targetSpeed < 0) {
                    targetSpeed = Math.max(targetSpeed, -700);
                }

                // In ship mode the clamped value is multiplied by 60 before conversion; rocket
                // mode uses it as is.
                if (onShip) {
                    body.v(Units.toWorld(moveSpeedMeters), Units.toWorld(targetSpeed * 60));
                } else {
                    body.v(Units.toWorld(moveSpeedMeters), Units.toWorld(targetSpeed));
                }
            } else {
                if (bodyFixture.f()) {
                    bodyFixture.k(false);
                }
            }

            // Example: setPushX(300) sets pushDecay to 150, so 300 is added to horizontal speed in
            // the first frame and the push fades to nothing in about 2 seconds. pushY is applied
            // once and then cleared.
            if (pushX > 0 || pushY > 0) {
                if (body != null) {
                    float x = body.g().x;
                    float y = body.g().y;

                    if (pushX > 0) {
                        x += Units.toWorld(pushX);
                    }

                    if (pushY > 0) {
                        y = Units.toWorld(pushY);
                    }

                    body.v(x, y);
                }

                if (pushX > 0) {
                    pushX -= pushDecay * delta;
                }

                if (pushY > 0) {
                    pushY = 0;
                }
            }

            // On ice the running speed is fixed at Units.toWorld(500) and is not scaled by slow
            // zones or moveSpeed.
            if (onIce && state == PlayerState.running) {
                body.v(Units.toWorld(500), body.g().y);
            }
        }
    }

    private void createGlow() {
        // Sets the player's own size, which later children use for positioning.
        setSize(80, 58);
        addActor(glowImage = GameUiUtils.loadImage("append/qianshuiting-guang.png"));
        // Pulses forever, 0.4 seconds fading out and 0.4 seconds fading in; it stays hidden until
        // enterSubmarine shows it.
        glowImage.addAction(repeat(-1,
                sequence(fadeOut(0.4f), fadeIn(0.4f))));
        glowImage.k1(getWidth(), getHeight());
        glowImage.S0(-15, 12);
        glowImage.setVisible(false);
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isFacingLeft() {
        return getScaleX() < 0;
    }

    public boolean isInvulnerable() {
        return invulnerableTimer > 0;
    }

    public boolean isFlyingRocket() {
        return rocketTimer > 0;
    }

    public boolean isProtected() {
        // The ice flag counts as protection, so being on ice also shields the player from nets,
        // sea grass, pipes and obstacles.
        return protectTimer > 0 || isFlyingRocket() || onIce;
    }

    public boolean isJumping() {
        return state == PlayerState.jumping;
    }

    public boolean isJumpingDown() {
        return state == PlayerState.jumpingDown;
    }

    public boolean isBoosted() {
        return magnetActive;
    }

    public boolean isOnShip() {
        return onShip;
    }

    public boolean isSubmerged() {
        return submarine;
    }

    /**
     * Order matters: net, sea grass and ship taps are handled before the dead/controllable guard,
     * because those modes set controllable to false.
     */
    public void jump() {
        if (state == PlayerState.stoppedBySpiderNet) {
            hitCount++;
            // The tenth tap frees the player; leaving the net state calls endSwim, which makes the
            // player controllable again.
            if (hitCount >= 10) {
                setState(PlayerState.running);
            }
            return;
        } else if (state == PlayerState.stoppedBySeaGrass) {
            hitCount++;
            if (hitCount >= 10) {
                setState(PlayerState.swimming);
            }

            return;
        }


        if (onShip) {
            // Each tap adds 300 up to 800: starting from 50 the speed goes to 350, 650, then 800.
            setMoveSpeed(Math.min(800, getMoveSpeed() + 300));
            return;
        }

        if (dead || !controllable) {
            return;
        }

        // No new jump while already jumping or on ice.
        if (!isJumping() && !onIce) {
            SoundManager.queueSound("mfx/jump.mp3");
            if (!inWater && getState() != PlayerState.flyingWithBlanket) {
                setJumpSpeed(1000);
            }

            if (getState() != PlayerState.flyingWithBlanket && !inWater) {
                // On land a jump starts only while jumps remain; with maxJumps 1 that means once
                // until landing.
                if (jumper.jumpCount < jumper.maxJumps) {
                    setState(PlayerState.jumping);
                }
            } else {
                // In water or blanket flight the jump count is reset first, so jumps are unlimited
                // there.
                jumper.setJumpCount(0);
                if (inWater && !submarine) {
                    setState(PlayerState.swimming);

                    Actor bubble = BubbleFactory.createBubble(0.2f, 0, 300, 1);
                    getParent().addActor(bubble);
                    bubble.k1(getX() + getWidth(), getY() + getHeight());
                }

                if (inWater) {
                    setJumpSpeed(waterJumpSpeed);
                } else {
                    setJumpSpeed(jumpSpeed);
                }
            }

            jumper.jumpAgain();
        }
    }

    /**
     * bonusCount of 1 makes the next air-platform pre-solve add that platform to collectables, so
     * the player drops through it; landing on solid ground ends the state.
     */
    public void jumpDown2() {
        if (!dead && controllable && !isJumpingDown()) {
            setState(PlayerState.jumpingDown);
            bonusCount = 1;
            addAction(setAngularVelocityAction(10));
        }
    }

    public void die() {
        // deadAnimation is terminal: setState refuses to leave it, so only the first call goes on.
        if (this.state != PlayerState.deadAnimation) {
            setState(PlayerState.deadAnimation);

            // Runs on the next act pass instead of right away; it destroys the body, plays the
            // stopped death pose and ends the level.
            addAction(new CallAction() {
                @Override
                public void invoke() {
                    controllable = false;
                    destroyBody();
                    setAnimation(AnimationType.dead_stopped);
                    dead = true;
                    endLevel();
                    SoundManager.queueSound("mfx/dead_block.mp3");
                }
            });
        }
    }

    /**
     * The vine state is set first so the previous state's exit hook runs while the body still
     * exists; the body is destroyed on the next act pass.
     */
    public void grabVine(SwingVine vine) {
        setState(PlayerState.shiningVine);
        vine.showPendulum();
        shiningVine = vine;
        controllable = false;

        addAction(new CallAction() {
            @Override
            public void invoke() {
                destroyBody();
            }
        });

        Vector2 pivot = vine.getPivotPosition();

        // 中间动画时隐藏自己
        monkeyAnimation.setVisible(false);
        addAction(sequence(moveToAligned(pivot.x, pivot.y, 1), new CallAction() {
            @Override
            public void invoke() {
                // The vine slides to x 120 over 0.8 seconds. setState(falling) must come before
                // jump(): leaving the vine state calls exitVine, which rebuilds the body and
                // restores controllable, and jump() would return without that.
                shiningVine.addAction(sequence(Actions.x(120, 0.8f), new CallAction() {
                    @Override
                    public void invoke() {
                        setState(PlayerState.falling);
                        jump();
                        // 晃动完毕才显示出来
                        monkeyAnimation.setVisible(true);
                    }
                }));
            }
        }));
    }

    public void changeState(PlayerState state) {
        setState(state);
    }

    public void enterWater() {
        // enterPipeOrShip runs on the next act pass, which checks again for death, invulnerability
        // and protection at that time.
        addAction(new CallAction() {
            @Override
            public void invoke() {
                enterPipeOrShip();
            }
        });
    }

    /**
     * Brings the player back to a live running state and clears magnet, protection, blanket and
     * trampoline effects; GameState.speed is also zeroed.
     */
    public void reset() {
        i0();
        dead = false;
        controllable = true;
        jumper.reset();
        setVisible(true);
        setScale(1);
        m1(0);

        endMagnet();
        resetPushTimer();
        clearBlanketTimer();
        endTrampolineBoost();
        GameState.speed = 0;
        // Assigned directly to get out of deadAnimation, which setState would refuse to leave; the
        // setState(running) that follows then sets the run animation.
        state = PlayerState.falling;

        setState(PlayerState.running);
    }

    public void fallIntoPipe() {
        // Same terminal guard as die. The deferred action keeps the body with gravity scale 1.5
        // and plays the tumble pose.
        if (this.state != PlayerState.deadAnimation) {
            setState(PlayerState.deadAnimation);

            addAction(new CallAction() {
                @Override
                public void invoke() {
                    setGravityScale(1.5f);
                    controllable = false;
                    setAnimation(AnimationType.dead_tumble);
                    dead = true;
                    bodyFixture.i(0.3f);
                    SoundManager.queueSound("mfx/pipe_enter.mp3");
                }
            });
        }
    }

    public void removeCollectable(PhysicsBody body) {
        collectables.removeValue(body, true);
    }

    /**
     * Compared by identity, so the same body is never added twice.
     */
    public void addCollectable(PhysicsBody body) {
        if (!collectables.contains(body, true)) {
            collectables.add(body);
        }
    }

    /**
     * Dies only if neither protected (timer, rocket or ice) nor invulnerable.
     */
    public void dieIfGrounded() {
        if (!isProtected() && !isInvulnerable()) {
            die();
        }
    }

    public void setPushX(float pushX) {
        this.pushX = pushX;
        // Decay is half the push, so any positive push fades out in about two seconds; a push of
        // zero or less leaves the previous decay as it was.
        if (pushX > 0) {
            pushDecay = pushX / 2;
        }
    }

    /**
     * Two phases: first the exit hook of the state being left, and only if the state really
     * changes; then the animation for the new state. The field is assigned last, so the hooks
     * still see the old state.
     */
    public void setState(PlayerState state) {
        if (this.state != state) {
            switch (this.state) {
                // Leaving deadAnimation is refused, which makes death stick until reset writes the
                // field directly.
                case deadAnimation:
                    return;
                case jumpingDown: {
                    onExitJumpDown();
                }
                break;
                case ship: {
                    endShip();
                }
                break;
                case shiningVine: {
                    exitVine();
                }
                break;
                case submarine: {
                    endSubmarine();
                }
                break;
                // Both stuck states restore control through endSwim when left.
                case stoppedBySpiderNet:
                case stoppedBySeaGrass: {
                    endSwim();
                }
                break;
                case rocket: {
                    endRocket();
                }
                break;
                default:
                    break;
            }
        }

        switch (state) {
            case jumpingDown:
            case fallingDown: {
                setAnimation(AnimationType.jumpDown);
            }
            break;
            case jumping:
            case falling: {
                setAnimation(AnimationType.jump);
            }
            break;
            case gliding: {
                setAnimation(AnimationType.glide);
            }
            break;
            case swimming:
            case stoppedBySeaGrass: {
                setAnimation(AnimationType.swim);
            }
            break;
            case ship: {
                setAnimation(AnimationType.ship);
            }
            break;
            case stoppedBySpiderNet: {
                setAnimation(AnimationType.stoppedBySpiderNet);
            }
            break;
            case submarine: {
                setAnimation(AnimationType.submarine);
            }
            break;
            case rocket: {
                setAnimation(AnimationType.rocket);
            }
            break;
            case shiningVine: {
                setAnimation(AnimationType.shinVine);
            }
            break;
            case flyingWithBlanket: {
                setAnimation(AnimationType.flyWithBlanket);
            }
            break;
            case onBigLeaf: {
                setAnimation(AnimationType.standOnBigLeaf);
            }
            break;
            // deadAnimation leaves the current animation alone; the callers set the tumble or
            // stopped pose themselves.
            case deadAnimation:
                break;
            case running:
            default: {
                setAnimation(AnimationType.run);
            }
            break;
        }

        this.state = state;
    }

    public void setPushY(float pushY) {
        this.pushY = pushY;
    }

    public void setGravityScale(float scale) {
        // Does nothing when there is no body, for example while on a vine or after death.
        if (body != null) {
            body.t(scale);
        }
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();

        // Runs on every position change, so several moves in one frame shift previousY several
        // times.
        previousY = currentY;
        currentY = getY();
    }

    public void applyAnimationSpeed() {
        monkeyAnimation.setTimeScale(PlayerPreferences.getAnimationSpeed());
    }

    public void setAnimationSpeed(int speed) {
        monkeyAnimation.setTimeScale(speed);
    }

    // The dress index picks the monkey skeleton's skin.
    public void setDress(int dress) {
        monkeyAnimation.setSkin(dress);
    }

    public void setDefaultDress() {
        monkeyAnimation.setSkin(PlayerPreferences.getSkinId());
    }

    public void endLevel() {
        dead = true;
        setOrigin(1);

        addAction(sequence(delay(0.5f), new CallAction() {

            @Override
            public void invoke() {
                if (onFinish != null) {
                    onFinish.call();
                }
            }
        }));
    }

    /**
     * The mover is kept in step with moveSpeed. The slow-zone listener changes only the mover, so
     * moveSpeed keeps the full value to restore on leaving the zone.
     */
    public void setMoveSpeed(float value) {
        moveSpeed = value;
        jumper.setMoveSpeed(value);
    }

    public void setJumpSpeed(float value) {
        jumpSpeedCurrent = value;
        jumper.setJumpSpeed(value);
    }

    /**
     * On land the count is set to 1, which with maxJumps 1 means no further jump before landing.
     * The body is used without a null check, so it must exist.
     */
    public void bounceUp(float velocity) {
        if (!inWater) {
            setState(PlayerState.jumping);
            jumper.setJumpCount(1);
        }

        this.body.v(this.body.g().x, PhysicsUnits.toWorldUnits(velocity));
    }

    public void setOnFinish(VoidCallback onFinish) {
        this.onFinish = onFinish;
    }

    @Override
    public void destroyBody() {
        super.destroyBody();
        // The mover's jump state is also cleared whenever the body goes away.
        jumper.reset();
    }

    public void activateMagnet() {
        magnetActive = true;
    }

    /**
     * Skips the call when the same animation is asked for again, so a looping clip is not
     * restarted every frame.
     */
    public void setAnimation(AnimationType animation) {
        // 已经在播放的就不重复播放了
        if (currentAnimation == animation) {
            return;
        }

        currentAnimation = animation;

        if (monkeyAnimation != null) {
            // Values 2 (jumpDown) and 3 (dead_tumble) play once; every other value loops.
            monkeyAnimation.setAnimation(animation.getValue(), animation.getValue() != 2 && animation.getValue() != 3);
        }

        if (shieldAnimation != null) {
            shieldAnimation.setZIndex(getChildren().size);
        }
    }

    public void exitVine() {
        // Restores the vine, rebuilds the body through initBody2 and gives control back; called
        // from setState when the vine state is left.
        shiningVine.i0();
        shiningVine.showVine();
        initBody2();
        controllable = true;
        jumper.setHorizontalDirection(false);
    }

    public void startBlink(float duration) {
        // The same duration sets invulnerability; the visibility flip every 0.1 seconds runs until
        // stopBlink removes it.
        invulnerableTimer = duration;
        if (blinkAction != null) {
            removeAction(blinkAction);
        }

        addAction(blinkAction = repeat(-1,
                sequence(visible(false), delay(0.1f),
                        visible(true), delay(0.1f))));
    }

    public void startBlanket(){
        startBlanketTimer();
        // 开始飞行
        setState(PlayerState.flyingWithBlanket);
    }

    @Override
    public void act(float delta) {
        // The base actor's update runs first, so deferred CallActions queued earlier take effect
        // before updateState reads the state.
        super.act(delta);

        updateState(delta);
    }

    // 复原之前的状态
    public void onExitJumpDown() {
        // Clears any pending drop-through request; gravity goes back to 1.5 unless submarine,
        // rocket or ship modes control it.
        bonusCount = 0;
        if (!isSubmerged() && !isFlyingRocket() && !isOnShip()) {
            setGravityScale(1.5f);
        }
    }

    public void startBlanketTimer() {
        // 120 seconds, since updateState subtracts the frame delta; when it runs out the state
        // returns to running.
        blanketTimer = 2*60;
    }

    @Override
    public boolean canCollideWith(PhysicsBody other) {
        // Terrain, bonus and zone categories always collide; obstacles and movables only while
        // alive; any other category never does.
        switch (other.getCategory()) {
            case StagePhysic:
            case StageAirLandPhysic:
            case Bonus:
            case FinishFlag:
            case HintSign:
            case StageWater:
            case StageIceLand:
            case StageSlowDownZone: {
                return true;
            }
            case Movable:
            case Obstacle: {
                return !dead;
            }
            case EnemyBullet:
            case EnemyMonster: {
                if (dead) {
                    return false;
                }

                // Only an active, living enemy collides. While invulnerable the player collides
                // only with one it can defeat; an inactive enemy falls through to false.
                PatrolEnemy enemy = (PatrolEnemy) other;
                if (enemy.isActive()) {
                    if (enemy.isDead()) {
                        return false;
                    }

                    if (isInvulnerable()) {
                        return canDefeat(enemy);
                    } else {
                        return true;
                    }
                }
            }
            break;
            default:
                break;
        }

        return false;
    }

    public void endMagnet() {
        if (magnetActive) {
            magnetActive = false;
            growTimer = 0;
        }
    }

    public void startGrow() {
        // 30 seconds of magnet, refreshed each frame by updateEffects.
        growTimer = 30;
        SoundManager.queueSound("mfx/mushroom_appear.mp3");
    }

    public void bounceOnTrampoline() {
        // Grows to 1.3 times size over 0.3 seconds for a 6-second boost, during which stones are
        // knocked down and tryEnterPipe does nothing.
        U1(true);
        addAction(scaleTo(1.3f, 1.3f, 0.3f));
        setOrigin(4);

        trampolineActive = true;
        trampolineTimer = 6;
        SoundManager.queueSound("mfx/trampoline_jump.mp3");
    }

    public void stopBlink() {
        invulnerableTimer = 0;
        // Also makes the actor visible, in case the blink stopped while hidden.
        removeAction(blinkAction);
        setVisible(true);
    }

    public void startInvulnerable(float duration) {
        this.invulnerableTimer = duration;
        if (blinkAction != null) {
            this.removeAction(blinkAction);
        }

        blinkAction = repeat(-1,
                sequence(visible(false), delay(0.1f),
                        visible(true), delay(0.1f)));

        // The velocity is copied before initBody2 builds a new body, so the motion carries over;
        // with no body it starts from zero.
        Vector2 velocity = body != null ? new Vector2(body.g()) : new Vector2();
        initBody2();
        body.w(velocity);
        addAction(blinkAction);
    }

    @Override
    public void initBody2() {
        // These two fields are set before addBoxFixture is called.
        rounded = true;
        widthRatio = 0.95f;
        addBoxFixture(getX(), getY(), getWidth(), getHeight());
        bodyFixture.i(0);
        body.r(true);
        bodyFixture.h(1.0f);

        body.o();
        body.x(false);
        // 1.5 is the land gravity scale used everywhere else in this class.
        setGravityScale(1.5f);
    }

    public void endRocket() {
        rocketTimer = 0;
        if (bodyFixture != null) bodyFixture.k(false);
        applyMoveSpeed();
        setGravityScale(riseGravityScale);
        controllable = true;

        // The switch to swimming runs on the next act pass, after the current call has finished.
        if (rocketTimer <= 0) {
            // 火箭结束以后自动回复到swimming状态
            addAction(new CallAction() {
                @Override
                public void invoke() {
                    setState(PlayerState.swimming);
                }
            });
        }
    }

    /**
     * The rocket lasts 6 seconds at twice swimSpeed, 900, with no gravity. rocketTargetY takes the
     * current centre, so the steering in updateSwimming holds that height. The body must exist.
     */
    public void launchRocket() {
        stopBlink();
        setState(PlayerState.rocket);
        SoundManager.queueSound("mfx/mushroom_catch.mp3");

        rocketTimer = 6;
        setMoveSpeed(swimSpeed * 2);
        setGravityScale(0);
        body.u(0);
        rocketTargetY = getY() + getHeight() / 2;
        // 取消现有速度
        body.v(body.g().x, 0);
        controllable = false;
    }

    /**
     * Called from setState when leaving the ship state; the body must exist because its velocity
     * is used without a check.
     */
    public void endShip() {
        onShip = false;
        if (bodyFixture != null) bodyFixture.k(false);
        applyMoveSpeed();
        setGravityScale(riseGravityScale);

        body.v(body.g().x, 0);
        controllable = true;
    }

    public void startMagnetBoost() {
        magnetBoost = true;
        // 30 seconds, and it counts down only while rightSlots is above zero.
        magnetTimer = 30;
    }

    public void endSwim() {
        // Exit hook for the net and sea grass states.
        controllable = true;
        jumper.setHorizontalDirection(false);
    }

    public void enterShip() {
        stopBlink();
        resetPushTimer();
        // Ship mode starts slow at 50 with no gravity; jump taps speed it up and updateSwimming
        // slows it back down.
        setState(PlayerState.ship);
        onShip = true;
        setMoveSpeed(50);
        setGravityScale(0);
        controllable = false;

        // Deferred to the next act pass; it also sets rocketTargetY to the centre at that moment
        // so the ship keeps its height.
        addAction(new CallAction() {
            @Override
            public void invoke() {
                z1(BaseGameLayer.designWidth);
                body.y(body.h().x, Units.toWorld(getY()), 0);
                body.v(body.g().x, 0);
                rocketTargetY = getY() + getHeight() / 2;
            }
        });
    }

    @Override
    protected void initialize() {
        // Solid ground: gravity returns to 1.5 on leaving it unless in water, and any contact
        // during a jump-down ends it by switching to running.
        listeners.add(new ContactDispatcher(PhysicType.StagePhysic) {
            @Override
            public void onEndContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                if (inWater) {
                    return;
                }

                setGravityScale(1.5f);

            }

            @Override
            public void onPreSolve(PhysicsBody self, PhysicsBody other, Contact contact, Manifold oldManifold) {
                if (isJumpingDown()) {
                    setState(PlayerState.running);
                }
            }
        });


        listeners.add(new ContactDispatcher(PhysicType.StageIceLand) {
            @Override
            public void onBeginContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                onIce = true;
            }

            @Override
            public void onEndContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                onIce = false;
            }
        });


        listeners.add(new ContactDispatcher(PhysicType.StageAirLandPhysic) {
            @Override
            public void onBeginContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                // A platform touched while rising is added to collectables, so the player passes
                // up through it; it leaves the list when contact ends.
                if (jumper.isJumping()) {
                    addCollectable(other);
                }
            }

            @Override
            public void onEndContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                removeCollectable(other);
            }

            @Override
            public void onPreSolve(PhysicsBody self, PhysicsBody other, Contact contact, Manifold oldManifold) {
                // Three cases: platforms in collectables; a particular manifold reading; and a
                // pending jump-down, which puts the current platform into collectables so the
                // player falls through.
                if (collectables.contains(other, true)) {
                    contact.d(false);
                } else if (oldManifold.a().c() == 1 && oldManifold.a().y == 0) {
                    contact.d(false);
                } else if (bonusCount > 0) {
                    // 跳下时把当前平台加入忽略列表
                    bonusCount = 0;

                    addCollectable(other);
                }
            }
        });

        listeners.add(new ContactDispatcher(PhysicType.StageWater) {

            // Touching water is a death: the state locks in deadAnimation, all jumps are used up,
            // movement stops and the actor drops to the back.
            @Override
            public void onBeginContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                // 使用带死亡情况的状态
                setState(PlayerState.deadAnimation);
                dead = true;
                setAnimation(AnimationType.dead_tumble);
                bodyFixture.k(true);
                jumper.setJumpCount(jumper.getMaxJumps());
                jumper.stopMoving();
                setZIndex(0);

                Group parent = getParent();

                // Eight-frame splash at 0.08 seconds a frame, placed on the water body's top edge
                // at the player's centre and removed when it finishes.
                FrameAnimationActor splash = GameUiUtils.createAnimation("gfx/shuihua_%d.png", 1, 8, 0.08f);
                parent.addActor(splash);
                splash.setOrigin(Align.bottom);
                splash.setPosition(getX() + getWidth() / 2, other.getPosition().y + other.getPosition().height, Align.bottom);
                splash.setLoop(false);
                splash.setRemoveOnFinish(true);

                SoundManager.queueSound("mfx/splash.mp3");
            }
        });

        listeners.add(new ContactDispatcher(PhysicType.StageSlowDownZone) {
            @Override
            public void onBeginContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                // Only the mover is halved, so moveSpeed still holds the full value restored on
                // exit. The sound starts once and is stopped when the zone is left.
                jumper.setMoveSpeed(moveSpeed * 0.5f);

                if (slowDownSound == null) {
                    slowDownSound = SoundManager.playSound("mfx/caishuisheng.mp3");
                }
            }

            @Override
            public void onEndContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                jumper.setMoveSpeed(moveSpeed);

                if (slowDownSound != null) {
                    slowDownSound.stop();
                    slowDownSound = null;
                }
            }
        });

        listeners.add(new ContactDispatcher(PhysicType.Bonus) {
            @Override
            public void onBeginContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                // Bonus items are collected on first touch; pre-solve passes false to contact.d
                // for every bonus contact.
                if (other instanceof BonusItem) {
                    ((BonusItem) other).collect();
                    contact.d(false);
                }
            }

            @Override
            public void onPreSolve(PhysicsBody self, PhysicsBody other, Contact contact, Manifold oldManifold) {
                contact.d(false);
            }
        });


        listeners.add(new ContactDispatcher(PhysicType.Movable) {
            @Override
            public void onBeginContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                if (other instanceof StoneDropper) {
                    StoneDropper stone = (StoneDropper) other;

                    // A trampoline boost or protection knocks the stone down; invulnerability
                    // alone only changes the contact.
                    if (trampolineActive || isProtected()) {
                        stone.dropStone();
                        contact.d(false);
                    } else if (isInvulnerable()) {
                        contact.d(false);
                    }
                }
            }

            @Override
            public void onPreSolve(PhysicsBody self, PhysicsBody other, Contact contact, Manifold oldManifold) {
                if (other instanceof StoneDropper && isInvulnerable()) {
                    contact.d(false);
                }
            }
        });

        listeners.add(new ContactDispatcher(PhysicType.Obstacle) {

            @Override
            public void onBeginContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                // Example: with rocket protection and 2 slots, the obstacle breaks and a slot is
                // still spent with a 3-second blink; with no protection and 0 slots, nothing
                // happens here.
                if (isProtected() || GameState.rightSlots.value() > 0) {
                    ((BaseObstacle) other).scheduleBreakApart();
                    contact.d(false);

                    if (GameState.rightSlots.value() > 0) {
                        GameState.rightSlots.subtract(1);
                        startBlink(3);
                    }
                }
            }
        });

        listeners.add(new ContactDispatcher(PhysicType.EnemyMonster) {
            private final Array<PhysicsBody> hits = new Array<>();

            @Override
            public void onBeginContact(PhysicsBody self, PhysicsBody other, Contact contact) {
                PatrolEnemy enemy = (PatrolEnemy) other;

                if (enemy.isDead() || !enemy.isActive()) {
                    return;
                }

                // Protection kills the enemy outright. Otherwise a stomp bounces the player up at
                // 800 and resets the enemy, and any other touch alerts the enemy.
                if (isProtected()) {
                    enemy.scheduleKill();
                    addResetPositionAction();
                } else {
                    if (canDefeat(enemy)) {
                        bounceUp(800);
                        enemy.scheduleReset();
                        hits.add(other);
                    } else {
                        enemy.alertTarget();
                    }
                }
            }

            @Override
            public void onPreSolve(PhysicsBody self, PhysicsBody other, Contact contact, Manifold oldManifold) {
                // Every enemy contact goes through contact.d(false), so the outcome rests only on
                // the begin-contact logic above.
                contact.d(false);
            }
        });
    }

    /**
     * Calls body.t directly, as setGravityScale does but without its null check, so a body must
     * exist.
     */
    public void endSubmarine() {
        submarine = false;
        body.t(riseGravityScale);
        applyMoveSpeed();
        glowImage.setVisible(false);
    }

    public void enterSubmarine() {
        stopBlink();
        resetPushTimer();
        setState(PlayerState.submarine);
        submarine = true;
        // A low gravity scale of 0.2 and 1.5 times swimSpeed, 675; the glow shows for as long as
        // the submarine lasts.
        setGravityScale(0.2f);
        setMoveSpeed(swimSpeed * 1.5f);
        glowImage.setVisible(true);
    }

    public void resetPushTimer() {
        // Ends protection by zeroing protectTimer.
        protectTimer = 0;
    }

    public void startProtection() {
        stopBlink();
        protectTimer = 6;
        SoundManager.queueSound("mfx/mushroom_catch.mp3");
    }

    public PlayerState getState() {
        return state;
    }

    public void grabSeaGrass(ResponsiveActor seaGrass) {
        // Protected: the grass is not entered; a copy of its image fades and flies off, and the
        // state stays unchanged.
        if (isProtected()) {
            Image grass = new Image(new TextureRegion(seaGrass.getAtlas()));
            getParent().addActor(grass);
            grass.setPosition(seaGrass.getX(), seaGrass.getY() + seaGrass.getHeight() / 2, Align.center);
            grass.addAction(sequence(
                    parallel(
                            fadeOut(0.4f),
                            new ProjectileAction(RandomUtils.randomFloat(-5, -10), RandomUtils.randomFloat(10, 20), -grass.getHeight())
                    ),
                    Actions.removeActor()));
            return;
        }

        // Stuck state: control off, tap count from zero and velocity zeroed; ten taps in jump()
        // free the player.
        changeState(PlayerState.stoppedBySeaGrass);
        controllable = false;
        hitCount = 0;
        addAction(setVelocityAction(0, 0));

        Image grassLabel = new Image(new TextureRegion(seaGrass.getAtlas()));
        getParent().addActor(grassLabel);
        grassLabel.setPosition(seaGrass.getX(), seaGrass.getY() + seaGrass.getHeight() / 2, Align.center);
        // The first action returns true only once the state leaves stoppedBySeaGrass, so the
        // overlay stays until the player breaks free and then fades and flies off.
        grassLabel.addAction(sequence(new Action() {
                                  @Override
                                  public boolean act(float delta) {
                                      return state != PlayerState.stoppedBySeaGrass;
                                  }
                              }, parallel(
                                      fadeOut(0.4f),
                                      new ProjectileAction(RandomUtils.randomFloat(-5, -10), RandomUtils.randomFloat(10, 20), -grassLabel.getHeight())
                              ),
                        Actions.removeActor()));
        shakeWhenHit(grassLabel);
    }

    public float getPreviousY() {
        return previousY;
    }

    public void grabSpiderNet(SpiderWeb net) {
        // Same pattern as grabSeaGrass: protection knocks the net away, otherwise the player is
        // held until ten taps.
        if (isProtected()) {
            Image netLabel = new Image(new TextureRegion(net.getAtlas()));
            getParent().addActor(netLabel);
            netLabel.setPosition(net.getX(), net.getY() + net.getHeight() / 2, Align.center);
            netLabel.addAction(sequence(
                    parallel(
                            fadeOut(0.4f),
                            new ProjectileAction(RandomUtils.randomFloat(-5, -10), RandomUtils.randomFloat(10, 20), -netLabel.getHeight())
                    ),
                    Actions.removeActor()));
            return;
        }

        changeState(PlayerState.stoppedBySpiderNet);
        controllable = false;
        hitCount = 0;
        addAction(setVelocityAction(0, 0));

        Image netLabel = new Image(new TextureRegion(net.getAtlas()));
        getParent().addActor(netLabel);
        netLabel.setPosition(net.getX(), net.getY() + net.getHeight() / 2, Align.center);
        netLabel.addAction(sequence(new Action() {
                                  @Override
                                  public boolean act(float delta) {
                                      return state != PlayerState.stoppedBySpiderNet;
                                  }
                              }, parallel(
                                      fadeOut(0.4f),
                                      new ProjectileAction(RandomUtils.randomFloat(-5, -10), RandomUtils.randomFloat(10, 20), -netLabel.getHeight())
                              ),
                        Actions.removeActor()));
        shakeWhenHit(netLabel);
    }

    public float getGrowTimer() {
        return growTimer;
    }

    public void fallIfUnprotected() {
        if (!isProtected()) {
            fallIntoPipe();
        }
    }

    public enum PlayerState {
        running,
        stoppedBySpiderNet,
        stoppedBySeaGrass,
        onBigLeaf,
        deadAnimation,
        jumping,
        falling,
        fallingDown,
        gliding,
        shiningVine,
        jumpingDown,
        flyingWithBlanket,
        swimming,
        submarine,
        ship,
        rocket
    }

    /**
     * Each value is the animation index passed to the monkey skeleton.
     */
    public enum AnimationType {
        run(7),
        dead_tumble(3),
        dead_stopped(1),
        jump(5),
        glide(8),
        flyWithBlanket(4),
        standOnBigLeaf(0),
        jumpDown(2),
        shinVine(6),

        swim(101),
        swimIdle(102),
        submarine(103),
        ship(104),
        rocket(105),

        animationCount(106),
        stoppedBySpiderNet(9);

        private final int value;

        AnimationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only a turning enemy can be defeated, and only by a player moving down.
     */
    public boolean canDefeat(PatrolEnemy enemy) {
        // 只有turnning状态才能被打败
        if (!enemy.isTurning()) {
            return false;
        }

        // 低于以前的位置算向下运动
        boolean isFalling = getY() - previousY < 0;

        if (isInvulnerable()) {
            // 下落中
            if (previousY > enemy.getY() + enemy.getHeight() && isFalling) {
                if (getX() > enemy.getX() && getX() < enemy.getX() + enemy.getWidth()) {
                    return true;
                } else if (getX() < enemy.getX() && getX() + getWidth() > enemy.getX()) {
                    return true;
                }
            }

            return false;
        }

        // Allows 1 pixel of tolerance: with an enemy at y 100 and height 40, a previousY of 139.5
        // still counts as above, while 139 does not.
        return previousY > enemy.getY() + enemy.getHeight() - 1 && isFalling;
    }

    public float getBodyWidth() {
        return 30;
    }

    /**
     * The gliding state makes updateState hold the fall speed down each frame.
     */
    public void glide2() {
        setState(PlayerState.gliding);
        if (body != null) {
            body.v(body.g().x, 0);
        }
    }

    public float getMoveSpeed() {
        return moveSpeed;
    }

    public PlatformMover getJumper() {
        return jumper;
    }

    public float getMagnetTimer() {
        return magnetTimer;
    }

    public float getBodyHeight() {
        return 30;
    }

    @Override
    public String toString() {
        return "{Player}";
    }

    public void tryEnterPipe() {
        // Skipped under a trampoline boost or protection. With slots the pipe is entered on the
        // next act pass; without them the player falls in and dies.
        if (!trampolineActive && !isProtected()) {
            if (GameState.rightSlots.value() > 0) {
                enterWater();
            } else {
                fallIntoPipe();
            }
        }
    }

    public void enterPipeOrShip() {
        // Checked again because enterWater defers this call, and things may change by then.
        if (dead || isInvulnerable() || isProtected()) {
            return;
        }

        SoundManager.queueSound("mfx/pipe_enter.mp3");
        // Leaving the submarine state runs endSubmarine; the discarded hull flies off and fades
        // within 0.41 seconds, and 3 seconds of invulnerability follow.
        if (submarine) {
            setState(PlayerState.swimming);
            Actor boat = GameUiUtils.loadImage("append/qianshuiting.png");
            getParent().addActor(boat);
            boat.setOrigin(Align.center);
            GameUiUtils.centerOnActor(boat, this);
            boat.addAction(parallel(new ParabolaAction(-15, 30, -500), fadeOut(0.4f)));
            boat.addAction(sequence(delay(0.41f), Actions.removeActor()));

            startInvulnerable(3);
            jumper.setHorizontalDirection(false);
        } else if (onShip) {
            setState(PlayerState.swimming);
            Actor boat = GameUiUtils.loadImage("append/chuan.png");
            getParent().addActor(boat);
            boat.setOrigin(Align.center);
            GameUiUtils.centerOnActor(boat, this);
            boat.addAction(parallel(new ParabolaAction(-15, 30, -500), fadeOut(0.4f)));
            boat.addAction(sequence(delay(0.41f), Actions.removeActor()));

            startInvulnerable(3);
            jumper.setHorizontalDirection(false);
            // 船模式额外增加一次弹跳
            bounceUp(400);
        } else {
            // Outside any vehicle a slot is spent for 3 seconds of invulnerability; with none
            // left, playFallDeath ends the run.
            if (GameState.rightSlots.value() <= 0) {
                playFallDeath();
            } else {
                GameState.rightSlots.subtract(1);
                startInvulnerable(3);
                jumper.setHorizontalDirection(false);
            }
        }
    }
}
