/*
 * A ledge that gives way under the player: its body is a single horizontal edge along the top, and
 * when the player lands on or just above it the platform waits 0.3 seconds, turns the edge into a
 * sensor and makes the body dynamic so the world moves it, with a sound. triggered blocks a second
 * sequence until one second after the drop. edgeFixture is shared between initBody2, which creates
 * it, and the delayed action, which changes it.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.physics.PhysicsUnits;

public class SlowPlatform extends ResponsiveActor {
    Image image;
    Fixture edgeFixture;
    boolean triggered;

    public SlowPlatform(World world,TextureRegion atlas) {
        super(world,atlas);
        type = PhysicType.StageAirLandPhysic;
        addActor(image = new Image(atlas));
        setSize(image.getWidth(),image.getHeight());
    }

    
    
    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        // The box fixture built by the base class is discarded; only the edge created below
        // collides.
        body.destroyFixture(bodyFixture);

        FixtureDef fixtureDef;
        EdgeShape shape;

        fixtureDef = new FixtureDef();
        shape = new EdgeShape();

        float rw = PhysicsUnits.toWorldUnits(getWidth())/2;
        // Adding 2 pixels to the height before halving puts the edge one pixel above half the
        // height, so for a 40-pixel image it sits 21 pixels above the body origin.
        float rh = PhysicsUnits.toWorldUnits(getHeight()+2)/2;
        shape.set(-rw,rh,rw,rh);
        // ghost vertices beyond both ends of the top edge
        shape.setVertex0(-rw*3,rh);
        // Ghost vertices at three times the half-width let a body sliding along the edge pass its
        // ends smoothly instead of catching on them.
        shape.setVertex3(rw*3,rh);
        fixtureDef.shape = shape;

        edgeFixture = body.createFixture(fixtureDef);
        edgeFixture.setUserData(this);
        // bodyFixture now points at the edge, so inherited code that uses it sees the live
        // fixture.
        bodyFixture = edgeFixture;
        // Box2D copies the shape into the fixture, so the native shape can be freed here.
        shape.dispose();
    }

    @Override
    protected void initialize(){
    	listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody b1, PhysicsBody b2, Contact contact) {
                // Proceeds only when b2's position f() is at or above the platform top, or less
                // than one unit below it.
                if (b2.getCategory()==PhysicType.Player&& (b2.getPosition().f() >= SlowPlatform.this.getY() + SlowPlatform.this.getHeight() || SlowPlatform.this.getY() + SlowPlatform.this.getHeight() - b2.getPosition().f() < 1)) {
                    if (!triggered){
                        triggered = true;
                        addAction(Actions.sequence(
                                Actions.delay(0.3f),
                                new CallAction(){
                                    @Override
                                    public void invoke() {
                                    	edgeFixture.setSensor(true);
                                        body.setType(BodyDef.BodyType.DynamicBody);
                                        SoundManager.queueSound("mfx/slow.mp3");
                                    }
                                },
                                Actions.delay(1),
                                new CallAction(){
                                    @Override
                                    public void invoke() {
                                        triggered = false;
                                    }
                                }
                        ));
                    }
                }
            }
        });
    }
}
