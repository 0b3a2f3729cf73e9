/*
 * Stone block variant that only adds a sprite, passes 75 and 110 to v1, and places the sprite with
 * p1 at half of I0().
 */
package level;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import sprite.Sprite;

public class WideObstacle extends StoneBlockObstacle {
    Sprite sprite;

    public WideObstacle(World world, m_2 spriteAtlas) {
        super(world, spriteAtlas);

        I1(sprite = new Sprite(spriteAtlas));
        v1(75, 110);
        sprite.p1(I0() / 2, -15, 4);
    }
}
