/*
 * Models the player as a physics actor. act runs the base update and then updatePlayer, which
 * drives a MoveController, counts down the power-up timers and, while in water, in a ship or in
 * rocket mode, steers the body through updateMovement. changeState is the single state machine: it
 * runs the exit handler of the old PlayerState, picks the animation for the new one and refuses to
 * leave deadAnimation. Contact handlers registered in onInit react per PhysicObjectType and set
 * the flags (onIce, collidedBodies, dead) that the frame update and preSolve read back. The
 * counter in SharedState.shared works as spare hits: obstacles and pipes spend one, and at zero
 * the player dies instead.
 */
package game.entity;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;

import app.action.ArcAction;
import app.action.CallAction;
import app.action.GuardAction;
import app.action.ProjectileAction;
import app.actor.Action;
import app.actor.Actions;
import app.actor.Actor;
import app.actor.ActorGroup;
import app.audio.SoundEffectId;
import app.callback.Callback;
import app.core.EffectAssets;
import app.core.PlayerSettings;
import app.core.SharedState;
import app.core.SoundManager;
import app.level2.FallingStone;
import app.level2.ObjectBase;
import app.level2.SpiderWeb;
import app.level2.VineSwing;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.scene.DesignBase;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import app.util.UiHelper;
import app.util.WorldScale;
import game.anim.AnimatedSprite;
import game.data.PlayerData;
import game.entity.physic.PhysicObjectType;
import game.flags.Flags;
import game.graphics.Color;
import game.render.Label;
import game.render.Sprite;
import game.units.UnitConverter;
import game.util.ArrayList2;
import geometry.Vector2;
import geometry2.SpineActor;
import level.StoneBlockObstacle;
import w2.h_2;

public class Player extends PhysicActor {
  /**
   * Each constant carries an id that setAnimation hands to monkeyAnimation. The ids do not follow
   * declaration order, so code must use getAnimationId and not ordinal().
   */
  public enum PlayerAnimation {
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
    stoppedBySpiderNet(9),
    ;

    private final int animationId;

    PlayerAnimation(int animationId) {
      this.animationId = animationId;
    }

    public int getAnimationId() {
      return animationId;
    }
  }

  /**
   * These speeds are static, so they are shared by every Player. normalJumpSpeed is used for
   * blanket flight out of water and fastJumpSpeed for jumps in water. boostJumpSpeed is the base
   * move speed in water (resetMoveSpeed) and is scaled for rocket (450*2 = 900) and submarine
   * (450*1.5 = 675).
   */
  public static float normalJumpSpeed = 1000;
  public static float boostJumpSpeed = 450;
  public static float fastJumpSpeed = 700;

  /**
   * Used as the angle given to setBodyRotation or body.t when leaving ship, submarine or rocket
   * mode; it is not a rate.
   */
  public static float rotationSpeed = 0.5f;

