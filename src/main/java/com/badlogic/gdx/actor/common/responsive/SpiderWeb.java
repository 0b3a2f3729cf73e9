/*
 * A small static sensor web that traps the player: on first touch it plays a sound, hands itself
 * to player.grabSpiderNet, spawns a CavemanEnemy that rises from below into place, and then
 * retracts. Retracting queues body destruction and hiding as an action, and reset rebuilds the
 * body and shows the web again, so the same instance can be reused.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.actor.gameplay.enemy.CavemanEnemy;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class SpiderWeb extends ResponsiveActor{
    Image image;
    public SpiderWeb(World world,TextureRegion atlas) {
        super(world,atlas);
        setSize(25,30);
        addActor(image = new Image(atlas));
        // The picture is centred on the actor's left edge at half height, and setCenteredPosition
        // shifts x right by half the width to match.
        image.setPosition(0,getHeight()/2, Align.center);
    }

    @Override
    public void setCenteredPosition(float x, float y, float parentWidth, float parentHeight) {
        super.setCenteredPosition(x+ getWidth() /2, y, parentWidth, parentHeight);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        bodyFixture.setSensor(true);
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void initialize(){
    	listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody b1, PhysicsBody b2, Contact contact) {
                SoundManager.queueSound("mfx/zhizhuwang.mp3");
                Player player = (Player) b2;
                player.grabSpiderNet(SpiderWeb.this);
                Actor enemy = new CavemanEnemy(world);
                getParent().addActor(enemy);
                // The enemy starts 494 units right of the web with its top at y 0, just below the
                // bottom edge.
                enemy.setPosition(getX()+494,-enemy.getHeight());
                // It slides up to the web's height in 0.3 seconds and only then gets its physics
                // body, so it does not collide while rising.
                enemy.addAction(Actions.sequence(
                        Actions.moveTo(getX()+494,getY(),0.3f),
                        new CallAction(enemy){
                            @Override
                            public void invoke() {
                                ((CavemanEnemy)target).initBody2();
                            }
                        }
                ));
                retract();
            }
        });
    }

    @Override
    public TextureRegion getAtlas() {
        return atlas;
    }

    @Override
    public void reset() {
        initBody2();
        setVisible(true);
    }

    protected void retract() {
        addAction(new CallAction() {
            @Override
            public void invoke() {
                destroyBody();
                setVisible(false);
            }
        });
    }
}
