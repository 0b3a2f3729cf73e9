/*
 * A falling, spinning boulder. act checks the global player each frame until the player's x passes
 * a point 1000 units left of the stone, then sets falling; from then on the image rotation follows
 * the body's angle and the body is kept spinning. The body is a heavy circle, and canCollideWith
 * accepts only the player and the two stage categories; player contacts are disabled but call
 * tryEnterPipe, and StageAirLandPhysic contacts are disabled when the other body is above the
 * stone's middle. dropStone knocks the stone away in a parabola, and reset restores the start
 * state.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.action.ParabolaAction;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;

public class StoneDropper extends ResponsiveActor {
    Image image;
    boolean falling;


    public StoneDropper(World world,TextureRegion atlas) {
        super(world,atlas);
        addActor(image = new Image(atlas));
        setSize(85,85);
        image.setPosition(getWidth()/2,getHeight()/2, Align.center);
        image.setOrigin(Align.center);
    }


    private void detectPlayer(){
        Actor playerActor = GameState.player;
        // For a stone at x 3000, a player at x 2100 passes the test, since 2100 > 2000, and the
        // fall starts.
        if(playerActor != null&&playerActor.getX() > getX() - 1000)
        {
            falling = true;
            SoundManager.queueSound("mfx/gunshi.mp3");
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body!=null){
            if (falling){
                image.setRotation(body.getAngle()* MathUtils.radiansToDegrees);
                // Setting the angular velocity again every frame keeps the spin at 30 radians per
                // second whatever contacts do to it.
                body.setAngularVelocity(30);
            } else {
                detectPlayer();
            }
        }
    }

    @Override
    public boolean canCollideWith(PhysicsBody physicsBody) {
        switch (physicsBody.getCategory()){
            case Player:
            case StageAirLandPhysic:
            case StagePhysic:
                return true;
        }
        return false;
    }

    @Override
    public void initBody2() {
        startX = getX();
        startY = getY();
        // The circle is centred on the actor, at x and y plus half the size, with radius 42.5 for
        // the 85 by 85 size.
        addCircleFixture(getX() + getWidth() / 2, getY() + getHeight() / 2, getWidth()/2);
        bodyFixture.setDensity(100);
        // Box2D does not update the mass when density changes, so resetMassData is needed for the
        // density of 100 to take effect.
        body.resetMassData();
    }
    
    @Override
    protected void initialize(){
    	listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onPreSolve(PhysicsBody b1, PhysicsBody b2, Contact contact, Manifold oldManifold) {
                Player player = (Player) b2;
                if (!player.isInvulnerable()){
                    player.tryEnterPipe();
                }
                // Every player contact is disabled, so the stone passes through the player instead
                // of pushing it.
                contact.setEnabled(false);
            }
        });
    	
    	listeners.add(new ContactDispatcher(PhysicType.StageAirLandPhysic) {
            @Override
            public void onPreSolve(PhysicsBody b1, PhysicsBody b2, Contact contact, Manifold oldManifold) {
                if (b2.getPosition().y > getY()+getHeight()/2){
                    contact.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void reset() {
        i0();
        // The old body is destroyed before initBody2 builds fixtures again at the start position.
        destroyBody();
        falling = false;

        setPosition(startX,startY);
        initBody2();
    }

    public void dropStone(){
        SoundManager.queueSound("mfx/zhuangjishitou.mp3");
        addAction(new CallAction() {
            @Override
            public void invoke() {
                destroyBody();
                setOrigin(Align.center);
                addAction(new ParabolaAction(
                        RandomUtils.randomFloat(10, 30),
                        RandomUtils.randomFloat(20, 40),
                        -getHeight()*1.5f
                ));
            }
        });
    }
}
