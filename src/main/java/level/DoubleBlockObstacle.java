/*
 * Stone block variant that adds a SpriteFactory group and a sprite, passes 85 and 70 to v1, and
 * gives both children the same p1 placement at half of I0().
 */
package level;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import actor.ActorGroup;
import app.util.SpriteFactory;
import sprite.Sprite;

public class DoubleBlockObstacle extends StoneBlockObstacle {
	ActorGroup block;
	Sprite sprite;

	public DoubleBlockObstacle(World world, m_2 spriteAtlas) {
		super(world, spriteAtlas);

		block = SpriteFactory.createGroup();
		block.v1(85, 70);
		I1(block);
		SpriteFactory.setupGroup(block);
		
		I1(sprite = new Sprite(spriteAtlas));
		v1(85, 70);
		sprite.p1(I0() / 2, -15, 4);
		block.p1(I0() / 2, -15, 4);
	}
}
