/*
 * A crate that waits until the player is within 800 units horizontally. It then becomes dynamic
 * and is driven straight down at a fixed speed until it touches stage ground, where it turns into
 * a static sensor. A player touch sets activated. On the next act the body is destroyed, the crate
 * tints and removes itself after 0.5 s, GetSupply is counted, and one weighted drop is made. The
 * large and small kinds differ in size, sprite offset, fall speed and weight table.
 */
package app.level2;

import app.action.Actions;
import app.action.ArcAction;
import app.core.EffectCache;
import app.core.PlayerSettings;
import app.core.SharedState;
import app.core.SoundManager;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.sprite.Sprite;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import app.util.WorldScale;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.BubbleFactory;
import game.entity.Player;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import geometry.Color;

public class RandomItemBlock extends ObjectBase {
    /**大木箱的权重*/
    private static final int[] BIG_DROP_WEIGHTS = {50, 35, 5, 5, 5};

    /**小木箱的权重*/
    private static final int[] SMALL_DROP_WEIGHTS = {80, 14, 2, 2, 2};
    private final Sprite sprite;
    private boolean activated;
	private final boolean large;

    /**
     * armed becomes true once the player is near and the body is switched to dynamic. landed is
     * set by ground contact, and both are reset in initBody2.
     */
    private boolean armed;
    private boolean landed;

    public RandomItemBlock(final World world,m_2 atlas, boolean large) {
        super(world, atlas);
        this.large = large;
        if (large) {
            setSize(75, 70);
        } else {
            setSize(50, 48);
        }
        sprite = new Sprite(atlas);
        addActor(sprite);
        // 4 = bottom alignment
        if(large){
            sprite.setPositionAligned(getWidth()/2+17, -10, 4);
        } else {
        sprite.setPositionAligned(getWidth()/2, -30, 4);
        }
    }
    /**
     * Only stage ground and the player collide with the crate, so it falls through other objects.
     */
    @Override public boolean shouldCollide(PhysicsActor other){ switch(other.getActor()){ case StageAirLandPhysic: case StagePhysic: case Player: return true; default: return false; } }
	@Override public void act(float delta){ super.act(delta); 
	
	// Activation is checked first, so a touched crate skips the arming, landing and falling
	// branches.
	if (activated) {
        if (body != null) {
            destroyBody();
            sprite.setOrigin(1);
            sprite.addAction(Actions.tint(0f, 0f, 0.5f, Color.BLACK));
            addAction(Actions.sequence(Actions.delay(0.5f),Actions.removeSelf()));
            ++ EffectCache.sizes[BehaviorType.GetSupply.ordinal()];
            dropRandomItem();
        }
    } else if (!armed) {
            // The distance is absolute, so a crate at x=2000 arms for any player x strictly
            // between 1200 and 2800, whether the player is ahead or behind.
            if (SharedState.app != null && Math.abs(getX() - SharedState.app.getX()) < 800) {
                armed = true;
                body.setType(BodyDef.BodyType.DynamicBody);
            }
        } else if (landed) {
            // The sensor check makes this conversion happen once. After that the crate only waits
            // to be touched.
            if (!fixture.isSensor()) {
                fixture.setSensor(true);
                body.setType(BodyDef.BodyType.StaticBody);
            }
        } else {
            // Every frame the velocity is forced to straight down, at 450 for the large kind or
            // 300 for the small, converted by WorldScale. This replaces any speed-up from gravity.
            float fall = WorldScale.toWorld(large?450:300);
            body.setLinearVelocity(0, -fall);
        }
    
      // This runs in every state, so a crate that falls past y=-100 without landing is removed.
      if (getY() < -100) {
            destroyBody();
            remove();
        } 
}
    @Override
    public void initBody2() {
        // Rebuilding the body puts the crate back in its static, waiting state.
        super.initBody2();
        armed = false;
        landed = false;
    }

