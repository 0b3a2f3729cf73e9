/*
 * A static sensor pickup that, when the player touches it, calls enterShip on the player and then
 * drops its own body and leaves the stage. The constructor sizes the actor and adds its picture,
 * initBody2 turns the inherited box fixture into a sensor, and initialize registers the contact
 * handler. Removal is queued as an action, so it runs on a later act call rather than inside the
 * contact callback.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;

public class BoatBonus extends ResponsiveActor {
    Image image;
    public BoatBonus(World world,TextureRegion atlas) {
        super(world,atlas);
        setSize(270,80);
        addActor(image = GameUiUtils.loadImage("append/chuan.png"));
        image.setPosition(-50, -15);

        type= PhysicType.Bonus;
    }
    
    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        // As a sensor the fixture reports contacts but never pushes the player.
        bodyFixture.setSensor(true);
    }
    
    @Override
    protected void initialize(){
    	listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody b1, PhysicsBody b2, Contact contact) {
                Player player = (Player) b2;
                player.enterShip();
                addAction(new CallAction() {
                    @Override
                    public void invoke() {
                        destroyBody();
                        remove();
                    }
                });
            }
        });
    }

    @Override
    public void reset(){
        super.reset();
    }
}
