/*
 * A moving leaf platform: a thin dynamic box with a looping spine animation on top. When the
 * player touches it, onLeaf is set, the Leaf effect is counted once per life, and the player's
 * state becomes onBigLeaf. While onLeaf holds, each frame gives the body a fixed rightward
 * velocity plus a vertical velocity that pulls it back toward startY. Touching a StagePhysic body
 * whose position is right of the leaf's x clears onLeaf and stops this drive. respawn resets both
 * flags.
 */
package app.level2;

import app.core.EffectAssets;
import app.core.EffectCache;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.sprite.Sprite;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.Player.PlayerState;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import geometry2.SpineActor;

public class MonkeyLeaf extends ObjectBase {
	SpineActor spineAnim;
	Sprite sprite;
	boolean onLeaf;
	 boolean leafCounted = false;
     boolean started=false;
	public MonkeyLeaf(World world, m_2 atlas) {
		super(world, atlas);
		// The box is 10 high and 20 narrower than the leaf sprite, and the sprite and animation
		// sit 20 below its middle.
		this.setSize((sprite = new Sprite(atlas)).getWidth()-20, 10);
		// 1 = center alignment
		sprite.setPositionAligned(getWidth()/2,getHeight()/2-20, 1);		
		physicType=PhysicObjectType.StagePhysic;
		addActor(spineAnim = EffectAssets.loadEffectInstance("spine/Monkey_haigui.json"));
		spineAnim.play(0,true);
		spineAnim.setPositionAligned(getWidth()/2,getHeight()/2-20, 1);	

}
	private void swayOnLeaf(float r){
		if(onLeaf){
			// Vertical velocity is proportional to the drift from the start height. If the leaf
			// has sunk 10 below startY, it is given an upward toWorld(10) this frame.
			float yVelo = UnitConverter.toWorld(startY- getY());
			body.setLinearVelocity(UnitConverter.toWorld(500), yVelo);
			
		}
		
	}
	@Override
	public void act(float delta){
		// The drive is re-applied every frame before super.act, so whatever collisions did to the
		// body's velocity is overwritten.
		swayOnLeaf(delta);
		super.act(delta);
	}
	@Override
	public void initBody2() {
         // started makes the (0, 30) offset apply only on the first body creation, not again on
         // respawn.
         if(!started){started=true;setOffset(0, 30);
        }
		super.initBody2();
		body.setType(BodyDef.BodyType.DynamicBody);
		fixture.setDensity(1000);
		// Zero damping means the velocity set in swayOnLeaf does not decay between frames.
		// resetMassData makes density 1000 take effect.
		body.setLinearDamping(0f);
		body.resetMassData();
	}
@Override
protected void onInit(){
	contactHandlers.add(new CollisionListener(PhysicObjectType.Player){		 
		boolean  touching=false;
		@Override
		public void beginContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){
			onLeaf=true; 
            // leafCounted lets the Leaf counter rise once per life, however many times the player
            // lands. respawn clears it.
            if (!leafCounted) {
                leafCounted = true;
                ++ EffectCache.sizes[BehaviorType.Leaf.ordinal()];
            }
			((Player)actorB).setState(PlayerState.onBigLeaf);
			
		}
		@Override
		public void endContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){
			touching=false;
			
		}	
		@Override
		public void preSolve(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact,Manifold oldManifold){
			// Contact with a dead player is disabled, so the player drops through the leaf.
			if(touching || ((Player)actorB).isDead()){contact.setEnabled(false);}
			
		}
	});	
	contactHandlers.add(new CollisionListener( PhysicObjectType.StagePhysic ){		 
		@Override
		public void beginContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){
			
			// Only a stage body whose position x is greater than the leaf's x stops it.
			if(actorB.getBody().getPosition().x>getX())
			onLeaf=false; 	
		}
	});	
		}
@Override
public void respawn(){
super.respawn();
// super.respawn moves the leaf back and rebuilds its body. The flags are then cleared so the leaf
// stays still until it is touched again.
onLeaf=false;
leafCounted = false;
}
}