    @Override
    protected void onInit(){ contactHandlers.add(new CollisionListener(PhysicObjectType.Player){
    	@Override public void beginContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){ 
    		// Only a flag is set here. Destroying the body and dropping the item happen in act,
    		// outside the physics callback.
    		activated = true; }
    	 });
    	contactHandlers.add(new CollisionListener(PhysicObjectType.StageAirLandPhysic, PhysicObjectType.StagePhysic){ 
        	// Velocity is zeroed at the moment of landing so the crate does not keep moving until
        	// act switches it to static.
        	@Override public void beginContact(PhysicsActor  actorA, PhysicsActor  actorB,Contact contact){ landed = true;
        	body.setLinearVelocity(0, 0); }
        	 }); 
    }

    @Override
    public void respawn() {
    }

    private void dropRandomItem() {
    	int type;
		// Index i of a table selects case i below. Both tables sum to 100: 50, 35, 5, 5, 5 for
		// large and 80, 14, 2, 2, 2 for small.
		if (large) {
        	type = RandomUtils.weightedIndex(BIG_DROP_WEIGHTS);
    	} else {
        	type = RandomUtils.weightedIndex(SMALL_DROP_WEIGHTS);
		}
        switch (type) {
            case 0 -> {
            	// Because the bound is drawn from 4 to 6, i = 0 to 3 always pass. Between 4 and 6
            	// bubbles are made, each scattered up to 20 units around the crate's centre.
            	float centerX = getX() + getWidth() / 2f;
        		float centerY = getY() + getHeight() / 2f;
        		
        		// 循环上限每次重新随机
        		for (int i = 0; i < RandomUtils.randomFloat(4, 6); i++) {
        		    float speed = RandomUtils.randomFloat(0.1f, 0.3f);
        		    float angle = 0;
        		    float spread = RandomUtils.randomFloat(200f, 300f);
        		    float scale = RandomUtils.randomFloat(0.5f, 1f);
        		    var create = BubbleFactory.create(speed, angle, spread, scale);
        		
        		    getParent().addActor(create);
        		    create.setPositionAligned(
        		            RandomUtils.randomFloat(-20f, 20f) + centerX,
        		            RandomUtils.randomFloat(-20f, 20f) + centerY,1
        		    );
        		}
            }
            case 1 -> {
            	spawnBananaEffect();
            }

            case 2 -> {spawnColorBananaEffect();

            }
            case 3 -> {
                // 护盾：吃一个蘑菇
                spawnShieldEffect();
            }
            case 4-> {
                spawnDoubleEffect();
            }
        }
    }
	/**
	 * Each drop helper follows the same steps. It adds an icon to the crate's parent at the
	 * crate's centre, gives it an action sequence that ends in removeSelf, then changes game state
	 * and queues a sound.
	 */
	private void spawnBananaEffect() {
		var bonus = SpriteFactory.createSprite("gfx/xiangjiaopi.png");
		
		getParent().addActor(bonus);
		bonus.setPositionAligned(getX()+getWidth()/2, getY()+getHeight()/2, 1);
		bonus.setOrigin(1);
		bonus.addAction(Actions.sequence(Actions.delay(0.1f),new ArcAction(RandomUtils.randomFloat(-10, -40),
                RandomUtils.randomFloat(20, 40),  -bonus.getHeight()*1.5f),Actions.removeSelf()));
		// The Banana counter and PlayerSettings.storage both grow by 10 per drop.
		EffectCache.sizes[BehaviorType.Banana.ordinal()]+=10;
		PlayerSettings.storage.add(10);
		SoundManager.queueSoundEffect("mfx/banana.mp3");
	}
	private void spawnDoubleEffect() {
		var bonus = SpriteFactory.createSprite("uinew/double-icon.png");
				getParent().addActor(bonus);
		bonus.setPositionAligned(getX()+getWidth()/2, getY()+getHeight()/2, 1);
		bonus.setOrigin(1);
		bonus. addAction(Actions.sequence(Actions.delay(0.1f),Actions.parallel(Actions.pulse(1.2f, 1.2f, .3f),Actions.fadeOut(.3f)),Actions.removeSelf()));
				// The double effect only sets these two PlayerSettings fields. Nothing is timed
				// here.
				PlayerSettings.volume=30f;
				PlayerSettings.ready=true;
				SoundManager.queueSoundEffect("mfx/banana.mp3");
	}
	private void spawnColorBananaEffect() {
		var bonus = SpriteFactory.createSprite("uinew/color-banana.png");
				getParent().addActor(bonus);
				bonus.setPositionAligned(getX()+getWidth()/2, getY()+getHeight()/2, 1);
				bonus.setOrigin(1);
				bonus. addAction(Actions.sequence(Actions.delay(0.1f),Actions.parallel(Actions.pulse(1.2f, 1.2f, .3f),Actions.fadeOut(.3f)),Actions.removeSelf()));
				SharedState.shared.add(1);
				SoundManager.queueSoundEffect("mfx/mushroom_appear.mp3");
	}
	private void spawnShieldEffect() {
		var bonus = SpriteFactory.createSprite("uinew/dunpai-icon.png");
				getParent().addActor(bonus);
				bonus.setPositionAligned(getX()+getWidth()/2, getY()+getHeight()/2, 1);
				bonus.setOrigin(1);
				bonus. addAction(Actions.sequence(Actions.delay(0.1f),Actions.parallel(Actions.pulse(1.2f, 1.2f, .3f),Actions.fadeOut(.3f)),Actions.removeSelf()));
				// If there is no player, the shield is not applied, but the icon and sound still
				// play.
				Player p = SharedState.app;
				if(p!=null){p.catchMushroom();}
				SoundManager.queueSoundEffect("mfx/mushroom_catch.mp3");
	}

}
