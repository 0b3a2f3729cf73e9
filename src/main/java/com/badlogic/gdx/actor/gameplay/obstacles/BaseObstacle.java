/*
 * A static obstacle whose physics body is replaced by two edge fixtures: a top edge tagged as a
 * landing surface and a left edge tagged with the obstacle itself. A player contact on that side
 * either kills the player, lets an invulnerable player pass through, or makes them fall, depending
 * on how much they overlap vertically. breakApart removes the body and spawns flying debris images
 * sized to the obstacle's area.
 */
package com.badlogic.gdx.actor.gameplay.obstacles;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.action.ProjectileAction;
import com.badlogic.gdx.actor.gameplay.PhysicActor;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.DefaultContactListener;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.util.physics.PhysicsUnits;

public class BaseObstacle extends PhysicActor {


    /**
     * The top landing edge, kept separately from bodyFixture, which ends up as the left edge.
     */
    Fixture groundFixture;

    public BaseObstacle(World world, TextureRegion region) {
        super(world);
        type = PhysicType.Obstacle;
    }

    @Override
    public void initBody2() {
        addBoxFixture(getX(), getY(), getWidth(), getHeight());

        body.setType(BodyDef.BodyType.StaticBody);

        // Removes the fixture held in bodyFixture so only the edges built below stay on the body.
        body.destroyFixture(bodyFixture);

        FixtureDef fixtureDef = new FixtureDef();
        EdgeShape edgeShape = new EdgeShape();
        // Half extents in world units; height gets 2 extra pixels, so for a 70-tall crate hh is
        // half of 72 converted.
        float hw = PhysicsUnits.toWorldUnits(getWidth()) / 2;
        float hh = PhysicsUnits.toWorldUnits(getHeight() + 2) / 2;
        // top edge: the surface that can be landed on
        edgeShape.f(-hw, hh, hw, hh);
        edgeShape.i(-3 * hw, hh);
        edgeShape.j(3 * hw, hh);

        fixtureDef.shape = edgeShape;
        groundFixture = body.createFixture(fixtureDef);
        // The landing rectangle spans the obstacle's full width along its top, with zero height.
        groundFixture.setUserData(
                new DefaultContactListener(PhysicType.StageAirLandPhysic, new Rectangle(getX(), getY() + getHeight(), getWidth(), 0)));

        bodyFixture = groundFixture;

        // left edge: the blocking side
        edgeShape.f(-hw, -hh, -hw, hh);
        edgeShape.g(false);
        edgeShape.h(false);
        // Box2D copies the shape when it creates a fixture, so changing edgeShape here leaves the
        // top edge unchanged.
        bodyFixture = body.createFixture(fixtureDef);
        bodyFixture.setUserData(this);

        edgeShape.a();
    }

    @Override
    protected void initialize() {
        listeners.a(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onPreSolve(PhysicsBody actor1, PhysicsBody actor2, Contact contact, Manifold oldManifold) {
                float yNormal = oldManifold.a().x;
                // Reacts only when this value is -0.9 or less; other contacts are left as they
                // are.
                if (yNormal <= -0.9f) {
                    Player player = (Player) actor2;
                    // Vertical overlap of the two spans. Example: obstacle y 0 and height 110,
                    // player y 20 and height 60 give min(110, 80) - max(0, 20) = 60, so 60/60 = 1
                    // passes the 0.7 test.
                    float overlap = (Math.min(getY() + getHeight(), player.getY() + player.getHeight()) - Math.max(getY(), player.getY()));
                    if (overlap / player.getHeight() >= 0.7f || overlap / getHeight() >= 0.7f) {
                        if (player.isInvulnerable()) {
                            // Disabling the contact lets an invulnerable player pass through this
                            // frame instead of being blocked.
                            contact.setEnabled(false);
                        } else {
                            player.dieIfGrounded();
                        }
                    } else {
                        // With less than 70% overlap on both ratios, the player is only made to
                        // fall.
                        player.fallIfUnprotected();
                    }
                }
            }
        });
    }


    public void scheduleBreakApart() {
        // Wraps breakApart in a CallAction handed to e0, rather than calling it directly.
        e0(new CallAction() {
            @Override
            public void invoke() {
                breakApart();
            }
        });
    }

    public void breakApart() {
        v1(false);
        // The body is destroyed before the debris spawns; the debris reads only the actor's bounds
        // and stage.
        destroyBody();
        spawnDebris();
    }

    public void spawnDebris() {
        SoundManager.queueSound("mfx/stone_block.mp3");
        Actor template = GameUiUtils.loadImage("gfx/shitou2.png");
        // Ratio of obstacle area to one debris image's area; the template image is only measured.
        int cnt = (int) (getWidth() * getHeight() / (template.getWidth() * template.getHeight()));
        // Runs from cnt-2 to cnt+4, so it always makes six pieces whatever cnt is, each at a
        // random spot inside the bounds.
        for (int i = cnt - 2; i < cnt + 4; i++) {
            Actor debris = GameUiUtils.loadImage("gfx/shitou2.png");
            getStage().addActor(debris);
            debris.setPosition(getX() + RandomUtils.randomFloat(0, getWidth() - debris.getWidth())
                    , getY() + RandomUtils.randomFloat(0, getHeight() - debris.getHeight()));
            debris.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.E(new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }

        template = GameUiUtils.loadImage("gfx/shitou3.png");
        cnt = (int) (getWidth() * getHeight() / (template.getWidth() * template.getHeight()));
        for (int i = cnt - 2; i < cnt + 4; i++) {
            Actor debris = GameUiUtils.loadImage("gfx/shitou3.png");
            getStage().addActor(debris);
            debris.setPosition(getX() + RandomUtils.randomFloat(0, getWidth() - debris.getWidth())
                    , getY() + RandomUtils.randomFloat(0, getHeight() - debris.getHeight()));
            debris.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.E(
                    new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }
    }
}
