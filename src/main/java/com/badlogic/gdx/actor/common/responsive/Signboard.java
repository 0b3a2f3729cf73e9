/*
 * A static sensor that calls startBlanket on the player at first touch and then hides instead of
 * leaving the stage. vanish queues the body destruction and hiding as an action, so they run on a
 * later act call. reset rebuilds the body and shows the sign again without moving it, since the
 * base initBody2 then records the current position as the new start.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class Signboard extends ResponsiveActor {
    Image image;
    public Signboard(World world, TextureRegion atlas) {
        super(world, atlas);
        addActor(image = new Image(atlas));
        // The size is set before the picture is placed, so its centre is computed from 170 by 45
        // rather than zero.
        setSize(170, 45);
        image.setPosition(getWidth() / 2, getHeight() / 2+5, Align.center);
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
                Player player = (Player) b2;
                player.startBlanket();
                vanish();
            }
        });
	}
    
    @Override
    public void reset() {
        initBody2();
        setVisible(true);
    }

    public void vanish() {
        addAction(new CallAction() {
            @Override
            public void invoke() {
                destroyBody();
                setVisible(false);
            }
        });
    }
}
