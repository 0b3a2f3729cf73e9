/*
 * Once the player is within 900px, swims the fish right at 300 until it gets close. It then
 * reverses for good to 300 leftward and unflips the sprite. Both the activation and the turn are
 * one-way.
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
 * A fish that swims right until it comes within 400px of the player, then turns back left.
 * Stays still until the player is within 900px.
 */
public class FishSwing extends WalkingEnemy {
    float speed;
    int phase;
    AnimatedSprite animation;
    boolean activated;

    public FishSwing(World world, m_2 texture) {
        super(world);
        setSize(82, 58);
        addActor(animation = SpriteFactory.createAnimation("append/yu8_000%d.png", 1, 4, 0.08f));
        animation.setPosition(getWidth() / 2, getHeight() / 2, 1);
        animation.setOrigin(1);
        // Mirrored for rightward swimming; phase 1 restores the normal facing.
        animation.setScaleX(-1);
        grounded = false;
        enabled = false;
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        animation.setRotation(0f);
        super.initBody2();
        body.setType(BodyDef.BodyType.KinematicBody);
        fixture.setSensor(true);
    }

    @Override
    protected void onTick(float delta) {
        if (activated) {
            if (phase==0) {
                speed = 300;
                // The gap runs from the fish's left edge to the player's right edge. Any value up
                // to 400 switches the phase, including negatives when the fish's left edge is
                // still left of the player's right edge.
                if (getX() - (target.getX() + target.getWidth()) <= 400) {
                    phase = 1;
                }
            } else if (phase == 1) {
                animation.setScaleX(1);
                speed = -300;
            }

            // On the switching tick speed is still 300; the reverse starts on the next tick.
            if (body != null) body.setLinearVelocity(WorldScale.toWorld(speed), 0);
        } else {
            // Activation is one-way; leaving range later does not stop the fish.
            if (Math.abs(getX() - target.getX()) < 900) {
                activated = true;
            } else {
                if (body != null) body.setLinearVelocity(0, 0);
            }
        }
    }
}
