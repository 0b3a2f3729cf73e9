/*
 * A chest that opens once, when the player comes near. It scatters 5 to 15 bubble effects around
 * its centre and starts its one-shot open animation. If weights were given through setItems, it
 * also picks a reward by weighted index, builds that collect item through StageBuilder, and lifts
 * it 288 units over 0.72 s on a kinematic body. The chest's own body is the inherited box, made a
 * static sensor.
 */
package app.level2;

import app.action.Actions;
import app.core.SharedState;
import app.level.StageBuilder;
import app.sprite.AnimatedSprite;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.BubbleFactory;
import game.entity.physic.BananaType;
import game.entity.physic.PhysicObjectType;

public class ItemBox extends ObjectBase {
int[] items;
 AnimatedSprite animation;
 boolean triggered;
public ItemBox(World world, m_2 atlas) {
	super(world, atlas);
	setSize(122, 87);
	animation=SpriteFactory.createAnimation("append/baoxiang%d.png", 1, 8, 0.08f);
			animation.setLooping(false);
			animation.setFlipped(false);
// The animation is set to play once and is held until spawnItems starts it.
animation.setPlaying(false);
	addActor(animation);
	// 4 = bottom alignment
	animation.setPositionAligned(getWidth()/2, 0, 4);
 physicType=PhysicObjectType.Bonus;

}

private void spawnItems(){
	if (getParent() == null) {
		// With no parent, the method returns before the animation starts. triggered is already
		// true by then, so the chest will not try again.
		System.out.println("ItemBox parent is Null!!");
	    return;
	}
	
	float centerX = getX() + getWidth() / 2f;
	float centerY = getY() + getHeight() / 2f;
	
	// The loop runs while i < count, so it rounds up. For example, a count of 7.3 gives 8 bubbles,
	// for i = 0 to 7.
	float count = RandomUtils.randomFloat(5, 15);
	for (int i = 0; i < count; i++) {
	    float speed = RandomUtils.randomFloat(0.2f, 0.4f);
	    float angle = 0;
	    float spread = RandomUtils.randomFloat(200f, 300f);
	    float scale = RandomUtils.randomFloat(0.5f, 2f);
	    var create = BubbleFactory.create(speed, angle, spread, scale);
	
	    getParent().addActor(create);
	    create.setPositionAligned(
	            RandomUtils.randomFloat(-40f, 40f) + centerX,
	            RandomUtils.randomFloat(-10f, 10f) + centerY,1
	    );
	}
	 // The animation starts before the items check, so a chest with no items configured still
	 // opens, only empty.
	 animation.setPlaying(true);
	if (items == null) {
	    System.out.println("ItemBox 未配置内容！");
	    return;
	}
	
	// The returned index is mapped as follows: 0 gives Magnet, 1 gives SuperShield, and any other
	// value gives ColorfulBanana. Each is passed to StageBuilder as ordinal+1.
	int weightedIndex = RandomUtils.weightedIndex(items);
	
	int index;
	switch (weightedIndex) {
	    case 0:
	        index = BananaType.Magnet.ordinal() + 1;
	        break;
	    case 1:
	        index = BananaType.SuperShield.ordinal() + 1;
	        break;
	    default:
	        index = BananaType.ColorfulBanana.ordinal() + 1;
	        break;
	}
	
	// 现在用 index 去创建奖励物品
	var item = StageBuilder.createCollectItemType(world,index );
	getParent().addActor(item);
	SpriteFactory.attachTo(item, this);
	// The item must be added and attached before initBody2, and its body exists only after that
	// call, so getBody2 must come later. A kinematic body is not affected by gravity.
	item.initBody2();
	item.setFollowBody(false);
	item.getBody2().setType(BodyDef.BodyType.KinematicBody);
	item.setVelocityDriven(true);
	item.addAction(Actions.moveBy(0, 288,0.72f));
	item.setItemBox(true);
	
}
/**
 * These weights are read only when the chest opens. If this is not called, items stays null.
 */
public void setItems(int[] items){
	this.items=items;
}
@Override
public void setBoundsFromCorner(float x,float y,float w,float h) {
	// The corner point is turned into a bottom-centre anchor, with the actor's size left as it is.
	setPositionAligned(x+w/2, y, 4);
}
@Override
public void act(float delta) {
	super.act(delta);
	// Take a player at x=1000 with width 100 and a chest at x=1700: 1700 - 1000 + 50 = 750, which
	// is below 800, so the chest opens.
	if (SharedState.app !=null  && !triggered && getX() - SharedState.app.getX()+SharedState.app.getWidth()/2 < 800) {
	    triggered = true;
	    spawnItems();
	}
}
@Override
public void initBody2() {
	super.initBody2();
	body.setType(BodyDef.BodyType.StaticBody);
	fixture.setSensor(true);
}
}
