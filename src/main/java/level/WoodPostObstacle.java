/*
 * Obstacle variant that adds a sprite and passes 52 and 76 to v1. Its createStones replaces the
 * parent's debris without calling it: it queues the hit_block sound and spawns mutou2 and mutou3
 * pieces with random offsets and ProjectileAction values.
 */
package level;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.World;

import actions.Actions;
import actor.Actor;
import app.action.ProjectileAction;
import app.core.SoundManager;
import app.util.RandomUtils;
import app.util.SpriteFactory;
import sprite.Sprite;

public class WoodPostObstacle extends StoneBlockObstacle {
    Sprite sprite;

    public WoodPostObstacle(World world, m_2 spriteAtlas) {
        super(world, spriteAtlas);

        I1(sprite = new Sprite(spriteAtlas));
        v1(52, 76);
        sprite.p1(I0() / 2, -40, 4);
    }

    @Override
    public void createStones() {
        SoundManager.queueSoundEffect("mfx/hit_block.mp3");
        Actor stone = SpriteFactory.createActor("gfx/mutou2.png");
        // count comes from the mutou2 piece's size and also bounds the mutou3 loop below.
        int count = (int)((I0() * w0()) / (stone.I0() * stone.w0()));
        for (int i = (count - 2); i < (count + 4); i++) {
            stone = SpriteFactory.createActor("gfx/mutou2.png");
            z0().I1(stone);
            stone.o1(J0() + RandomUtils.randomFloat(0, I0() - stone.I0()), L0() + RandomUtils.randomFloat(0, w0() - stone.w0()));
            stone.i0(Actions.wrap(new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }
        // Unlike the first loop's fixed six iterations, this one runs count+2 times, e.g. 5 pieces
        // for count 3 and 2 for count 0.
        for (int i = 4; i < (count + 6); i++) {
            stone = SpriteFactory.createActor("gfx/mutou3.png");
            z0().I1(stone);
            stone.o1(J0() + RandomUtils.randomFloat(0, I0() - stone.I0()), L0() + RandomUtils.randomFloat(0, w0() - stone.w0()));
            stone.i0(Actions.wrap(new ProjectileAction(RandomUtils.randomFloat(10, 30), RandomUtils.randomFloat(10, 30))));
        }
    }
}
