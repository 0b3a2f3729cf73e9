/*
 * Runs an enemy that, once the target's right edge comes within 624 pixels to its left, replaces
 * itself with five smaller copies. spawnRing creates each copy at the parent's position, builds
 * its body, and moves it outward by one entry of offsets times 48 pixels over one second with
 * ease. It then queues the parent's body destruction and removal. Copies are built with isParent
 * false, so they never split again.
 */
package app.hazard;

import actions.Actions;
import app.action.CallAction;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.WalkingEnemy;
import geometry.Interpolation;
import ui.Sprite;

public class RingSpawner extends WalkingEnemy {

    /**
     * Each pair is scaled by 48 pixels. For example, {0,6} moves a copy 288 up and {-4,-5} moves
     * one 192 left and 240 down.
     */
    int offsets[][] = {{0,6},{-6,1},{-4,-5},{4,-5},{6,1}};

    /**
     * Only a true value lets onTick split the actor; spawnRing clears it first so the split
     * happens once.
     */
    boolean isParent;

    m_2 texture;
    Sprite sprite;
    public RingSpawner(World world, m_2 texture, boolean isParent)
    {
        super(world);
        this.isParent = isParent;
        this.texture = texture;
        setSize(75, 75);
        sprite = new Sprite(texture);
        addActor(sprite);
        sprite.setOrigin(Align.center);
        if (!isParent) {
            // Copies are 70% of the parent: 75 x 0.7 = 52.5, matched by the sprite scale.
            setSize(52.5f, 52.5f);
            sprite.setScale(0.7f);
        }
        // Comes after the copy resize so the sprite is centred in the final box.
        sprite.setPosition(getWidth()/2, getHeight()/2, Align.center);
        grounded = false;
        enabled = false;

        followBody = false;
        velocityDriven = true;
        chaseRange = 900;
    }

    private void spawnRing()
    {
        // Cleared before anything else so that later ticks, before removal, cannot split again.
        isParent = false;

        int offsets[][] = this.offsets;

        for (int i = 0; i < offsets.length; i++)
        {
            RingSpawner o = new RingSpawner(world, texture, false);
            getParent().addActor(o);
            // The position is copied before initBody2 so that each copy's body starts where the
            // parent is.
            SpriteFactory.copyPosition(o, this);
            o.initBody2();

            o.addAction(Actions.moveBy(offsets[i][0] * 48, offsets[i][1] * 48, 1, Interpolation.ease));
        }
        // Destroying the body and removing the actor are queued as an action instead of being done
        // inside this tick.
        this.addAction(new CallAction()
        {
            @Override
            public void run()
            {

                RingSpawner.this.destroyBody();
                RingSpawner.this.remove();
            }
        });
    }

    @Override
    public void initBody2()
    {
        float x = getX(), y = getY();
        sprite.setRotation(0);
        super.initBody2();
        body.setType(BodyType.KinematicBody);
        fixture.k(true);
    }

    @Override
    protected void onTick(float dt)
    {
        // Example: target at x=100 with width 50 has its right edge at 150; a parent at x=770
        // gives 620 <= 624, so it splits.
        if (isParent && ( getX() - (target.getX() + target.getWidth())) <= 624)
        {
            spawnRing();
        }
    }
}
