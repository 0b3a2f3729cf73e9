/*
 * A static sensor pickup, 225 by 130, that calls enterSubmarine on the player at first touch and
 * then removes itself. It keeps the base box fixture, made a sensor so the player passes through,
 * and centres its picture 5 units above the middle of the box. Destroying the body and removing
 * the actor are queued as an action, so they run on a later act call instead of inside the contact
 * callback.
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
import com.badlogic.gdx.utils.Align;

public class LargeBonus extends ResponsiveActor {
    Image image;
    public LargeBonus(World world,TextureRegion atlas) {
        super(world,atlas);
        setSize(225,130);
        addActor(image = new Image(atlas));
        image.setPosition(getWidth() / 2, getHeight() / 2+5, Align.center);
        type= PhysicType.Bonus;
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        bodyFixture.setSensor(true);
    }
    
    @Override
    protected void initialize(){
    	listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody b1, PhysicsBody b2, Contact contact) {
                // The cast relies on the dispatcher being registered for PhysicType.Player.
                Player player = (Player) b2;
                player.enterSubmarine();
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
    public void reset() {
        super.reset();
    }
}
