/*
 * A round static sensor pickup that calls launchRocket on the player at first touch and then
 * removes itself. Unlike the base class it builds a circle fixture instead of a box, with radius
 * half the width, 70 for the 140 by 140 size. The handler casts b2 to Player because the
 * dispatcher is registered for PhysicType.Player.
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

public class CircleBonus extends ResponsiveActor {
    Image image;
    public CircleBonus(World world,TextureRegion atlas) {
        super(world,atlas);
        setSize(140, 140);
        addActor(image = new Image(atlas));
        image.setPosition(getWidth() / 2, getHeight() / 2+5, Align.center);
        type= PhysicType.Bonus;
    }

    @Override
    public void initBody2() {
        // This override does not call the base initBody2, so it must record the start position
        // itself for reset to use.
        startX = getX();
        startY = getY();
        addCircleFixture(getX(), getY(), getWidth()/2);
        body.setType(BodyDef.BodyType.StaticBody);
        bodyFixture.setSensor(true);
    }

    @Override
    protected void initialize(){
    	listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody b1, PhysicsBody b2, Contact contact) {
                Player player = (Player) b2;
                player.launchRocket();
                addAction(new CallAction() {
                    @Override
                    public void invoke() {
                        // Destroying the body and removing the actor are deferred into an action,
                        // so they run on a later act call rather than during contact handling.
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
