/*
 * Builds the egg's body as static and lets the first onTick switch it to dynamic. From then on,
 * physics moves the egg and the check never fires again for that body.
 */
package app.hazard;

import anim.AnimatedSprite;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.WalkingEnemy;

/**
 * Egg that starts as a static body and turns dynamic on its first update, so it falls.
 */
public class FallingEgg extends WalkingEnemy {
    AnimatedSprite animation;

    public FallingEgg(World world, m_2 texture) {
        super(world);
        setSize(60, 60);
        addActor(animation = SpriteFactory.createAnimation("append/haidan_000%d.png", 1, 4, 0.08f));
        animation.setPosition(getWidth() / 2, getHeight() / 2, 1);
        animation.setOrigin(1);
        grounded = false;
        enabled = false;
        chaseRange = 400;
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        super.initBody2();
        // Static only until the first update, so the egg holds its placed position until ticks
        // start.
        body.setType(BodyDef.BodyType.StaticBody);
        body.u(2);
        body.t(0.4f);
    }

    @Override
    protected void onTick(float delta) {
        // After the switch this test fails on every later tick. A body rebuilt by initBody2 starts
        // static again and switches on the next tick.
        if(body.getType()== BodyDef.BodyType.StaticBody) {
            body.setType(BodyDef.BodyType.DynamicBody);
        }
    }
}
