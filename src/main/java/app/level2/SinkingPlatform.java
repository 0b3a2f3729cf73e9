/*
 * A platform that sinks when stood on. Its static body carries one top edge in place of the
 * parent's fixture. When a player contact begins at or just below the top, a sequence waits 0.3
 * seconds and turns the edge into a sensor. It makes the body dynamic so the platform falls
 * without holding the player, and plays a sound. After one more second the sequence clears the
 * triggered flag. That flag is shared between the contact listener and this sequence.
 */
package app.level2;

import actions.Actions;
import app.action.CallAction;
import app.core.SoundManager;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import widget.Sprite;

public class SinkingPlatform extends ObjectBase {
    Sprite sprite;
    /**
     * The top edge that replaces the parent's fixture; it is also stored back into fixture.
     */
    Fixture fixture2;
    boolean triggered;

    public SinkingPlatform(World world, TextureRegion textureRegion) {
        super(world, textureRegion);
        physicType = PhysicObjectType.StageAirLandPhysic;
        addActor(sprite = new Sprite(textureRegion));
        setSize(sprite.getWidth(), sprite.getHeight());
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        // The parent's default fixture is removed so the edge is the only collision shape.
        body.destroyFixture(fixture);

        FixtureDef fixture = new FixtureDef();
        EdgeShape shape = new EdgeShape();
        // Same top-edge layout as the breakable wood box: full width, set 2 pixels above the
        // sprite's top.
        float e = UnitConverter.toWorld(getWidth())/2f;
        float v = UnitConverter.toWorld(getHeight()+2f)/2f;
        shape.set(-e, v, e, v);
        shape.i(-e*3f, v);
        shape.j(e*3f, v);
        fixture.shape = shape;
        fixture2 = body.createFixture(fixture);
        fixture2.setUserData(this);
        this.fixture = fixture2;
        shape.a();
    }

    @Override
    protected void onInit() {

        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                // On top means the body value is at or above the platform's top, or less than 1
                // pixel below it; with the top at y 200, values of 200.5 and 199.5 pass and 198
                // does not.
                boolean onTop = other.getActor() == PhysicObjectType.Player &&
                        (other.getBody().f() >= SinkingPlatform.this.getY() + SinkingPlatform.this.getHeight() || SinkingPlatform.this.getY() + SinkingPlatform.this.getHeight() - other.getBody().f() < 1f);
                // triggered keeps a second sequence from starting while one runs.
                if (onTop && !triggered) {
                    triggered = true;
                    addAction(Actions.sequence(Actions.delay(0.3f), new CallAction() {
                        @Override
                        public void run() {
                            // The edge becomes a sensor first, so it stops supporting the player
                            // as the body turns dynamic and falls.
                            fixture2.setSensor(true);
                            body.setType(BodyDef.BodyType.DynamicBody);
                            SoundManager.queueSoundEffect("mfx/slow.mp3");
                        }
                    }, Actions.delay(1f), new CallAction() {
                        @Override
                        public void run() {
                            // Clearing the flag one second later allows another sequence on a
                            // later contact.
                            triggered = false;
                        }
                    }));
                }
            }
        });
    }
}
