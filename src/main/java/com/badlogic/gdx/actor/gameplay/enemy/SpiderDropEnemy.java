/*
 * Enemy that hangs at its spawn height until GameState.player's x plus 1000 exceeds its own x. It
 * then starts a drop queued on the child actor mover: zero velocity, an Actions.e(0.3f) step, then
 * -400 vertically. Each landing the controller reports calls attack, which calls mover.i0() and
 * queues a climb at 300. The climb watches getY until the spider is above homeY and then calls
 * fallDown again, so it keeps bouncing. A thread image in the parent is resized every frame to
 * span from homeY down to the spider.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

// Hangs on a thread and drops when the player comes near
public class SpiderDropEnemy extends PatrolEnemy {
    /**
     * Plain child actor used only to run the drop and climb action sequences.
     */
    Actor mover;
    FrameAnimationActor animation;
    /**
     * Set by fallDown and not cleared in this class, so the proximity check fires only once.
     */
    boolean attacking;
    Actor webSprite;
    /**
     * Y recorded in initBody2; both the end of the climb and the thread length are measured from
     * it.
     */
    float homeY;

    public SpiderDropEnemy(World world) {
        super(world);
        setSize(71, 72);

        initSprite();
        addActor(animation);
        addActor(mover = new Actor());

        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        turning = true;
        grounded = true;
        widthRatio = 1f;

        // Each landing reported by the controller starts the climb-back sequence.
        controller.setOnLand(this::triggerAttack);
        controller.setMoveSpeed(0);
    }

    private void initSprite() {
        animation = new FrameAnimationActor();

        Array<TextureRegion> frames = new Array<>();
        // Loads three frames, gfx/zhizhu1 to gfx/zhizhu3, looped at 0.07 s each.
        for (int i = 1; i <= 3; ++i) {
            frames.add(GameUiUtils.loadRegion(ParseUtils.format("gfx/zhizhu%d.png", i)));
        }
        animation.setFrames(frames, 0.07f);
        animation.setLoop(true);
    }

    private void triggerAttack() {
        attack();
    }

    public void fallDown() {
        attacking = true;
        mover.addAction(Actions.sequence(setVelocityAction(0, 0),
                Actions.e(0.3f),
                setVelocityAction(0, -400)
                ));
    }

    protected void attack() {
        mover.i0();
        mover.addAction(Actions.sequence(
                setVelocityAction(0, 0),
                Actions.e(0.3f),
                setVelocityAction(0, 300),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Returning false keeps this step running every frame until the spider
                        // rises above homeY; it then queues the next drop and returns true to end
                        // the climb.
                        if (getY() > homeY) {
                            fallDown();
                            return true;
                        }
                        return false;
                    }
                }
        ));
    }

    @Override
    public void kill() {
        // The thread goes to W0 before super.kill; the field is then nulled, so the thread's own
        // per-frame action does nothing afterwards.
        webSprite.W0();
        webSprite = null;

        super.kill();

        for (int i = 0; i < 5; ++i) {
            // Same five-icon reward as the pipe enemy: each icon starts at the top-right corner,
            // moves to the score bar, pops, and adds 1 to GameState.leftSlots.
            Vector2 p = new Vector2(getX(Align.center) + getWidth() / 2, getY(Align.center) + getHeight() / 2);
            p = getParent().R0(p);

            Actor splashLoot = GameUiUtils.loadImageFill("uinew/icon1.png", 60, 60);
            GameLevelLayer.instance.getUiRoot().addActor(splashLoot);

            splashLoot.setPosition(p.x - splashLoot.getWidth() - 20, p.y - getHeight() / 2 + 10, Align.center);
            Actor scoreBar = GameLevelLayer.instance.scoreBar;

            splashLoot.addAction(Actions.sequence(
                    Actions.e(RandomUtils.randomFloat(0.1f, 0.3f)),
                    Actions.moveTo(scoreBar.getX(Align.center) - 90, scoreBar.getY(Align.center) - 25, 0.5f),
                    Actions.scaleBy(0.3f, 0.3f, 0.1f),
                    Actions.scaleBy(-0.3f, -0.3f, 0.1f),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            GameState.leftSlots.add(1);
                        }
                    },
                    Actions.t()
            ));
        }

    }

    @Override
    public void reset() {
        // Because reset calls kill, the thread is dropped and the icons are spawned as well.
        kill();
    }

    @Override
    public void initBody2() {
        getX();
        // homeY must be recorded before the thread is created, because the thread's height is
        // computed from it.
        homeY = getY();

        super.initBody2();

        bodyFixture.h(50);
        body.o();
        body.t(0);

        // The null check stops a repeated initBody2 from creating a second thread.
        if (webSprite == null) {
            webSprite = GameUiUtils.createFullScreenImage();
            webSprite.setSize(4, getHeight() / 2);
            // This is only the first placement; the action below repositions the thread every
            // frame.
            webSprite.setPosition(getX() + getWidth() / 2, getHeight(), Align.top);
            getParent().addActor(webSprite);
            // One below this enemy's z index, so the thread is drawn behind the spider.
            webSprite.setZIndex(getZIndex() - 1);
            // Stretch the thread from its anchor down to the spider
            webSprite.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (webSprite != null) {
                        // The height is half the spider's height plus its drop below homeY: height
                        // 72 and 200 below home gives 236, with the thread's bottom at the
                        // spider's centre.
                        webSprite.setHeight(getHeight() / 2 + homeY - getY());
                        webSprite.setY(getY() + getHeight() / 2);
                        // Once the spider has no parent, the thread is passed to W0; the action
                        // still returns false, so it stays attached.
                        if (getParent() == null) {
                            webSprite.W0();
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void attack(float delta) {
        if (attacking ) return;
        Actor player = GameState.player;
        // Fires when the player is less than 1000 units to the spider's left, or anywhere to its
        // right.
        if (player != null && player.getX() + 1000 > getX()) {
            fallDown();
        }
    }
}
