/*
 * Runs a parked enemy that stays still until the target comes within range, then moves left at a
 * fixed speed and, after one second of moving, drops a single FallingBird. onTick drives both
 * phases: while inactive it checks the distance and holds the body at zero velocity. Once active,
 * it counts elapsed time and pushes the speed into the kinematic body every tick. spawnedBird
 * makes sure the drop happens only once.
 */
package app.hazard;

import anim.AnimatedSprite;
import app.util.SpriteFactory;
import app.util.WorldScale;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.WalkingEnemy;
import ui.Sprite;

/**
 * 飞
 */
public class BirdFlyer extends WalkingEnemy {

    /**
     * Horizontal speed in pixels per second. It is negative, so the body moves toward smaller x,
     * and it is converted with WorldScale.toWorld every tick.
     */
    float speedX;

    /**
     * Starts false, becomes true the first time the target is in range, and is never set back
     * here.
     */
    boolean active;

    AnimatedSprite flapAnimation;

    Sprite shadow;

    /**
     * Seconds counted only while active; the bird drop fires once this reaches 1.0.
     */
    float elapsed;

    boolean spawnedBird;

    public BirdFlyer(World world, m_2 texture)
    {
        super(world);
        setSize(110, 70);
        flapAnimation = SpriteFactory.createAnimation("append/niao1_00%02d.png", 9, 16, 0.08f);

        shadow = SpriteFactory.createSprite("append/niao1_zd.png");
        addActor(shadow);

        addActor(flapAnimation);
        // Centres the animation in the 110x70 box; the shadow placement below reads this position,
        // so this step must come first.
        flapAnimation.setPosition(getWidth()/2, getHeight()/2, Align.center);
        flapAnimation.setOrigin(Align.center);

        // Puts the shadow at the animation's horizontal centre, 50 pixels above the animation's
        // bottom edge.
        shadow.setPosition(flapAnimation.getX() + flapAnimation.getWidth()/2,
                 flapAnimation.getY() + 50,
                Align.center
                );

        grounded = false;
        enabled = false;

        speedX = -200;

        spawnedBird = false;

        dying = true;
    }

    /**
     * Runs at most once. It needs a non-null parent because the new bird is added beside this
     * actor, not inside it.
     */
    private void spawnBird()
    {
        if (spawnedBird)
        {
            return;
        }
        spawnedBird = true;

        shadow.setVisible(false);

        FallingBird bird = new FallingBird(world);
        getParent().addActor(bird);
        // Bottom-aligned at this actor's horizontal centre; the bird's body is built only after it
        // has been placed there.
        bird.setPosition(getX() + getWidth()/2, getY(), Align.bottom);
        bird.initBody2();
    }

    @Override
    public void initBody2()
    {
        float x = getX(), y = getY();
        flapAnimation.setRotation(0);
        super.initBody2();
        // As a kinematic body it moves only by the velocity set in onTick and is not pulled by
        // gravity.
        body.setType(BodyType.KinematicBody);
        fixture.k(true);
        turnAtEdge = false;
    }

    @Override
    protected void onTick(float dt)
    {
        if (active)
        {
            elapsed += dt;


            // At about 60 ticks per second (dt near 0.0167), the drop happens after roughly 60
            // active ticks.
            if (!spawnedBird && elapsed >= 1.0f)
            {
                spawnBird();
            }

            if (body != null)
            {
                body.setLinearVelocity(WorldScale.toWorld(speedX), 0);
            }
        }
        else {

            float px = target.getX();
            // Example: target at x=300 and this actor at x=1400 gives 1100 <= 1200, so it
            // activates; at x=1600 the gap is 1300 and it stays parked.
            if (getX() - px <= 1200) {
                active = true;
                turnAtEdge = true;
            } else {
                if (body != null) {
                    body.setLinearVelocity(0, 0);
                }
            }
        }
    }
}
