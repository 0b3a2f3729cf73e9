/*
 * Base for level objects: it holds the atlas, a start position and a default physicType of
 * Movable. initBody2 saves the current position as the start and builds a static box of the
 * actor's size, so size and position must be set before it runs. respawn moves the actor back to
 * that start and calls initBody2 again.
 */
package app.level2;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.PhysicActor;
import game.entity.physic.PhysicObjectType;

public class ObjectBase extends PhysicActor{
	protected float startX;
	protected float startY;
	protected m_2 atlas;	
	public ObjectBase(World world,m_2 atlas){
		super(world);
		this.atlas=atlas;
		physicType=PhysicObjectType.Movable;
	}
	@Override
	public void initBody2(){
		startX=getX();
		startY=getY();
		createBoxBody(getX(), getY(), getWidth(), getHeight());
		body.setType(BodyDef.BodyType.StaticBody);
	}
	public m_2 getAtlas(){
		return atlas;
	}
	public void respawn(){
		setPosition(startX, startY);
		initBody2();
	}
}
