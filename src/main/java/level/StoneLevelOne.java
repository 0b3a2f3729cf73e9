/*
 * Larger stone block variant that adds a sprite and passes 220 and 110 to v1. Its createStones
 * spawns a third batch of shitou1 debris after the parent's two batches.
 */
package level;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import actions.Actions;
import actor.Actor;
import app.action.ProjectileAction;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import sprite.Sprite;

public class StoneLevelOne extends StoneBlockObstacle {
    Sprite stone;

    public StoneLevelOne(World world, m_2 spriteAtlas) {
        super(world, spriteAtlas);

        I1(stone = new Sprite(spriteAtlas));
        v1(220, 110);
        stone.p1(I0() / 2, -45, 4);
    }

    @Override
    public void createStones() {
        super.createStones();

        // This local shadows the Sprite field of the same name, so the field keeps the value set
        // in the constructor.
        Actor stone = SpriteFactory.createActor("gfx/shitou1.png");
        int count = (int)((I0() * w0()) / (stone.I0() * stone.w0()));
        // Like the parent's batches, this loop runs six times whatever count is; count 0, for
        // instance, takes i from -2 to 3.
        for (int i = (count - 2); i < (count + 4); i++) {
            stone = SpriteFactory.createActor("gfx/shitou1.png");
            z0().I1(stone);
            stone.o1(J0() + RandomUtils.randomFloat(0, I0() - stone.I0()), L0() + RandomUtils.randomFloat(0, w0() - stone.w0()));
            stone.i0(Actions.wrap(new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }
    }
}
