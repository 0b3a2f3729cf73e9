/*
 * Runs a hanging enemy on a thread that starts dropping once SharedState.app is less than 1000
 * pixels to its left. Each velocity change runs as an action sequence on a helper actor. dropDown
 * waits 0.3 s and falls at 400 pixels per second. The walker's resume callback starts riseUp,
 * which waits 0.3 s and climbs at 300 until it is above startY, and then drops again. initBody2
 * records startY and, once only, creates a thread in the parent that is stretched every frame from
 * the starting height down to the spider. A stomp check kills it; dying removes the thread and
 * sends five coins to the score bar, each adding 1 to PlayerSettings.storage.
 */
package app.hazard;

import actions.Actions;
import anim.AnimatedSprite;
import app.action.CallAction;
import app.core.PlayerSettings;
import app.core.SharedState;
import app.scene.GameLayer;
import app.util.ParseUtils;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import collection.ArrayList2;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.WalkingEnemy;
import geometry.Vector2;
import stage.Action;
import stage.Actor;

/**
 * 会下降的蜘蛛
 */
public class ZhizhuSpider extends WalkingEnemy {

    AnimatedSprite animation;

    /**
     * Lives in the parent, not in this actor, so it needs its own removal in die and in its
     * per-frame action.
     */
    Actor line;

    /**
     * Empty actor that hosts the velocity sequences; riseUp clears its actions so that an
     * unfinished drop cannot override the climb.
     */
    Actor actor;

    /**
     * Set by the first dropDown; after that onTick stops checking the app's position.
     */
    boolean triggered;

    /**
     * Height when the body was built; it is both the climb target and the anchor for the thread's
     * top.
     */
    float startY;

    public ZhizhuSpider(World world) {
        super(world);
        setSize(71, 72);

        createAnimation();
        addActor(animation);

        addActor(actor = new Actor());

        animation.setPosition(getWidth()/2, getHeight()/2, Align.center);
        grounded = true;
        walker.setSpeed(0);
        groundSensorEnabled = true;
        sensorWidthRatio = 1;
        // A walker resume is what turns a fall into a climb.
        walker.setOnResume(()->onTriggerRise());
    }

    private void createAnimation() {
        animation = new AnimatedSprite();
        ArrayList2<m_2> frames = new ArrayList2<>();
        // Three frames at 0.07 s give a 0.21 s loop.
        for (int i = 1; i <= 3; i++) {
            frames.add(SpriteFactory.findRegion(ParseUtils.format("gfx/zhizhu%d.png", i)));
        }
        animation.setFrames(frames, 0.07F);
        animation.setLooping(true);
    }

    private void onTriggerRise() {
        riseUp();
    }

    @Override
    public void die()
    {
        // The field is cleared so the thread's per-frame action stops touching it.
        line.remove();
        line = null;
        super.die();

        for (int i = 0; i < 5; i++)
        {
            // Built in the parent's coordinates and mapped to stage coordinates, because each coin
            // is added to GameLayer's root group.
            Vector2 pos = new Vector2(getX(1) + getWidth()/2, getY(1) + getHeight()/2);
            pos = getParent().localToStageCoordinates(pos);
            Actor coin = SpriteFactory.createImage("uinew/icon1.png", 60, 60);
            GameLayer.instance.getRootGroup().addActor(coin);
            coin.setPosition(pos.x - coin.getWidth() - 20, pos.y - getHeight()/2 + 10, Align.center);

            Actor collectBar = GameLayer.instance.scoreBar;
            // Each coin waits 0.1–0.3 s, flies to the score bar in 0.5 s, pulses over 0.2 s, adds
            // 1 to storage and is removed, so one death adds 5.
            coin.addAction(Actions.sequence(
                    Actions.delay(RandomUtils.randomFloat(0.1f, 0.3f)),
                    Actions.moveTo(collectBar.getX(1) - 90, collectBar.getY(1) - 25, 0.5f),
                    Actions.scaleBy(0.3f, 0.3f, 0.1f),
                    Actions.scaleBy(-0.3f, -0.3f, 0.1f),
                    new CallAction()
                    {
                        @Override
                        public void run()
                        {
                            PlayerSettings.storage.add(1);
                        }
                    },
                    Actions.removeActor()

            ));
        }
    }


    @Override
    public void onStompCheck()
    {
        die();
    }

    public void dropDown() {
        triggered = true;
        // Zero velocity first, then a 0.3 s pause, then a fall at 400 pixels per second.
        actor.addAction(Actions.sequence(linearVelocityAction(0,0),Actions.delay(0.3f),linearVelocityAction(0, -400)));
    }

    protected void riseUp() {
        // Drops any pending drop sequence so the climb takes over at once.
        actor.clearActions();
        actor.addAction(Actions.sequence(linearVelocityAction(0,0),Actions.delay(0.3f),linearVelocityAction(0, 300), new Action(){
            @Override
            public boolean act(float dt) {
                // Returning false keeps polling every frame. Once the spider is above its start
                // height, it queues a new drop and ends this step.
                if (getY() > startY) {
                    dropDown();
                    return true;
                }
                return false;
            }
        }));

    }

    @Override
    public void initBody2()
    {
        float x = getX();
        // The height when the body is built becomes the anchor for the climb and the thread.
        startY = getY();
        super.initBody2();
        fixture.h(50);
        body.o();

        body.t(0);

        // Prevents a second thread when initBody2 runs again.
        if (line == null) {
            line = SpriteFactory.createBlock();
            line.setSize(4, getHeight()/2);
            // Only a first placement; the action below sets its height and y again on every frame.
            line.setPosition(getX() + getWidth()/2, getHeight(), Align.top);
            getParent().addActor(line);
            line.setZIndex(getZIndex() - 1);

            // keeps the thread stretched from the start point down to the spider
            line.addAction(new Action() {
                @Override
                public boolean act(float dt) {
                    if (line != null) {
                        // Example: height 72, startY 500, spider y 300. The thread is 36 + 200 =
                        // 236 tall and starts at 336, the spider's centre, so its top is at 572,
                        // the spider's top edge at the start.
                        line.setHeight(getHeight()/2 + startY - getY());
                        line.setY(getY() + getHeight()/2);
                        // The thread removes itself once the spider has left its parent; the
                        // action returns false and so never finishes.
                        if (getParent() == null) {
                            line.remove();
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onTick(float dt)
    {
        if (triggered) {
            return;
        }
        if (SharedState.app != null)
        {
            // Example: spider at x=2000 and app at x=1100 gives 2100 > 2000, so it drops.
            if (SharedState.app.getX() + 1000 > getX())
            {
                dropDown();
            }
        }
    }
}
