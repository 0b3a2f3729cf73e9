/*
 * Runs a one-shot trap. A proximity check starts a 0.3 second delay, after which the idle sprite
 * is swapped for the spike animation. Callbacks registered on that animation then replace the
 * small sensor with a larger one. When the animation ends, they destroy the body and remove the
 * actor, so each trap fires at most once. initBody2 builds its own circle body instead of calling
 * the base version.
 */
package app.hazard;

import anim.AnimatedSprite;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.WalkingEnemy;
import widget.Sprite;

/**
 * Static hazard that starts with a small sensor body.
 * Once the player is within 384px it plays the spike animation, widens the sensor
 * at frame 8 and removes itself when the animation ends.
 */
public class SpikeTrap extends WalkingEnemy {

    /**
     * 0 until the spikes are armed, then 1, which keeps armSpikes from running twice.
     */
    int stage = 0;

    Sprite base;
    AnimatedSprite spikes;
    float timer;

    boolean triggered;

    public SpikeTrap(World world, m_2 texture) {
        super(world);
        setSize(60, 60);
        addActor(base = new Sprite(texture));
        base.setPosition(getWidth()/2, getHeight()/2, 1);
        base.setOrigin(1);
        grounded = false;
        enabled = false;
        followBody = false;
        chaseRange = 384;

        addActor(spikes = SpriteFactory.createAnimation("append/sl%d.png", 1, 10, 0.05f));
        SpriteFactory.bindSprite(spikes, this);
        spikes.setVisible(false);
        // Not looping, so the completion callback fires and ends the trap.
        spikes.setLooping(false);
    }

    private void armSpikes() {
        spikes.setVisible(true);
        base.setVisible(false);
        // Restarted so the frame count begins at the first frame when the trap fires.
        spikes.restart();
        SpikeTrap self = this;
        // Listeners are attached only here, so frame 8 and the end are only observed after arming.
        spikes.frameListener = (type, frame) -> self.onFrame(type, frame);
        spikes.setOnComplete(sprite -> self.onAnimEnd(sprite));
    }

    private void retractSpikes() {
        destroyBody();
    }


    private void onSpikeHit() {
        destroyBody();
        // Rebuilt at the current position with 96 in place of the 30 that initBody2 uses. It stays
        // a static sensor.
        createCircleBody(getX(), getY(), 96);
        body.setType(BodyDef.BodyType.StaticBody);
        fixture.setSensor(true);
    }

    private void onFrame(AnimatedSprite sprite, Integer frame) {
        // Only frame 8 swaps in the larger sensor; other frames do nothing.
        if(frame==8) {
            onSpikeHit();
        }
    }

    private void onAnimEnd(AnimatedSprite sprite) {
        // The body is destroyed before the actor leaves the scene.
        retractSpikes();
        remove();
    }

    @Override
    public void initBody2() {
        getX();
        getY();
        base.setRotation(0);
        // The trap always starts with this small static circle sensor, which onSpikeHit later
        // replaces.
        createCircleBody(getX(), getY(), 30);
        body.setType(BodyDef.BodyType.StaticBody);
        fixture.setSensor(true);
    }

    @Override
    protected void onTick(float delta) {
        if(!triggered) {
            // Compares horizontal positions only; any height difference is ignored.
            if(Math.abs(getX()-target.getX())<384) {
                triggered = true;
            }
        } else {
            if(stage==0) {
                // Counts up only after triggering. Once it reaches 0.3 s, the spikes show and the
                // stage advances.
                timer+=delta;
                if(timer>=0.3f) {
                    armSpikes();
                    stage=1;
                }
            }
        }
    }
}
