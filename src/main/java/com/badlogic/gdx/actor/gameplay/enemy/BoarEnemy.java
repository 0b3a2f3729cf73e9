/*
 * A patrol enemy that charges left at high speed for half a second when the player enters a band
 * to its left. A five-frame run animation is cut from one sheet, and an empty child actor drives
 * the charge timing. It uses a dynamic body. restore resets the position, the actions and the
 * movement so the boar can charge again.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class BoarEnemy extends PatrolEnemy {

    float savedX;
    float savedY;
    FrameAnimationActor animation;
    Actor hitbox;
    boolean charging;

    public BoarEnemy(World world) {
        super(world);
        setSize(130, 55);

        Array<TextureRegion> frames = new Array<TextureRegion>();
        TextureRegion sheet = GameUiUtils.loadRegion("gfx/yezhu-dongzuo.png");
        // The sheet is split into a 4×1 grid. The frames run in the order 0, 1, 2, 3, 2 before
        // looping back to 0.
        frames.add(GameUiUtils.cropGridRegion(sheet, 4, 1, 0, 0));
        frames.add(GameUiUtils.cropGridRegion(sheet, 4, 1, 1, 0));
        frames.add(GameUiUtils.cropGridRegion(sheet, 4, 1, 2, 0));
        frames.add(GameUiUtils.cropGridRegion(sheet, 4, 1, 3, 0));
        frames.add(GameUiUtils.cropGridRegion(sheet, 4, 1, 2, 0));
        animation = new FrameAnimationActor();
        animation.setFrames(frames, 0.08f);
        animation.setLoop(true);
        addActor(animation);
        // The animation is raised 10 px above the actor's center.
        animation.setPosition(getWidth() / 2, getHeight() / 2 + 10, Align.center);

        // This empty actor only hosts the charge sequence. Its actions are separate from the
        // boar's own actions, so restore clears both.
        addActor(hitbox = new Actor());

        turning = false;
        hunting = true;
        // Move speed 1000 applies to the charge started through controller.setMovingLeft.
        controller.setMoveSpeed(1000);
    }

    private void charge() {
        charging = true;
        // The controller moves left for 0.5 s and then stops. The charging flag stays set until
        // restore, so each reset allows a single charge.
        hitbox.addAction(Actions.sequence(
                new CallAction() {
                    @Override
                    public void invoke() {
                        controller.setMovingLeft(true);
                    }
                },
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        controller.stopMoving();
                    }
                }));
    }

    @Override
    public void kill() {
        animation.setPlaying(false);
        super.kill();
    }

    public void restore() {
        charging = false;
        hitbox.clearActions();
        clearActions();
        setPosition(savedX, savedY);
        initBody2();
        // Movement is stopped after the body is rebuilt, so a charge cut off by restore does not
        // carry over.
        controller.stopMoving();
    }

    @Override
    public void setCenteredPosition(float x, float y, float w, float h) {
        // The boar's bottom-center sits at the middle of the cell's bottom edge, so it stands on
        // the cell floor. The height h is not used.
        setPosition(x + w / 2, y, Align.bottom);
    }

    @Override
    public void initBody2() {
        savedX = getX();
        savedY = getY();

        super.initBody2();
        body.setType(BodyDef.BodyType.DynamicBody);
    }

    @Override
    protected void attack(float dt) {
        if (charging)
            return;

        Actor player = GameState.player;
        // This is the same trigger band as the bird: the player's right edge is within 432 px of
        // the boar's left side, and the player is still left of the boar.
        if (player != null &&
                player.getX() + GameState.player.getWidth() > getX() - 432 &&
                GameState.player.getX() < getX()) {
            charge();
            SoundManager.queueSound("mfx/yezhuchongzhuang.mp3");
        }
    }
}
