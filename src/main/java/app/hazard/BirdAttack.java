/*
 * Keeps a bird sensor in place until the player enters a strip to its left. It then queues a call
 * and runs a two-step dive as scene actions rather than physics. The launched flag lets the dive
 * fire once per reset. initBody2 saves the spawn point that reset returns to.
 */
package app.hazard;

import app.core.SharedState;
import app.core.SoundManager;
import app.progress.PhysicsActor;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import collection.ArrayList2;
import game.entity.WalkingEnemy;
import actions.Actions;
import anim.AnimatedSprite;
import app.util.SpriteFactory;
import app.util.ParseUtils;

/**
 * Bird that sits still until the player is within 432px, then dives downward to the left.
 */
public class BirdAttack extends WalkingEnemy {
    /**
     * Spawn point, recorded by each initBody2 call.
     */
    float startX;
    float startY;
    boolean launched;
    AnimatedSprite animation;

    public BirdAttack(World world) {
        super(world);
        setSize(64, 64);
        ArrayList2<m_2> textures = new ArrayList2<>();
        for (int i = 1; i <= 7; i++) {
            textures.add(SpriteFactory.loadTexture(ParseUtils.format("gfx/niao%d.png", i)));
        }
        animation = new AnimatedSprite();
        animation.setFrames(textures, 0.08f);
        animation.setLooping(true);
        addActor(animation);
        animation.setPosition(getWidth() / 2, getHeight() / 2, 1);
        grounded = false;
        enabled = false;
    }

    private void triggerDive() {
        launched = true;
        // Both legs move at 600px/s (192/0.32 and 288/0.48). The dive ends 480px left of and 192px
        // below where it began.
        addAction(Actions.sequence(
                Actions.moveBy(-192, -192, 0.32f),
                Actions.moveBy(-288, 0, 0.48f)
        ));
    }

    @Override
    public void die() {
        // Stops the animation before the base death handling runs.
        animation.setPlaying(false);
        super.die();
    }

    public void reset() {
        launched = false;
        // Clearing actions cancels an unfinished dive, so it cannot keep moving the bird after it
        // is put back.
        clearActions();
        setPosition(startX, startY);
        // Called after setPosition, so it re-records the same spawn point.
        initBody2();
    }

    @Override
    public boolean shouldCollide(PhysicsActor actor) {
        // Only the player collides; every other actor type passes through.
        switch (actor.getActor()) {
            case Player:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void initBody2() {
        startX = getX();
        startY = getY();
        super.initBody2();
        body.setType(BodyDef.BodyType.DynamicBody);
        body.t(0);
        fixture.setSensor(true);
        followBody = false;
        velocityDriven = true;
    }

    @Override
    protected void onTick(float delta) {
        // Once launched, the trigger check is skipped until reset clears the flag.
        if(launched) return;

        // Fires while the player's right edge is past the point 432px left of the bird and the
        // player's left edge is still left of the bird. For example, with the bird at x=1000, a
        // player 60 wide at x=520 gives 580 > 568.
        if((SharedState.app!=null && SharedState.app.getX() + SharedState.app.getWidth() > getX()-432) && SharedState.app.getX() < getX()) {
            SoundManager.queueSoundEffect("mfx/niaojiao.mp3");
            triggerDive();
        }
    }
}
