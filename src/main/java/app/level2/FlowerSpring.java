/*
 * A static spring that bounces the player only when they come down onto it from above. The visible
 * sprite2 sets the actor's size and therefore the size of the inherited box body. The hidden
 * sprite is the squash image shown during a bounce. preSolve disables every other contact so the
 * player passes through. A valid beginContact plays the squash, counts JumpFlower and
 * TreadFlowers, and queues a velocity change on the player.
 */
package app.level2;

import app.action.Actions;
import app.action.CallAction;
import app.core.AchievementManager;
import app.core.EffectCache;
import app.core.SoundManager;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.sprite.Sprite;
import app.util.SpriteFactory;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import game.entity.Player;
import game.entity.Player.PlayerState;
import game.units.UnitConverter;
import com.badlogic.gdx.graphics.g2d.m_2;

public class FlowerSpring extends app.level2.ObjectBase{
	Sprite sprite,sprite2;
	public FlowerSpring(World world, m_2 atlas) {
		super(world, atlas);
		this.addActor(sprite=new Sprite(atlas));
		this.addActor(sprite2=SpriteFactory.createSprite("gfx/tantiaohua2.png"));
		// The box body that ObjectBase builds from getWidth and getHeight will match sprite2's
		// size.
		setSize(sprite2.getWidth(), sprite2.getHeight());
			// 4 = bottom alignment
			sprite.setPositionAligned(getWidth()/2, 0, 4);
		sprite.setVisible(false);
		 
	}
@Override
public void setBoundsFromCorner(float x,float y,float w,float h) {
	// x+w/2 becomes the actor's horizontal centre and y its bottom. w and h are otherwise ignored,
	// so the size set in the constructor is kept.
	setPositionAligned(x+w/2, y, 4);
}
@Override
public void initBody2() {
		super.initBody2();
		body.setType(BodyDef.BodyType.StaticBody);		
	}
@Override
protected void onInit(){
	contactHandlers.add(new CollisionListener(PhysicObjectType.Player){		 
		@Override
		public void beginContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){
			Player p =((Player)actorB);
			// The player must be moving down with lastY strictly above the top edge. For a flower
			// at y=200 with height 60, a lastY of 261 bounces and a lastY of 260 does not.
			if(p.getMovement().isDown() &&  p.getLastY()>getY()+getHeight()){
				sprite2.setVisible(false);
				sprite.setVisible(true);
				sprite.setOrigin(4);
				sprite.addAction(Actions.sequence(Actions.pulse(0.9f, 1.1f, 0.1f),Actions.pulse(1.2f, 0.8f, 0.2f),Actions.pulse(1f, 1f, 0.3f),Actions.visible(false)));
				// The 0.6 s delay equals the sum of the third pulse arguments (0.1+0.2+0.3), so
				// sprite2 comes back as the squash sequence hides sprite.
				sprite2.addAction(Actions.sequence(Actions.delay(0.6f),Actions.visible(true)));
				SoundManager.queueSoundEffect("mfx/snowman.mp3");
				++ EffectCache.sizes[BehaviorType.JumpFlower.ordinal()];
                AchievementManager.addProgress(AchievementManager.AchievementType.TreadFlowers,1);
				// The new velocity is set through an action on the player so it is applied outside
				// the contact callback. A jump-down landing gets 1800 converted to world units,
				// any other landing gets 1400, and horizontal velocity is set to 0 in both cases.
				p.addAction(new CallAction(){
					@Override
					public void run(){
						if(p.isJumpingDown()){
							p.landFromJumpDown();
							p.getBody2().setLinearVelocity(0, UnitConverter.toWorld(1800));
						} else {
							p.getBody2().setLinearVelocity(0, UnitConverter.toWorld(1400));
						}
						p.changeState(PlayerState.jumping);
				}});
			} else {
				
				contact.setEnabled(false);
			}
		
			
		}
		@Override
		public void preSolve(PhysicsActor  actorA,PhysicsActor  actorB,Contact contact,Manifold oldManifold){
				Player p =((Player)actorB);
				// The same test as in beginContact is applied at every step, so the player keeps
				// passing through when coming from the side or from below.
				if(!p.getMovement().isDown() || !(p.getLastY()>getY()+getHeight())){
					contact.setEnabled(false);}
		}
	});
	
}
}
