/*
 * Runs a kinematic enemy that drifts left at 100 pixels per second until the target's right edge
 * is within 288 pixels. It then splits in two: a new copy heads right and down while this actor
 * heads left and up. In each split actor, the vertical speed starts at baseOffset and is pulled
 * back toward zero at a rate based on WorldScale.limit. Once the vertical speed crosses zero,
 * phase 1 freezes all motion. Every tick the chosen velocity is written to the body.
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

public class SpawnMonster extends WalkingEnemy {

    float velocityX;
    float velocityY;
    float time;
    /**
     * Starting vertical speed in pixels per second. Its sign picks the direction, and the pull
     * works against it.
     */
    float baseOffset;
    /**
     * Phase 1 means the actor is frozen; nothing here sets it back to 0.
     */
    int phase; // 0 = initial
    AnimatedSprite animation;
    boolean isParent;
    m_2 texture;

    public SpawnMonster(World world, m_2 texture, boolean isParent) {
        super(world);
        this.isParent = isParent;
        this.texture = texture;
        setSize(60, 70);
        animation = SpriteFactory.createAnimation("append/sm_%d.png", 1, 10, 0.08f);
        addActor(animation);
        animation.setPosition(getWidth()/2, getHeight()/2, Align.center);
        animation.setOrigin(Align.center);
        grounded = false;
        enabled = false;
        chaseRange = 900;
    }

    private void spawnChild()
    {
        // Stops any further splitting and moves this actor into the arc branch of onTick.
        isParent = false;
        SpawnMonster zy = new SpawnMonster(world, texture, false);
        getParent().addActor(zy);
        SpriteFactory.copyPosition(zy, this);
        zy.initBody2();
        // Set after initBody2; the next onTick writes these values to the copy's body.
        zy.velocityX = 300;
        zy.baseOffset = -300;
        zy.time = 0;

        // Mirror of the copy: x speed -300 with vertical start +300, against the copy's +300 and
        // -300.
        this.velocityX = -300;
        baseOffset = 300;
        time = 0;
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
        if (isParent)
        {
            // Reset on every parent tick, so the parent always moves straight left.
            velocityX = -100;
            velocityY = 0;
            if ((getX() - (target.getX() + target.getWidth())) <= 288)
            {
                spawnChild();
            }
        }
        else
        {
            if (phase == 0)
            {
                // Example: if toPixels(limit) came to 1000, targetY would be 400, and a start of
                // 300 would reach zero after 0.75 s.
                float targetY = 0.4f * WorldScale.toPixels(WorldScale.limit);
                // the pull always works against the starting vertical speed
                velocityY = (baseOffset < 0 ? -targetY * time : targetY * time) + baseOffset;
                if ((baseOffset < 0 && velocityY >= 0) || (baseOffset > 0 && velocityY <= 0))
                {
                    velocityY = 0;
                    phase = 1;
                }
                // time is advanced after the speed is computed, so the first arc tick uses time 0
                // and moves at exactly baseOffset.
                time += dt;
            }
            else
            {
                velocityX = 0;
                velocityY = 0;
            }
        }
        if (body != null)
        {
            body.setLinearVelocity(WorldScale.toWorld(velocityX), WorldScale.toWorld(velocityY));
        }
    }
}
