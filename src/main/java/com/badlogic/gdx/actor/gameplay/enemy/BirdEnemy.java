/*
 * A patrol enemy shown as a looping seven-frame animation that dives down and left once the player
 * comes within a band to its left. Its body is dynamic and velocity-driven, and it collides only
 * with the Player category. initBody2 records the spawn position, and restore uses it to reset the
 * bird after a dive.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class BirdEnemy extends PatrolEnemy {

    float savedX;
    float savedY;
    FrameAnimationActor animation;
    boolean diving;

    public BirdEnemy(World world) {
        super(world);
        setSize(64, 64);

        Array<TextureRegion> frames = new Array<TextureRegion>();
        for (int i = 1; i <= 7; i++)
            frames.add(GameUiUtils.loadRegion(ParseUtils.format("gfx/niao%d.png", i)));
        animation = new FrameAnimationActor();
        // Seven frames at 0.08 s each give a loop of 0.56 s.
        animation.setFrames(frames, 0.08f);
        animation.setLoop(true);
        addActor(animation);
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        turning = false;
        hunting = false;
    }

    private void dive() {
        diving = true;
        // Both legs travel at 600 px/s: 192 × √2 ≈ 272 px in 0.32 s diagonally, then 288 px in
        // 0.48 s horizontally.
        addAction(Actions.sequence(
                Actions.moveBy(-192, -192, 0.32f),
                Actions.moveBy(-288, 0, 0.48f)));
    }

    @Override
    public void kill() {
        animation.setPlaying(false);
        super.kill();
    }

    /**
     * Clearing the actions cancels a dive in progress. initBody2 then saves the same position
     * again, so repeated restores keep returning to the original spot.
     */
    public void restore() {
        diving = false;
        clearActions();
        setPosition(savedX, savedY);
        initBody2();
    }

    @Override
    public boolean canCollideWith(PhysicsBody other) {
        switch (other.getCategory()) {
            case Player:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void initBody2() {
        savedX = getX();
        savedY = getY();

        // The position is saved before super.initBody2, so it is the actor's position at the
        // moment the body is rebuilt.
        super.initBody2();
        body.setType(BodyDef.BodyType.DynamicBody);
        body.t(0);

        bodyFixture.k(true);

        followBody = false;
        velocityDriven = true;
    }

    @Override
    protected void attack(float dt) {
        // diving stays true until restore, so each bird dives at most once per reset.
        if (diving)
            return;

        Actor player = GameState.player;
        // The player triggers a dive when their right edge passes a point 432 px left of the bird
        // and their left edge is still left of the bird. For example, with the bird at x 1000 and
        // the player at 600 with width 50, 650 > 568, so the bird dives.
        if (player != null &&
                player.getX() + GameState.player.getWidth() > getX() - 432 &&
                GameState.player.getX() < getX()) {
            SoundManager.queueSound("mfx/niaojiao.mp3");
            dive();
        }
    }
}
