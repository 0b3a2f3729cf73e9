/*
 * Runs a kinematic enemy whose velocity is set every tick by a two-state cycle. In state 0 it
 * moves left at 315 pixels per second, with a vertical speed that starts at 360 and changes by
 * toPixels(limit * 0.5) per second; once that speed is no longer positive it switches to state 1.
 * In state 1 it stops moving sideways and its vertical speed grows at 0.4 of that rate until
 * duration has passed, and then state 0 starts again. duration is fixed at 1.5 times the length of
 * the first state-0 run.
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

public class ZyOscillator extends WalkingEnemy {

    float velocityX;
    float velocityY;
    float stateTime;
    /**
     * Set only once. For example, if the first state-0 run lasts 0.6 s, every state-1 run lasts
     * 0.9 s.
     */
    float duration;
    /**
     * State 1 is the part where it only moves vertically; the cycle then goes back to 0.
     */
    int state; // 0 = initial
    AnimatedSprite animation;

    public ZyOscillator(World world, m_2 texture) {
        super(world);
        setSize(53, 68);
        animation = SpriteFactory.createAnimation("append/zy_%d.png", 1, 10, 0.08f
        );
        addActor(animation);
        animation.setPosition(getWidth()/2, getHeight()/2, Align.center);

        animation.setOrigin(Align.center);

        grounded = false;

        enabled = false;
        chaseRange = 900;
    }

    @Override
    public void initBody2()
    {
        float x = getX(), y = getY();
        animation.setRotation(0);
        super.initBody2();
        body.setType(BodyType.KinematicBody);
        fixture.k(true);
    }

    @Override
    protected void onTick(float dt)
    {
        if (state == 0)
        {
            velocityX = -315;
            // Example: if toPixels(limit * 0.5) came to -600, the vertical speed would fall from
            // 360 to 0 at 0.6 s.
            velocityY = 360 + WorldScale.toPixels(WorldScale.limit * 0.5f) * stateTime;
            stateTime += dt;
            if (velocityY <= 0)
            {
                state = 1;
                velocityX = 0;
                velocityY = 0;
                // The zero check means only the first run of state 0 sets duration.
                if (duration == 0)
                {
                    duration = stateTime * 1.5f;
                }
                stateTime = 0;
            }
        }
        else if (state == 1)
        {
            // stateTime was reset on the switch, so this vertical speed starts from 0 in every
            // state-1 run.
            velocityY = 0.4f * (WorldScale.toPixels(WorldScale.limit * 0.5f)) * stateTime;
            stateTime += dt;
            if (stateTime >= duration)
            {
                // Going back to state 0 restarts the sideways speed of -315 and the vertical speed
                // of 360.
                state = 0;
                stateTime = 0;
            }
        }
        // There is no body until initBody2 has run, so ticks before that change nothing.
        if (body != null)
        {
            body.setLinearVelocity(WorldScale.toWorld(velocityX), WorldScale.toWorld(velocityY));
        }
    }


}
