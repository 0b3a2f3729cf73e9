/*
 * Runs a sensor enemy through three stages. In stage 0 it waits for the player. In stage 1 it
 * grows around its own centre for 1.5 seconds. In stage 2 it keeps the size it reached. In every
 * stage the kinematic body moves left at the same fixed speed. Each growth tick rebuilds the body
 * so the physics shape follows the new size.
 */
package app.hazard;

import anim.AnimatedSprite;
import app.util.SpriteFactory;
import app.util.WorldScale;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.WalkingEnemy;

/**
 * Balloon fish that drifts left and inflates to 1.5 times its size once the player is within 480px.
 */
public class BalloonGrow extends WalkingEnemy {

    /**
     * 0 waits, 1 grows, 2 holds the final size; nothing moves it back.
     */
    int stage;
    float growTime;
    float baseWidth;
    float baseHeight;

    AnimatedSprite animation;

    public BalloonGrow(World world, m_2 texture) {
        super(world);
        setSize(62, 60);
        addActor(animation = SpriteFactory.createAnimation("append/qiqiuyu_000%d.png", 1, 4, 0.08f));
        animation.setPosition(getWidth()/2, getHeight()/2, 1);
        animation.setOrigin(1);
        grounded = false;
        enabled = false;
        chaseRange = 900;
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        animation.setRotation(0);
        super.initBody2();
        body.setType(BodyDef.BodyType.KinematicBody);
        fixture.setSensor(true);
    }

    @Override
    protected void onTick(float delta) {
        if (stage == 0) {
            // The gap runs from the balloon's left edge to the player's right edge. A player
            // already past the balloon gives a negative gap, so growth starts at once.
            if(getX()-(target.getX()+target.getWidth())<=480) {
                stage++;
                baseWidth = getWidth();
                baseHeight = getHeight();
            }
        } else if(stage==1) {
            float centerX = getX()+getWidth()/2f;
            float centerY = getY()+getHeight()/2f;
            // Scale rises linearly with growTime, which is read before it advances. For example,
            // at 0.75 s the scale is 1 + 0.75/1.5 × 0.5 = 1.25.
            float scale = 1f+growTime/1.5f*0.5f;
            setSize(scale*baseWidth, scale*baseHeight);
            animation.setScale(scale);
            SpriteFactory.bindSprite(animation, this);
            // The centre is saved before resizing and restored here, so growth spreads evenly
            // around it instead of from the corner.
            setPosition(centerX, centerY, 1);
            initBody2();
            growTime+=delta;
            if(growTime>=1.5f) {
                ++stage;
            }
        }

        // Runs in every stage, including while waiting.
        if(body!=null) body.setLinearVelocity(WorldScale.toWorld(-150), 0);
    }
}
