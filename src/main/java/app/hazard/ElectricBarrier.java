/*
 * Keeps a hidden, mirrored sensor still until the player passes far to its right. It then shows
 * the sensor and drives the kinematic body right at 700 each tick. Activation is one-way; nothing
 * clears the flag.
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
 * Electric barrier: stays hidden until the player is more than 960px to its right, then sweeps rightward.
 */
public class ElectricBarrier extends WalkingEnemy {
    float speed;
    AnimatedSprite animation;
    boolean activated;

    public ElectricBarrier(World world, m_2 texture) {
        super(world);
        setSize(185, 50);
        addActor(animation = SpriteFactory.createAnimation("append/dianman_000%d.png", 1, 6, 0.08f));
        animation.setPosition(getWidth() / 2, getHeight() / 2, 1);
        animation.setOrigin(1);
        grounded = false;
        enabled = false;
        animation.setVisible(false);
        // Flipped horizontally about the centre origin set above.
        animation.setScaleX(-1);
        dying = true;
    }

    @Override
    public void die() {
        animation.setPlaying(false);
        super.die();
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        super.initBody2();
        body.setType(BodyDef.BodyType.KinematicBody);
        fixture.setSensor(true);
        // Edge turning is off while idle and switched on at activation.
        turnAtEdge = false;
    }

    @Override
    protected void onTick(float delta) {
        if (activated) {
            speed = 700;

            if (body != null) body.setLinearVelocity(WorldScale.toWorld(700), 0);
        } else {
            // True once target.getX() exceeds getX() + 960. For example, a barrier at x=100
            // activates when the player is past x=1060.
            if (getX() - target.getX() < -960) {
                activated = true;
                animation.setVisible(true);
                turnAtEdge = true;
            } else {
                // Velocity is held at zero on every tick until activation.
                if (body != null) body.setLinearVelocity(0, 0);
            }
        }
    }
}