  private boolean inSubmarine;
  private boolean inShip;
  private boolean dead;
  /**
   * Seconds left of the blinking phase; isFlying is true while this is above zero, which canStomp,
   * checkDeath, shouldCollide and the Movable handler all consult.
   */
  private float flyTimer;
  private float prevY;
  private float lastY;
  /**
   * Reset by both MoveController callbacks and accumulated only while movement reports falling;
   * once it passes 0.35 s in the falling state, updatePlayer switches to the jumpDown animation.
   */
  private float airTime;
  private Callback deathCallback;
  /**
   * Set to 1 by jumpDown2 and cleared by landFromJumpDown. The air-land preSolve also clears it,
   * adding that platform to collidedBodies as it does so; the debug label shows the value.
   */
  private int jumpCount;
  /**
   * Read only in updateMovement, where the remaining pushTimer and pushBaseY give a lower bound
   * for the c component of body.g().
   */
  private float pushTimer;
  private float pushBaseY;
  /**
   * The current repeating blink built by startFly or startFlyTimer; both hand the previous
   * instance to c1 before replacing it, and endFlyEffect hands it to c1 too.
   */
  Action blinkAction;
  /**
   * Cache that lets setAnimation skip a request for the animation already playing.
   */
  private PlayerAnimation currentAnimation;
  private boolean inWater;
  private boolean onIce;
  /**
   * knockbackX decays linearly in updateMovement at knockbackDecay per second. setKnockbackX sets
   * the decay to half the start value, so any positive knockback runs out after about two seconds:
   * 300 decays at 150/s.
   */
  private float knockbackX;
  private float knockbackY;
  private float knockbackDecay;
  /**
   * Set by hangOnVine and read by updatePlayer and leaveVine without a null check, so those paths
   * need hangOnVine to have run first.
   */
  private VineSwing vine;
  private boolean leafFloating;
  /**
   * A y position captured at the body's centre when rocket or ship mode starts; updateMovement
   * steers the body back toward it.
   */
  private float rocketTargetY;
  /**
   * Counts taps in jump2 while caught by a spider net or sea grass; ten taps free the player, and
   * attachPulseAction watches it for changes.
   */
  private int stoppedCounter;
  /**
   * Set to 30 s by startMushroomTimer; while positive, updateTimers re-asserts leafFloating every
   * frame, and on expiry stopLeafFloating runs once.
   */
  private float mushroomTimer;
  private float springTimer;
  /**
   * Set to 30 s by startShield, but it only counts down while SharedState.shared is above zero.
   */
  private float shieldTimer;
  private float trampolineTimer;
  private float rocketTimer;
  /**
   * Set to 120 s by startBlanketFlight; on expiry updatePlayer returns the player to running.
   */
  private float transformTimer;
  private boolean shieldOn;
  private boolean trampolineActive;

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
    rocket;
  }

  /**
   * The constructor calls changeState with this same value, so no exit handler runs and only the
   * run animation is cached.
   */
  private PlayerState state = PlayerState.running;

  /**
   * The authoritative speed; setMoveSpeed mirrors it into movement, and the slow-down zone halves
   * only the controller's copy and later restores it from this field.
   */
  private float moveSpeed = 500;
  private float jumpSpeed = 1000;
  private boolean controlEnabled = true;

  /**
   * Air-land platforms the player is currently passing through; the air-land preSolve calls
   * ct.d(false) for every contact with a member.
   */
  private final ArrayList2<PhysicsActor> collidedBodies = new ArrayList2<>();
  private final MoveController movement;
  private final SpineActor cityAnimation;
  private final SpineActor monkeyAnimation;
  protected SpineActor shieldAnimation;
  private Sprite shadowSprite;
  /**
   * Held so that overlapping slow-zone contacts start only one sound, which is stopped and cleared
   * when a contact ends.
   */
  private SoundEffectId slowZoneSound;

  /**
   * Step order matters: changeState runs before monkeyAnimation exists, so setAnimation only
   * caches run, whose id 7 is exactly what the later monkeyAnimation.setAnimation(7, true) starts.
   * shieldAnimation is still null at that point, and setAnimation checks for that.
   */
  public Player(World world) {
    super(world);

    createShadow();
    m1(1);
    changeState(state);
    objectType = PhysicObjectType.Player;
    shrinkBody = false;
    bodyScale = 1f;
    movement = new MoveController();
    movement.setMoveSpeed(moveSpeed);
    movement.setJumpSpeed(jumpSpeed);
    movement.setMaxJumps(1);
    // Landing returns the player to running through onStartRunning; leaving the ground turns
    // running or jumping into falling through onEndRunning.
    movement.onLandCallback = () -> onStartRunning();
    movement.onFallCallback = () -> onEndRunning();
    cityAnimation = EffectAssets.loadEffectInstance("spine/citie.json");
    I1(cityAnimation);
    SpriteFactory.centerIn(cityAnimation, this);
    cityAnimation.setAnimation(0, true);
    syncWithBody = true;
    createDebugLabel();
    i0(new GuardAction());
    monkeyAnimation = EffectAssets.loadEffectInstance("spine/Monkey.json");
    I1(monkeyAnimation);
    monkeyAnimation.setAnimation(7, true);
    monkeyAnimation.p1(I0() / 2, w0() / 2 + 10f, 1);
    monkeyAnimation.setPremultipliedAlpha(true);
    monkeyAnimation.r1(0.6f);
    // Of the six overrides only b acts: when the entry names Death03 through a().d(), movement
    // stops and onDeathComplete schedules the death callback.
    monkeyAnimation.getAnimationState().a(new w2.b_2.c_2() {
      @Override
      public void f(w2.b_2.f_2 entry) {}

      @Override
      public void a(w2.b_2.f_2 entry) {}

      @Override
      public void c(w2.b_2.f_2 entry) {}

      @Override
      public void b(w2.b_2.f_2 entry) {
        if (entry.a().d().equals("Death03")) {
          movement.stopMoving();
          onDeathComplete();
        }
      }

      @Override
      public void e(w2.b_2.f_2 entry) {}

      @Override
      public void d(w2.b_2.f_2 entry, h_2 event) {}
    });
    monkeyAnimation.getAnimationState().k().b("Jump", "Run", 0.15f);
    monkeyAnimation.getAnimationState().k().b("Run", "Jump", 0.25f);
    monkeyAnimation.getAnimationState().k().b("Tiao", "Death01", 0.1f);
    monkeyAnimation.getAnimationState().k().b("Death01", "Tiao", 0.1f);
    monkeyAnimation.getAnimationState().k().b("Tiao", "Run", 0.15f);

    shieldAnimation = EffectAssets.loadEffectInstance("spine/Shield_Monkey.json");
    I1(shieldAnimation);
    shieldAnimation.p1(I0() / 2, w0() / 2, 1);
    shieldAnimation.m1(1);
    shieldAnimation.setAnimation(0, true);
  }

  /**
   * Only called from updatePlayer, and only while inWater, in a ship or in rocket mode, so the
   * knockback and ice handling below apply only then.
   */
  private void updateMovement(float delta) {
    if (body == null || fixture == null) return;
    // Sea grass pins the body: rotation and both components passed to body.v are zero, and the
    // rest of the steering is skipped until jump2 frees the player.
    if (state == PlayerState.stoppedBySeaGrass) {
      setBodyRotation(0);
      body.v(0, 0);
      return;
    }
    if (pushTimer > 0) {
      pushTimer -= delta;
      // As pushTimer falls, targetY moves from pushBaseY toward zero before scaling by
      // toWorld(-200); the body value is replaced only when it lies below targetY, so this sets a
      // floor rather than a fixed speed.
      float targetY = pushBaseY - pushTimer;
      targetY *= (WorldScale.toWorld(-200f));
      if (body.g().c < targetY) {
        body.v(body.g().b, targetY);
      }
    }

    // Outside ship and rocket mode the fixture flag read by f() is kept false, and inside it is
    // kept true; k is called only when the flag differs.
    if (!inShip && !isBouncing()) {
      if (fixture.f()) {
        fixture.k(false);
      }
    } else {
      if (!fixture.f()) {
        fixture.k(true);
      }
      // A local copy that shadows the field, so the ship's deceleration takes effect only through
      // setMoveSpeed.
      float moveSpeed = this.moveSpeed;
      // vertical distance to the steering target, clamped below
      float dy = (rocketTargetY - (L0() + w0() / 2));
      if (inShip) {
        // The ship slows by 150 per second down to a floor of 50; from jump2's cap of 800 it takes
        // (800 - 50) / 150 = 5 s to reach the floor.
        if (moveSpeed > 50) {
          moveSpeed -= 150 * delta;
        }
        if (moveSpeed < 50) {
          moveSpeed = 50;
        }
        setMoveSpeed(moveSpeed);
      } else {
        // rocketTimer is counted down here rather than in updatePlayer, because this method is the
        // one that runs while the rocket is active.
        if (rocketTimer > 0) {
          rocketTimer -= delta;
          if (rocketTimer <= 0) {
            endRocket();
          }
        }
      }
      // The distance is clamped to ±700 before use, so a target 1000 above the centre is treated
      // as 700.
      if (dy > 0) {
        dy = Math.min(dy, 700);
      } else if (dy < 0) {
        dy = Math.max(dy, -700);
      }
      // The ship multiplies the clamped distance by 60 and the rocket uses it directly, so a gap
      // of 100 gives 6000 in the ship and 100 for the rocket before toWorld.
      if (inShip) {
        body.v(WorldScale.toWorld(moveSpeed), WorldScale.toWorld(dy * 60));
      } else {
        body.v(WorldScale.toWorld(moveSpeed), WorldScale.toWorld(dy));
      }
    }

    if (knockbackX > 0 || knockbackY > 0) {
      Body b = this.body;
      if (b != null) {
        float baseX = b.g().b;
        float baseY = b.g().c;
        if (knockbackX > 0) {
          baseX += WorldScale.toWorld(knockbackX);
        }
        if (knockbackY > 0) {
          // Unlike the x value, which is added to the body's current b component, knockbackY
          // replaces the vertical value outright, and it is applied for this single frame before
          // being zeroed below.
          baseY = WorldScale.toWorld(knockbackY);
        }
        b.v(baseX, baseY);
      }

      if (knockbackX > 0) {
        knockbackX -= knockbackDecay * delta;
      }
      if (knockbackY > 0) {
        knockbackY = 0;
      }
    }

    // On ice while running, the horizontal value is forced to toWorld(500) and the current
    // vertical value is kept.
    if (onIce && state == PlayerState.running) {
      body.v(WorldScale.toWorld(500), body.g().c);
    }
  }

  private void createShadow() {
    v1(80, 58);
    // The sprite's z1 flag starts false; enterSubmarine sets it true and endSubmarine sets it
    // false again.
    shadowSprite = SpriteFactory.createSprite("append/qianshuiting-guang.png");
    I1(shadowSprite);
    shadowSprite.i0(Actions.u(-1, Actions.F(Actions.h(0.4f), Actions.g(0.4f))));
    shadowSprite.o1(I0(), w0());
    shadowSprite.X0(-15, 12);
    Sprite sprite = shadowSprite;
    sprite.z1(false);
  }

  private void attachPulseAction(Sprite sprite) {
    sprite.i0(new Action() {
      // Captures the counter when the action is created, so only later taps in jump2 trigger the
      // shake.
      int lastCounter = stoppedCounter;

      @Override
      public boolean a(float delta) {
        // Each change of stoppedCounter queues Actions.u(4, ...) between x - 8 and x; a() never
        // returns true.
        if (lastCounter != stoppedCounter) {
          lastCounter = stoppedCounter;
          float x = sprite.J0();
          float y = sprite.L0();
          sprite.i0(Actions.u(4, Actions.F(
              Actions.m(x - 8, y),
              Actions.m(x, y))));
        }
        return false;
      }
    });
  }

  private void onStartRunning() {
    if (dead) {
      return;
    }
    airTime = 0;
    // In water, or while standing on a big leaf, landing keeps the current state and only clears
    // airTime.
    if (!inWater && state != PlayerState.onBigLeaf) {
      changeState(PlayerState.running);
    }
  }

  private void onEndRunning() {
    if (dead) {
      return;
    }
    airTime = 0;
    // Only running or jumping become falling; gliding, blanket flight and the other states survive
    // leaving the ground.
    if (!inWater && (state == PlayerState.jumping || state == PlayerState.running)) {
      changeState(PlayerState.falling);
    }
  }

  private void resetMoveSpeed() {
    if (inWater) {
      setMoveSpeed(boostJumpSpeed);
    } else {
      setMoveSpeed(500);
    }
  }

  private void updateTimers(float delta) {
    // While mushroomTimer runs, leafFloating is set every frame; the else branch fires only once,
    // because stopLeafFloating clears the flag.
    if (mushroomTimer > 0f) {
      mushroomTimer -= delta;
      setLeafFloating();
    } else if (leafFloating) {
      stopLeafFloating();
    }
    if (shieldTimer > 0 && SharedState.shared.get() > 0) {
      shieldTimer -= delta;
    } else {
      // When the shield time is used up and SharedState.shared is still positive, the counter is
      // set to 0, so a started shield holds it for about 30 s. At zero neither branch acts.
      if (shieldOn && SharedState.shared.get() > 0) {
        SharedState.shared.set(0);
        shieldOn = false;
      }
    }
  }

  private void updatePlayer(float delta) {
    if (controlEnabled) {
      // movement.update runs only under player control; the vine, ship, rocket and stopped states
      // turn control off and position the body by other means.
      movement.update(this, delta);
      if (movement.isFalling()) {
        airTime += delta;
        if (airTime > 0.35f && state == PlayerState.falling) {
          setAnimation(PlayerAnimation.jumpDown);
        }
      }
    } else {
      if (state == PlayerState.shiningVine) {
        // While hanging, the vine's anchor b and c are passed to p1 every frame.
        Vector2 pos = vine.getAnchorPosition();
        p1(pos.b, pos.c, 1);
      }
    }

    // The shield animation's z1 flag is false in submarine or rocket mode and otherwise follows
    // whether SharedState.shared equals exactly 1; it is written only when S0() disagrees.
    if (isInSubmarine() || isBouncing()) {
      if (shieldAnimation.S0()) {
        shieldAnimation.z1(false);
      }
    } else {
      if (SharedState.shared.get() == 1 && !shieldAnimation.S0()) {
        shieldAnimation.z1(true);
      } else {
        if (SharedState.shared.get() != 1 && shieldAnimation.S0()) {
          shieldAnimation.z1(false);
        }
      }
    }

    if (leafFloating && !cityAnimation.S0()) {
      cityAnimation.z1(true);
    } else if (!leafFloating && cityAnimation.S0()) {
      cityAnimation.z1(false);
    }

    // Timers and body handling stop once dead, while touching is still cleared for every frame.
    if (!dead) {
      updateTimers(delta);
      if (trampolineTimer > 0) {
        trampolineTimer -= delta;
        if (trampolineTimer <= 0) {
          endTrampoline();
        }
      }
      if (flyTimer > 0) {
        flyTimer -= delta;
        if (flyTimer <= 0) {
          endFlyEffect();
        }
      }
      if (springTimer > 0) {
        springTimer -= delta;
        if (springTimer <= 0) {
          endMushroomEffect();
        }
      }
      if (transformTimer > 0) {
        transformTimer -= delta;
        if (transformTimer <= 0) {
          changeState(PlayerState.running);
          // The timer is already at or below zero here; this pins it to exactly 0.
          resetTransformTimer();
        }
      }
      if (body != null) {
        // On land, body handling depends on the state; in water, in a ship or in rocket mode,
        // updateMovement takes over completely.
        if (!inWater && !inShip && !isBouncing()) {
          if (!isJumpingDown()) {
            if (state == PlayerState.gliding) {
              // Gliding puts a floor of -50 (through UnitConverter) on the c component of
              // body.g().
              if (body.g().c < UnitConverter.toWorld(-50)) {
                body.v(body.g().b, UnitConverter.toWorld(-50));
              }
            } else if (state == PlayerState.stoppedBySpiderNet) {
              setBodyRotation(0);
            } else {
              // Writes only when body.e() differs from 1.5, to avoid setting the rotation every
              // frame.
              if (body.e() != 1.5f) {
                setBodyRotation(1.5f);
              }
            }
          }
        } else {
          updateMovement(delta);
        }
      }
    }
    touching.clear();
  }

  private void die() {
    dead = true;
    // destroyBody also resets movement through the override below. The death callback runs from
    // the last step of the Actions.F chain, after the ProjectileAction.
    destroyBody();
    m1(1);
    i0(Actions.F(
        new ProjectileAction(-10, 50, -w0() - 30),
        new CallAction() {
          @Override
          public void run() {
            if (deathCallback != null) {
              deathCallback.call();
            }
          }
        }
    ));
  }

  private void createDebugLabel() {
    // Built only when Flags.debugMode is set; the label's action rewrites the text and colour from
    // jumpCount on every call.
    if (Flags.debugMode) {
      Label label = UiHelper.createEmptyTable();
      label.z(Color.E);
      I1(label);
      label.p1(I0() / 2, w0(), 1);
      label.S1(0.5f);
      label.Q1(1);
      label.m1(1);
      label.i0(new Action() {
        @Override
        public boolean a(float delta) {
          if (isFacingLeft()) {
            label.t1(-1);
          } else {
            label.t1(1);
          }
          label.E1(label.z0().S1().c);
          if (jumpCount > 0) {
            label.z(Color.E);
            label.V1("igCount:" + jumpCount);
          } else {
            label.z(Color.s);
            label.V1("igCount:" + jumpCount);
          }
          return false;
        }
      });
    }
  }

  private void resetTransformTimer() {
    transformTimer = 0;
  }

  /**
   * Restores the values bounceOnTrampoline changed and clears its flag; reset calls it
   * unconditionally.
   */
  private void endTrampoline() {
    Z1(false);
    r1(1);
    m1(4);
    trampolineTimer = 0;
    trampolineActive = false;
  }

  public void onTap() {
    // A tap does nothing during the trampoline effect or a special action. Otherwise it spends a
    // hit through enterPipe when SharedState.shared is positive, or starts the fall death.
    if (trampolineActive) {
      return;
    }
    if (isSpecialAction()) {

    } else {
      if (SharedState.shared.get() > 0) {
        enterPipe();
      } else {
        playFallDeath();
      }
    }
  }

  public void enterWater() {
    // Ignored while dead, flying or in a special action, so repeated calls within the 3 s fly
    // window have no effect.
    if (dead) return;
    if (isFlying()) return;
    if (isSpecialAction()) return;
    SoundManager.queueSoundEffect("mfx/pipe_enter.mp3");
    if (inSubmarine) {
      // Leaving the submarine state runs endSubmarine through changeState, so inSubmarine is false
      // after this branch.
      changeState(PlayerState.swimming);
      Actor effect = SpriteFactory.createSprite("append/qianshuiting.png");
      z0().I1(effect);
      effect.m1(1);
      SpriteFactory.matchPosition(effect, this);
      effect.i0(Actions.s(new ArcAction(-15, 30, -500), Actions.h(0.4f)));
      effect.i0(Actions.F(
          Actions.e(0.41f),
          Actions.t()));
      startFly(3);
      movement.setDirectionLeft(false);
    } else if (inShip) {
      // Here changeState runs endShip, which clears inShip before bounceUp; bounceUp then checks
      // only inWater.
      changeState(PlayerState.swimming);
      Actor effect = SpriteFactory.createSprite("append/chuan.png");
      z0().I1(effect);
      effect.m1(1);
      SpriteFactory.matchPosition(effect, this);
      effect.i0(Actions.s(new ArcAction(-15, 30, -500), Actions.h(0.4f)));
      effect.i0(Actions.F(
          Actions.e(0.41f),
          Actions.t()));
      startFly(3);
      movement.setDirectionLeft(false);
      bounceUp(400);
    } else {
      // With no spare hits left the player dies; otherwise one hit is spent and startFly gives 3 s
      // during which checkDeath ignores hits.
      if (SharedState.shared.get() <= 0) {
        die();
      } else {
        SharedState.shared.decrease(1);
        startFly(3);
        movement.setDirectionLeft(false);
      }
    }
  }

  public boolean canStomp(WalkingEnemy enemy) {
    if (!enemy.isGrounded()) {
      return false;
    }
    // prevY is the y saved by the earlier of the last two saveLastY calls, so a drop between those
    // calls counts as moving down.
    boolean movingDown = L0() - prevY < 0;
    if (isFlying()) {
      // While flying, a stomp needs prevY strictly above the enemy's top and horizontal overlap:
      // with enemy L0 100 and w0 40 the top is 140, and prevY must exceed it.
      if (prevY > enemy.L0() + enemy.w0() && movingDown) {
        if (J0() > enemy.J0() && J0() < enemy.J0() + enemy.I0() ||
            J0() < enemy.J0() && J0() + I0() > enemy.J0()) {
          return true;
        }
      }
    } else {
      // Without flying, there is a 1-unit tolerance and no overlap test: with the same enemy,
      // prevY 139.5 already qualifies.
      if (prevY > enemy.L0() + enemy.w0() - 1 && movingDown) {
        return true;
      }
    }
    return false;
  }

  public boolean isDead() {
    return dead;
  }

  public boolean isFacingLeft() {
    return C0() < 0;
  }

  public boolean isFlying() {
    return flyTimer > 0;
  }

  public boolean isBouncing() {
    return rocketTimer > 0;
  }

  /**
   * The spring timer, rocket mode and ice all count; most hazard handlers let the player through
   * unharmed while this is true.
   */
  public boolean isSpecialAction() {
    return springTimer > 0 || isBouncing() || onIce;
  }

  public boolean isJumping() {
    return state == PlayerState.jumping;
  }

  public boolean isJumpingDown() {
    return state == PlayerState.jumpingDown;
  }

  public boolean isLeafFloating() {
    return leafFloating;
  }

  public boolean isInShip() {
    return inShip;
  }

  public boolean isInSubmarine() {
    return inSubmarine;
  }

  public void jump2() {
    // While caught, each call counts one tap; the tenth changes state, and changeState's exit
    // handler (endStopped) re-enables control.
    if (state == PlayerState.stoppedBySpiderNet) {
      ++stoppedCounter;
      if (10 <= stoppedCounter) {
        changeState(PlayerState.running);
      }
      return;
    }
    if (state == PlayerState.stoppedBySeaGrass) {
      ++stoppedCounter;
      if (10 <= stoppedCounter) {
        changeState(PlayerState.swimming);
      }
      return;
    }
    // In a ship, a tap adds 300 speed up to 800: starting from 50 it gives 350, then 650, then
    // 800.
    if (inShip) {
      setMoveSpeed(Math.min(800, getMoveSpeed() + 300));
      return;
    }
    if (dead || !controlEnabled || isJumping() || onIce) {
      return;
    } else {
      SoundManager.queueSoundEffect("mfx/jump.mp3");
      if (!inWater && getState() != PlayerState.flyingWithBlanket) {
        setJumpSpeed(1000);
      }
      // Blanket flight and water reset the jump count, so every tap can jump again, with 700 in
      // water and 1000 otherwise.
      if (getState() == PlayerState.flyingWithBlanket || inWater) {
        movement.setJumpCount(0);
        if (inWater && !inSubmarine) {
          changeState(PlayerState.swimming);
          Actor bubble = BubbleFactory.create(0.2f, 0, 300, 1f);
          z0().I1(bubble);
          bubble.o1(J0() + I0(), L0() + w0());
        }
        if (inWater) {
          setJumpSpeed(fastJumpSpeed);
        } else {
          setJumpSpeed(normalJumpSpeed);
        }
      } else {
        // The state switches to jumping only when jumps remain, while tryJump is still called
        // either way.
        if (movement.jumpCount < movement.maxJumps) {
          changeState(PlayerState.jumping);
        }
      }
      movement.tryJump();
    }
  }

  public void jumpDown2() {
    if (dead) {
      return;
    }
    if (!controlEnabled) {
      return;
    }
    if (isJumpingDown()) {
      return;
    }
    changeState(PlayerState.jumpingDown);
    // Marks the descent for the air-land preSolve, which clears it again on contact and keeps that
    // platform passable.
    jumpCount = 1;
    i0(jumpDownAction(10));
  }

  public void playDeathAnimation() {
    // The state is set before the deferred work, so later changeState calls return early and a
    // second call is ignored.
    if (state == PlayerState.deadAnimation) return;
    changeState(PlayerState.deadAnimation);
    i0(new CallAction() {
      @Override
      public void run() {
        controlEnabled = false;
        destroyBody();
        setAnimation(PlayerAnimation.dead_stopped);
        dead = true;
        onDeathComplete();
        SoundManager.queueSoundEffect("mfx/dead_block.mp3");
      }
    });
  }

  public void hangOnVine(VineSwing swing) {
    // Entering this state turns control off; updatePlayer then follows the vine anchor until the
    // chain below ends.
    changeState(PlayerState.shiningVine);
    swing.showQiuqianState();
    vine = swing;
    controlEnabled = false;
    i0(new CallAction() {
      @Override
      public void run() {
        destroyBody();
      }
    });
    Vector2 pos = swing.getAnchorPosition();
    monkeyAnimation.z1(false);
    // After reaching the anchor and the vine's x(120, 0.8f) step, changeState(falling) runs
    // leaveVine, which rebuilds the body and re-enables control. Only then can jump2 pass its
    // controlEnabled check and launch the player.
    i0(Actions.F(
        Actions.p(pos.b, pos.c, 1),
        new CallAction() {
          @Override
          public void run() {
            vine.i0(Actions.F(Actions.x(120, 0.8f), new CallAction() {
              @Override
              public void run() {
                changeState(PlayerState.falling);
                jump2();
                monkeyAnimation.z1(true);
              }
            }));
          }
        }
    ));
  }

  public void setState(PlayerState newState) {
    changeState(newState);
  }

  public void enterPipe() {
    i0(new CallAction() {
      @Override
      public void run() {
        enterWater();
      }
    });
  }

  /**
   * state is assigned falling directly, not through changeState, because changeState cannot leave
   * deadAnimation. The following changeState(running) then runs no exit handler and selects the
   * run animation.
   */
  public void reset() {
    m0();
    dead = false;
    controlEnabled = true;
    movement.reset();
    z1(true);
    r1(1);
    q1(0);
    stopLeafFloating();
    endMushroomEffect();
    resetTransformTimer();
    endTrampoline();
    PlayerSettings.volume = 0;
    state = PlayerState.falling;
    changeState(PlayerState.running);
  }

  public void playFallDeath() {
    // Like playDeathAnimation, it locks the state first. It keeps the body, tilts it to 1.5, and
    // passes 0.3 to fixture.i.
    if (state == PlayerState.deadAnimation) return;
    changeState(PlayerState.deadAnimation);
    i0(new CallAction() {
      @Override
      public void run() {
        setBodyRotation(1.5f);
        controlEnabled = false;
        setAnimation(PlayerAnimation.dead_tumble);
        dead = true;
        fixture.i(0.3f);
        SoundManager.queueSoundEffect("mfx/pipe_enter.mp3");
      }
    });
  }

  /**
   * Removes the platform from collidedBodies when contact ends, so it stops being passable at the
   * next preSolve.
   */
  public void addCollided(PhysicsActor body) {
    collidedBodies.removeValue(body, true);
  }

  /**
   * Stage, bonus, flag and sign objects collide in every state. Obstacles and movables collide
   * only while alive. Enemies must be alive and active, and while flying only stompable ones
   * count. Anything else, including an inactive enemy, falls through to false.
   */
  @Override
  public boolean shouldCollide(PhysicsActor targetBody) {
    switch (targetBody.getActor()) {
      case StagePhysic:
      case StageAirLandPhysic:
      case StageWater:
      case StageSlowDownZone:
      case StageIceLand:
      case Bonus:
      case FinishFlag:
      case HintSign:
        return true;

      case Obstacle:
      case Movable: {
        return !dead;
      }
      case EnemyMonster:
      case EnemyBullet: {
        if (dead) return false;
        // The cast assumes that both enemy monsters and enemy bullets are WalkingEnemy instances.
        WalkingEnemy enemy = (WalkingEnemy) targetBody;
        if (enemy.isActive()) {
          if (enemy.isDead()) return false;
          if (isFlying()) {
            return canStomp(enemy);
          }
          return true;
        }
        break;
      }
      default:
        break;
    }
    return false;
  }

  public void stickToBody(PhysicsActor body) {
    // Adds only bodies not already contained, so repeated contacts keep a single entry.
    if (!collidedBodies.contains(body, true)) {
      collidedBodies.add(body);
    }
  }

  public void checkDeath() {
    // Hits are ignored during a special action or the fly window.
    if (isSpecialAction() || isFlying()) return;
    playDeathAnimation();
  }

  public void setKnockbackX(float kbx) {
    knockbackX = kbx;
    // A zero or negative value leaves knockbackDecay unchanged, and updateMovement then skips the
    // horizontal knockback.
    if (knockbackX > 0) {
      knockbackDecay = kbx / 2;
    }
  }

  public void changeState(PlayerState newState) {
    // The exit handler runs only on a real change, and deadAnimation returns before the
    // assignment, which makes it a one-way state. For example, ship to swimming calls endShip and
    // then picks the swim animation.
    if (state != newState) {
      switch (state) {
        case deadAnimation:
          return;
        case ship:
          endShip();
          break;
        case submarine:
          endSubmarine();
          break;
        case rocket:
          endRocket();
          break;
        case shiningVine:
          leaveVine();
          break;
        case stoppedBySeaGrass:
        case stoppedBySpiderNet:
          endStopped();
          break;
        case jumpingDown:
          landFromJumpDown();
          break;
      }
    }
    // The animation is chosen even when the state is unchanged; the cache in setAnimation makes
    // that cheap. deadAnimation leaves the animation as it is, because the death paths set their
    // own.
    switch (newState) {
      case deadAnimation:
        break;
      case submarine:
        setAnimation(PlayerAnimation.submarine);
        break;
      case ship:
        setAnimation(PlayerAnimation.ship);
        break;
      case rocket:
        setAnimation(PlayerAnimation.rocket);
        break;
      case gliding:
        setAnimation(PlayerAnimation.glide);
        break;
      case onBigLeaf:
        setAnimation(PlayerAnimation.standOnBigLeaf);
        break;
      case fallingDown:
      case jumpingDown:
        setAnimation(PlayerAnimation.jumpDown);
        break;
      case flyingWithBlanket:
        setAnimation(PlayerAnimation.flyWithBlanket);
        break;
      case shiningVine:
        setAnimation(PlayerAnimation.shinVine);
        break;
      case stoppedBySpiderNet:
        setAnimation(PlayerAnimation.stoppedBySpiderNet);
        break;
      case swimming:
      case stoppedBySeaGrass:
        setAnimation(PlayerAnimation.swim);
        break;
      case falling:
      case jumping:
        setAnimation(PlayerAnimation.jump);
        break;
      case running:
      default:
        setAnimation(PlayerAnimation.run);
        break;
    }
    state = newState;
  }

  public void setKnockbackY(float knockbackY) {
    this.knockbackY = knockbackY;
  }

  public void setBodyRotation(float angle) {
    if (body != null) {
      body.t(angle);
    }
  }

  /**
   * Shifts the saved positions, so prevY always lags one call behind lastY; canStomp and getLastY
   * read prevY.
   */
  @Override
  protected void saveLastY() {
    super.saveLastY();
    prevY = lastY;
    lastY = L0();
  }

  public void setMonkeyRandomAnim() {
    monkeyAnimation.setSkin(PlayerData.getSkinId());
  }

  public void setMonkeyAnim(int animId) {
    monkeyAnimation.setSkin(animId);
  }

  /**
   * Also reached from the monkey animation listener on Death03; each call schedules the callback
   * again after Actions.e(0.5f).
   */
  public void onDeathComplete() {
    dead = true;
    m1(1);

    i0(Actions.F(
        Actions.e(0.5f),
        new CallAction() {
          @Override
          public void run() {
            if (deathCallback != null) {
              deathCallback.call();
            }
          }
        }
    ));
  }

  /**
   * Keeps the field and the controller in step, which the slow-down zone relies on when it
   * restores speed.
   */
  public void setMoveSpeed(float speed) {
    moveSpeed = speed;
    movement.setMoveSpeed(speed);
  }

  public void setJumpSpeed(float speed) {
    jumpSpeed = speed;
    movement.setJumpSpeed(speed);
  }

  /**
   * Uses body without a null check, so it needs a live body. Out of water it also sets jumping and
   * spends the single jump.
   */
  public void bounceUp(float speed) {
    if (!inWater) {
      changeState(PlayerState.jumping);
      movement.setJumpCount(1);
    }
    body.v(body.g().b, UnitConverter.toWorld(speed));
  }

  public void setDeathCallback(Callback deathCallback) {
    this.deathCallback = deathCallback;
  }

  /**
   * Resets the controller along with the body, so no jump count or movement survives a rebuild.
   */
  @Override
  public void destroyBody() {
    super.destroyBody();
    movement.reset();
  }

  public void setLeafFloating() {
    leafFloating = true;
  }

  public void setAnimation(PlayerAnimation animation) {
    if (currentAnimation == animation) return;
    currentAnimation = animation;
    if (monkeyAnimation != null) {
      // death animations play once, all others loop
      monkeyAnimation.setAnimation(animation.getAnimationId(),
          !(animation.getAnimationId() == 1 || animation.getAnimationId() == 3));
    }
    if (shieldAnimation != null) {
      shieldAnimation.E1(S1().c);
    }
  }

  /**
   * Needs vine from hangOnVine. initBody2 restores the body that hangOnVine destroyed.
   */
  public void leaveVine() {
    vine.m0();
    vine.resetQiuqianState();
    initBody2();
    controlEnabled = true;
    movement.setDirectionLeft(false);
  }

  /**
   * Unlike startFly, this keeps the existing body and only restarts the timer and the blink.
   */
  public void startFlyTimer(float duration) {
    flyTimer = duration;
    if (blinkAction != null) {
      c1(blinkAction);
    }
    blinkAction = Actions.u(-1, Actions.H(
        Actions.K(false), Actions.e(0.1f),
        Actions.K(true), Actions.e(0.1f)));
    i0(blinkAction);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    updatePlayer(delta);
  }

  /**
   * Sets the 120 s limit before the state change, so the return to running is already scheduled.
   */
  public void startBlanketFlight() {
    setTransformTimer();
    changeState(PlayerState.flyingWithBlanket);
  }

  public void landFromJumpDown() {
    jumpCount = 0;
    if (!inSubmarine && !isBouncing() && !inShip) {
      setBodyRotation(1.5f);
    }
  }

  public void setTransformTimer() {
    transformTimer = 120;
  }

  public void stopLeafFloating() {
    if (leafFloating) {
      leafFloating = false;
      mushroomTimer = 0;
    }
  }

  public void startMushroomTimer() {
    mushroomTimer = 30;
    SoundManager.queueSoundEffect("mfx/mushroom_appear.mp3");
  }

  public void bounceOnTrampoline() {
    Z1(true);
    i0(Actions.C(1.3f, 1.3f, 0.3f));
    m1(4);
    trampolineActive = true;
    trampolineTimer = 6;
    SoundManager.queueSoundEffect("mfx/trampoline_jump.mp3");
  }

  public void endFlyEffect() {
    flyTimer = 0;
    c1(blinkAction);
    z1(true);
  }

  public void startFly(float duration) {
    flyTimer = duration;
    if (blinkAction != null) {
      c1(blinkAction);
    }
    blinkAction = Actions.u(-1, Actions.H(
        Actions.K(false), Actions.e(0.1f),
        Actions.K(true), Actions.e(0.1f)));
    // keep the current velocity across the body rebuild
    Vector2 pos;
    // With no body yet, a zero vector is carried over instead.
    if (body != null) {
      pos = new Vector2(body.g());
    } else {
      pos = new Vector2();
    }
    initBody2();
    body.w(pos);
    i0(blinkAction);
  }

  /**
   * shrinkBody and bodyScale are set before createBody so that the rebuilt body uses 0.95 of the
   * actor's size, while the constructor's values are false and 1.
   */
  @Override
  public void initBody2() {
    shrinkBody = true;
    bodyScale = 0.95f;
    createBody(J0(), L0(), I0(), w0());
    fixture.i(0);
    body.r(true);
    fixture.h(1);
    body.o();
    body.x(false);
    setBodyRotation(1.5f);
  }

  public void endRocket() {
    // Clearing the timer first makes isBouncing false at once, so updateMovement stops steering
    // from the next frame. The switch to swimming is deferred through an action.
    rocketTimer = 0;
    if (fixture != null) fixture.k(false);
    resetMoveSpeed();
    setBodyRotation(rotationSpeed);
    controlEnabled = true;
    if (!(rocketTimer > 0)) {
      i0(new CallAction() {
        @Override
        public void run() {
          changeState(PlayerState.swimming);
        }
      });
    }
  }

  /**
   * Needs a live body. Control is turned off so movement.update stops. The target is the current
   * centre, so steering starts with a gap of 0, and the 6 s timer then runs down inside
   * updateMovement.
   */
  public void launchRocket() {
    endFlyEffect();
    changeState(PlayerState.rocket);
    SoundManager.queueSoundEffect("mfx/mushroom_catch.mp3");
    rocketTimer = 6;
    setMoveSpeed(boostJumpSpeed * 2);
    setBodyRotation(0);
    body.u(0);
    rocketTargetY = L0() + w0() / 2;
    body.v(body.g().b, 0);
    controlEnabled = false;
  }

  /**
   * Needs a live body. It clears inShip first, so updatePlayer returns to the land branch on the
   * next frame.
   */
  public void endShip() {
    inShip = false;
    if (fixture != null) fixture.k(false);
    resetMoveSpeed();
    setBodyRotation(rotationSpeed);
    body.v(body.g().b, 0);
    controlEnabled = true;
  }

  public void startShield() {
    shieldOn = true;
    shieldTimer = 30;
  }

  public void endStopped() {
    controlEnabled = true;
    movement.setDirectionLeft(false);
  }

  /**
   * The starting speed of 50 equals the floor that updateMovement keeps. The deferred action calls
   * D1 and then repositions the body from the actor's L0() before setting the steering target.
   */
  public void boardShip() {
    endFlyEffect();
    endMushroomEffect();
    changeState(PlayerState.ship);
    inShip = true;
    setMoveSpeed(50);
    setBodyRotation(0);
    controlEnabled = false;
    i0(new CallAction() {
      @Override
      public void run() {
        D1(DesignBase.E);
        Body b = body;
        b.y(b.h().b, WorldScale.toWorld(L0()), 0);
        Body b2 = body;
        b2.v(b2.g().b, 0);
        rocketTargetY = L0() + w0() / 2;
      }
    });
  }

  /**
   * Each CollisionListener handles one PhysicObjectType; the handlers share the Player's fields,
   * so their flags affect later frames and other handlers.
   */
  @Override
  protected void onInit() {
    contactHandlers.add(new CollisionListener(PhysicObjectType.StagePhysic) {
      @Override
      public void endContact(PhysicsActor a, PhysicsActor b, Contact contact) {
        // In water the rotation is left to updateMovement.
        if (inWater) {
          return;
        }
        setBodyRotation(1.5f);
      }

      @Override
      public void preSolve(PhysicsActor a, PhysicsActor b, Contact ct, Manifold manifold) {
        // Any stage contact ends a jump-down: switching to running runs landFromJumpDown through
        // changeState.
        if (isJumpingDown()) {
          changeState(PlayerState.running);
        }
      }
    });

    contactHandlers.add(new CollisionListener(PhysicObjectType.StageIceLand) {
      @Override
      public void beginContact(PhysicsActor a, PhysicsActor b, Contact contact) {
        onIce = true;
      }

      @Override
      public void endContact(PhysicsActor a, PhysicsActor b, Contact contact) {
        onIce = false;
      }
    });

    contactHandlers.add(new CollisionListener(PhysicObjectType.StageAirLandPhysic) {
      @Override
      public void beginContact(PhysicsActor a, PhysicsActor b, Contact ct) {
        // A platform touched while jumping upward is recorded, so preSolve lets the player pass
        // through it until endContact removes it.
        if (movement.isJumping()) {
          stickToBody(b);
        }
      }

      @Override
      public void endContact(PhysicsActor a, PhysicsActor b, Contact ct) {
        addCollided(b);
      }

      @Override
      public void preSolve(PhysicsActor a, PhysicsActor b, Contact ct, Manifold manifold) {
        if (collidedBodies.contains(b, true)) {
          ct.d(false);
          return;
        }
        if (manifold.a().d() == 1.0f && manifold.a().c == 0) {
          ct.d(false);
          return;
        }
        // After jumpDown2, the first contact with a platform clears the mark and makes that
        // platform passable.
        if (jumpCount > 0) {
          jumpCount = 0;
          stickToBody(b);
        }
      }
    });
    contactHandlers.add(new CollisionListener(PhysicObjectType.StageWater) {
      @Override
      public void beginContact(PhysicsActor a, PhysicsActor b, Contact contact) {
        // Water locks the dead state directly and maxes out the jump count so no further jump is
        // possible; it does not destroy the body or call the death callback here.
        changeState(PlayerState.deadAnimation);
        dead = true;
        fixture.k(true);
        movement.setJumpCount(movement.getMaxJumps());
        movement.stopMoving();
        E1(0);
        ActorGroup g = z0();
        AnimatedSprite effect = SpriteFactory.createAnimation("gfx/shuihua_%d.png", 1, 8, 0.08f);
        g.I1(effect);
        effect.m1(4);
        // The splash is placed at the player's horizontal centre and at the water body's c plus e.
        effect.p1(J0() + I0() / 2, b.getBody().c + b.getBody().e, 4);
        effect.setLooping(false);
        effect.setRemoveOnFinish(true);
        SoundManager.queueSoundEffect("mfx/splash.mp3");
      }
    });

    contactHandlers.add(new CollisionListener(PhysicObjectType.StageSlowDownZone) {
      @Override
      public void beginContact(PhysicsActor a, PhysicsActor b, Contact contact) {
        // Only the controller's speed is halved: 500 becomes 250, and endContact restores it from
        // the field.
        movement.setMoveSpeed(moveSpeed * 0.5f);
        if (slowZoneSound == null) {
          slowZoneSound = SoundManager.playSoundEffect("mfx/caishuisheng.mp3");
        }
      }

      @Override
      public void endContact(PhysicsActor a, PhysicsActor b, Contact contact) {
        movement.setMoveSpeed(moveSpeed);
        if (slowZoneSound != null) {
          slowZoneSound.stop();
          slowZoneSound = null;
        }
      }
    });

    contactHandlers.add(new CollisionListener(PhysicObjectType.Bonus) {
      @Override
      public void beginContact(PhysicsActor a, PhysicsActor b, Contact ct) {
        if (b instanceof BonusBox) {
          ((BonusBox) b).collect();
          ct.d(false);
        }
      }

      @Override
      public void preSolve(PhysicsActor a, PhysicsActor b, Contact ct, Manifold manifold) {
        // Every bonus contact gets ct.d(false), so bonuses are collected without blocking
        // movement.
        ct.d(false);
      }
    });

    contactHandlers.add(new CollisionListener(PhysicObjectType.Movable) {
      @Override
      public void beginContact(PhysicsActor a, PhysicsActor b, Contact ct) {
        if (!(b instanceof FallingStone)) {
          return;
        }
        FallingStone stone = (FallingStone) b;
        // During the trampoline effect or a special action, a falling stone is set off and passed
        // through; while flying it is only passed through, both here and in preSolve.
        if (trampolineActive || isSpecialAction()) {
          stone.startFalling();
          ct.d(false);
        } else {
          if (isFlying()) {
            ct.d(false);
          }
        }
      }

      @Override
      public void preSolve(PhysicsActor a, PhysicsActor b, Contact ct, Manifold manifold) {
        if (!(b instanceof FallingStone)) {
          return;
        }
        if (isFlying()) {
          ct.d(false);
        }
      }
    });

    contactHandlers.add(new CollisionListener(PhysicObjectType.Obstacle) {
      @Override
      public void beginContact(PhysicsActor a, PhysicsActor b, Contact ct) {
        // The cast assumes every Obstacle is a StoneBlockObstacle. With a special action the block
        // is passed for free; otherwise one spare hit is spent, so 2 becomes 1, and 3 s of flying
        // follow.
        if (isSpecialAction() || SharedState.shared.get() > 0) {
          StoneBlockObstacle stoneBlock = (StoneBlockObstacle) b;
          stoneBlock.scheduleRestart();
          ct.d(false);
          if (!isSpecialAction() && SharedState.shared.get() > 0) {
            SharedState.shared.decrease(1);
            startFlyTimer(3);
          }
        }
      }
    });

    contactHandlers.add(new CollisionListener(PhysicObjectType.EnemyMonster) {
      final ArrayList2<PhysicsActor> hitBodies = new ArrayList2<>();

      @Override
      public void beginContact(PhysicsActor a, PhysicsActor b, Contact ct) {
        WalkingEnemy enemy = (WalkingEnemy) b;
        if (enemy.isDead() || !enemy.isActive()) {
          return;
        }
        // A special action turns the enemy away; otherwise a stomp bounces the player up by 800
        // and makes the enemy fall, and a miss calls notifyTarget.
        if (isSpecialAction()) {
          enemy.scheduleTurn();
          snapBodyToPosition();
        } else {
          if (canStomp(enemy)) {
            bounceUp(800);
            enemy.scheduleFall();
            hitBodies.add(b);
          } else {
            enemy.notifyTarget();
          }
        }
      }

      @Override
      public void preSolve(PhysicsActor a, PhysicsActor b, Contact ct, Manifold manifold) {
        // Enemy contacts never resolve physically; all effects come from beginContact above.
        ct.d(false);
      }
    });
  }

  /**
   * Needs a live body, because it calls body.t without the null check that setBodyRotation has.
   */
  public void endSubmarine() {
    inSubmarine = false;
    body.t(rotationSpeed);
    resetMoveSpeed();
    shadowSprite.z1(false);
  }

  public void enterSubmarine() {
    endFlyEffect();
    endMushroomEffect();
    changeState(PlayerState.submarine);
    inSubmarine = true;
    setBodyRotation(0.2f);
    // Submarine speed is 450 * 1.5 = 675.
    setMoveSpeed(boostJumpSpeed * 1.5f);
    shadowSprite.z1(true);
  }

  public void endMushroomEffect() {
    // Only the spring timer is cleared, which ends its part in isSpecialAction.
    springTimer = 0;
  }

  public void catchMushroom() {
    endFlyEffect();
    springTimer = 6f;
    SoundManager.queueSoundEffect("mfx/mushroom_catch.mp3");
  }

  public PlayerState getState() {
    return state;
  }

  public void grabSeaGrass(ObjectBase sea_grass) {
    // During a special action the grass sprite is thrown off at once and the player keeps going.
    if (isSpecialAction()) {
      Sprite sprite = new Sprite(new m_2(sea_grass.getAtlas()));
      z0().I1(sprite);
      sprite.p1(sea_grass.J0(), sea_grass.L0() + sea_grass.w0() / 2, 1);
      sprite.i0(Actions.F(
          Actions.s(
              Actions.h(0.4f),
              new ProjectileAction(RandomUtils.randomFloat(-5, -10), RandomUtils.randomFloat(10, 20), -sprite.w0())),
          Actions.t()));
    } else {
      // Otherwise the player is held with control off and the tap counter reset. The first action
      // given to Actions.G returns true only once the state leaves stoppedBySeaGrass, after which
      // the sprite is thrown off.
      setState(PlayerState.stoppedBySeaGrass);
      controlEnabled = false;
      stoppedCounter = 0;
      i0(linearVelocityAction(0, 0));
      Sprite sprite = new Sprite(new m_2(sea_grass.getAtlas()));
      z0().I1(sprite);
      sprite.p1(sea_grass.J0(), sea_grass.L0() + sea_grass.w0() / 2, 1);
      sprite.i0(Actions.G(new Action() {
        @Override
        public boolean a(float delta) {
          return state != PlayerState.stoppedBySeaGrass;
        }
      }, Actions.s(
          Actions.h(0.4f),
          new ProjectileAction(RandomUtils.randomFloat(-5, -10), RandomUtils.randomFloat(10, 20), -sprite.w0())),
          Actions.t()
      ));
      attachPulseAction(sprite);
    }
  }

  public float getLastY() {
    // Returns prevY, the y from the earlier of the last two saveLastY calls.
    return prevY;
  }

  public void grabSpiderNet(SpiderWeb obj) {
    if (isSpecialAction()) {
      Sprite sprite = new Sprite(new m_2(obj.getAtlas()));
      z0().I1(sprite);
      sprite.p1(obj.J0(), obj.L0() + obj.w0() / 2, 1);
      sprite.i0(Actions.F(
          Actions.s(
              Actions.h(0.4f),
              new ProjectileAction(RandomUtils.randomFloat(-5, -10), RandomUtils.randomFloat(10, 20), -sprite.w0())),
          Actions.t()));
    } else {
      // Same flow as grabSeaGrass, but it frees into running instead of swimming after ten taps.
      setState(PlayerState.stoppedBySpiderNet);
      controlEnabled = false;
      stoppedCounter = 0;
      i0(linearVelocityAction(0, 0));
      Sprite sprite = new Sprite(new m_2(obj.getAtlas()));
      z0().I1(sprite);
      sprite.p1(obj.J0(), obj.L0() + obj.w0() / 2, 1);
      sprite.i0(Actions.G(new Action() {
        @Override
        public boolean a(float delta) {
          return state != PlayerState.stoppedBySpiderNet;
        }
      }, Actions.s(
          Actions.h(0.4f),
          new ProjectileAction(RandomUtils.randomFloat(-5, -10), RandomUtils.randomFloat(10, 20), -sprite.w0())),
          Actions.t()
      ));
      attachPulseAction(sprite);
    }
  }

  public float getMushroomTimer() {
    return mushroomTimer;
  }

  public void attackIfGrounded() {
    if (isSpecialAction()) {
    } else {
      // Outside a special action this starts the fall death; playFallDeath itself ignores repeats.
      playFallDeath();
    }
  }

  public float getMoveSpeed() {
    return moveSpeed;
  }

  public MoveController getMovement() {
    return movement;
  }

  public float getShieldTimer() {
    return shieldTimer;
  }

  public void startGliding() {
    changeState(PlayerState.gliding);
    // Zeroes the vertical component; updatePlayer then keeps it at or above -50 while gliding.
    if (body != null) {
      body.v(body.g().b, 0);
    }
  }

  @Override
  public String toString() {
    return "{Player}";
  }

  public float getCollisionWidth() {
    return 30;
  }

  public float getCollisionHeight() {
    return 30;
  }
}
