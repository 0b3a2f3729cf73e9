/*
 * Static obstacle of type Obstacle. initBody2 builds a static box body plus two edge fixtures: a
 * landing edge tagged with a ContactHandler, and a side edge carrying this actor. onInit registers
 * a player rule that disables the contact for a flying player or calls checkDeath when the overlap
 * is large, and otherwise calls attackIfGrounded. restart, called directly or through
 * scheduleRestart, calls z1(false), destroys the body and spawns debris actors that subclasses may
 * override.
 */
package level;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;

import actions.Actions;
import actor.Actor;
import app.action.CallAction;
import app.action.ProjectileAction;
import app.core.SoundManager;
import app.progress.CollisionListener;
import app.progress.ContactHandler;
import app.progress.PhysicObject;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import game.entity.PhysicActor;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import geometry.Bounds;

public class StoneBlockObstacle extends PhysicActor {
    Fixture fixture3;

    public StoneBlockObstacle(World world, m_2 spriteAtlas) {
        super(world);
        physicType = PhysicObjectType.Obstacle;
    }

    public void createStones() {
        SoundManager.queueSoundEffect("mfx/stone_block.mp3");
        Actor stone = SpriteFactory.createActor("gfx/shitou2.png");
        // count is this obstacle's I0()*w0() divided by the piece's, truncated; it only shifts the
        // loop bounds, so the loop always runs six times.
        int count = (int)((I0() * w0()) / (stone.I0() * stone.w0()));
        for (int i = (count - 2); i < (count + 4); i++) {
            stone = SpriteFactory.createActor("gfx/shitou2.png");
            z0().I1(stone);
            // Each piece starts at a random offset from J0() and L0(), kept within this obstacle's
            // span by subtracting the piece's own I0() and w0().
            stone.o1(J0() + RandomUtils.randomFloat(0, I0() - stone.I0()), L0() + RandomUtils.randomFloat(0, w0() - stone.w0()));
            // Both ProjectileAction values are drawn from 10 to 30, so each piece gets its own
            // random pair.
            stone.i0(Actions.wrap(new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }

        // A second batch of six uses the shitou3 image, with count recomputed from that image's
        // size.
        stone = SpriteFactory.createActor("gfx/shitou3.png");
        count = (int)((I0() * w0()) / (stone.I0() * stone.w0()));
        for (int i = (count - 2); i < (count + 4); i++) {
            stone = SpriteFactory.createActor("gfx/shitou3.png");
            z0().I1(stone);
            stone.o1(J0() + RandomUtils.randomFloat(0, I0() - stone.I0()), L0() + RandomUtils.randomFloat(0, w0() - stone.w0()));
            stone.i0(Actions.wrap(new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }
    }

    @Override
    public void initBody2() {
        createBoxBody(J0(), L0(), I0(), w0());
        body.z(BodyDef.BodyType.StaticBody);
        body.b(fixture);

        FixtureDef fixtureDef = new FixtureDef();
        EdgeShape shape = new EdgeShape();

    	// hh is built from w0() plus 2 before conversion, while hd uses I0() alone.
    	float hd = UnitConverter.toWorldUnits(I0()) / 2.0F;
    	float hh = UnitConverter.toWorldUnits(w0() + 2.0F) / 2.0F;
        // Edge along the upper side, used as landing surface
        shape.set(-hd, hh, hd, hh);
    	shape.i(-hd * 3, hh);
    	shape.j(hd * 3, hh);
    	fixtureDef.shape = shape;
        fixture3 = body.a(fixtureDef);
        fixture3.setUserData(new ContactHandler(PhysicObjectType.StageAirLandPhysic, new Bounds(J0(), L0() + w0(), I0(), 0)));
        fixture = fixture3;
        
        // Edge along the left side
        shape.set(-hd, -hh, -hd, hh);
        shape.g(false);
        shape.h(false);
        // fixture is overwritten here, so after initBody2 it refers to the side edge carrying this
        // actor, while fixture3 keeps the landing edge.
        fixture = body.a(fixtureDef);
        fixture.setUserData(this);

        shape.a();
    }

    @Override
    protected void onInit() {
        contactHandlers.a(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void preSolve(PhysicObject contactObject, PhysicObject containObject, Contact contact, Manifold oldManifold) {
                // Only contacts whose oldManifold.a().b is at most -0.9 are handled; others pass
                // through unchanged.
                if (oldManifold.a().b <= -0.9f) {
                    Player player = (Player)containObject;

                    // Overlap of the two L0() to L0()+w0() spans: obstacle 100 to 170 and player
                    // 150 to 200 give 170 minus 150, or 20, so the ratios are 0.4 and about 0.29
                    // and attackIfGrounded runs.
                    float overlap = Math.min(StoneBlockObstacle.this.L0() + StoneBlockObstacle.this.w0(), player.L0() + player.w0())
                            - Math.max(StoneBlockObstacle.this.L0(), player.L0());

                    // Either ratio reaching 0.7 counts as a full hit: a flying player passes with
                    // the contact disabled for this step, and any other player gets checkDeath.
                    if ((overlap / player.w0() >= 0.7f) || (overlap / StoneBlockObstacle.this.w0() >= 0.7f)) {
                        if (player.isFlying()) {
                            contact.setEnabled(false);
                        } else {
                            player.checkDeath();
                        }
                    } else {
                        player.attackIfGrounded();
                    }
                }
            }
        });
    }

    public void scheduleRestart() {
        // restart is wrapped in a CallAction handed to i0 instead of being called directly.
        i0(new CallAction() {
            @Override
            public void run() {
                StoneBlockObstacle.this.restart();
            }
        });
    }

    public void restart() {
        z1(false);

        destroyBody();
        createStones();
    }
}
