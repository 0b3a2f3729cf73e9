/*
 * Builds a boar enemy whose walk cycle is cut from one sprite sheet, and waits until the player
 * enters a strip to its left. It then pauses and resumes its walker through actions on a child
 * actor, and queues a charge sound once. The charging flag, the child's actions and the spawn
 * point saved by initBody2 are all restored together by reset.
 */
package app.hazard;

import app.action.CallAction;
import app.core.SharedState;
import app.core.SoundManager;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import collection.ArrayList2;
import game.entity.WalkingEnemy;
import scene.Actor;
import actions.Actions;
import anim.AnimatedSprite;

/**
 * Wild boar hazard that starts its charge once the player comes within 432px on its left.
 */
public class BoarCharger extends WalkingEnemy {
    AnimatedSprite animation;
    float startX;
    float startY;
    boolean charging;

    Actor hitbox;

    public BoarCharger(World world) {
        super(world);
        setSize(130, 55);
        ArrayList2<m_2> textures = new ArrayList2<>();
        m_2 sheet = SpriteFactory.loadTexture("gfx/yezhu-dongzuo.png");
        // Cells 0 to 3 of a 4×1 grid, then cell 2 again, so the loop plays 0,1,2,3,2 before
        // wrapping to 0.
        textures.add(SpriteFactory.cropFrame(sheet, 4, 1, 0, 0));
        textures.add(SpriteFactory.cropFrame(sheet, 4, 1, 1, 0));
        textures.add(SpriteFactory.cropFrame(sheet, 4, 1, 2, 0));
        textures.add(SpriteFactory.cropFrame(sheet, 4, 1, 3, 0));
        textures.add(SpriteFactory.cropFrame(sheet, 4, 1, 2, 0));
        animation = new AnimatedSprite();
        animation.setFrames(textures, 0.08f);
        animation.setLooping(true);
        addActor(animation);
        // Sits 10px above the centre of the 130×55 bounds.
        animation.setPosition(getWidth() / 2, getHeight() / 2 + 10, 1);
        addActor(hitbox = new Actor());
        grounded = false;
        enabled = true;
        walker.setSpeed(1000);
    }

    private void triggerCharge() {
        charging = true;
        // The sequence lives on the hitbox child, so reset has to clear that actor's actions as
        // well as its own.
        hitbox.addAction(Actions.sequence(
                new CallAction() {
                    @Override
                    public void run() {
                        // The walker stays paused through the 0.5 s delay until the next step
                        // resumes it.
                        walker.setPaused(true);
                    }
                },
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void run() {
                        walker.resume();
                    }
                }
        ));
    }

    @Override
    public void die() {
        animation.setPlaying(false);
        super.die();
    }

    public void reset() {
        charging = false;
        hitbox.clearActions();
        clearActions();
        setPosition(startX, startY);
        initBody2();
        // Resuming here keeps a reset that lands during the pause from leaving the walker stopped.
        walker.resume();
    }

    @Override
    public void setBoundsFromCorner(float x, float y, float width, float height) {
        // Uses only the rectangle's horizontal centre and its y, with alignment 4; the height is
        // ignored.
        this.setPosition(x+width/2, y, 4);
    }

    @Override
    public void initBody2() {
        // Spawn point for reset. reset calls this after restoring the position, so the value stays
        // the same.
        startX = getX();
        startY = getY();
        super.initBody2();
        body.setType(BodyDef.BodyType.DynamicBody);
    }

    @Override
    protected void onTick(float delta) {
        if(charging) return;

        // The player must overlap the 432px just left of the boar, with their left edge still left
        // of it.
        if((SharedState.app!=null && SharedState.app.getX() + SharedState.app.getWidth() > getX()-432) && SharedState.app.getX() < getX()) {
            triggerCharge();
            SoundManager.queueSoundEffect("mfx/yezhuchongzhuang.mp3");
        }
    }
}
