/*
 * A fountain with a three-frame looping water animation and a particle effect. The base fixture is
 * a sensor. A second edge fixture along the top, tagged as StageAirLandPhysic, is where players
 * land. Whenever a running player touches that edge during preSolve, the JumpWater counter and
 * TreadFountains achievement each go up by one, a sound plays, the jump count is reset to 0 and
 * player.jump() is called.
 */
package app.level2;

import app.core.AchievementManager;
import app.core.EffectAssets;
import app.core.EffectCache;
import app.core.SoundManager;
import app.util.ParseUtils;
import app.util.SpriteFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import game.entity.Player;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import game.units.UnitConverter;
import geometry.Bounds;
import ui.groups.TransformGroup;
import collection.ArrayList2;
import anim.AnimatedSprite;

public class WaterFountain extends ObjectBase {
    /** 喷水动画 - 3帧循环 */
    AnimatedSprite fountainAnim;
    Fixture waterFixture;

    public WaterFountain(World world, TextureRegion reference) {
        super(world, reference);

        // 加载3帧喷水纹理
        ArrayList2<TextureRegion> frames = new ArrayList2<>();
        // Frames shuizhu1 to shuizhu3 are loaded in order and each shown for 0.07 s.
        for (int i = 1; i <= 3; i++) {
            frames.add(SpriteFactory.getRegion(ParseUtils.format("gfx/shuizhu%d.png", i)));
        }
        fountainAnim = new AnimatedSprite();
        fountainAnim.setFrames(frames, 0.07f);
        fountainAnim.setLooping(true);
        fountainAnim.setPaused(false);
        addActor(fountainAnim);

        // 粒子特效
        TransformGroup particleEffect = EffectAssets.loadParticle("particles/shuizhu");
        addActor(particleEffect);
        particleEffect.start();

        // The size is set before the particle is positioned, so it is centred using 65×80, which
        // puts it at (32.5, 60).
        setSize(65, 80);

        // 粒子效果居中显示
        particleEffect.setPosition(getWidth() / 2, getHeight() / 2 + 20, 1);
    }

    @Override
    public void setBoundsFromCorner(float x, float y, float width, float height) {
        // The anchor point (x + width/2, y) is placed with alignment 4. The height argument is not
        // used.
        setPosition(x + width / 2, y, 4);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        fixture.setSensor(true);

        FixtureDef fixtureDef = new FixtureDef();
        EdgeShape edgeShape = new EdgeShape();
        // w and h are half-extents in world units. Using height + 2 puts the edge half of 82 px,
        // i.e. 41 px, above the body origin for an 80 px fountain.
        float w = UnitConverter.toWorld(getWidth()) / 2f;
        float h = UnitConverter.toWorld(getHeight() + 2) / 2f;
        edgeShape.set(-w, h, w, h);

        float poolY = h;
        // i and j are given points three half-widths to each side, at the same height as the edge.
        edgeShape.i(-w * 3, poolY);
        edgeShape.j(w * 3, poolY);

        fixtureDef.shape = edgeShape;
        waterFixture = body.createFixture(fixtureDef);
        waterFixture.setUserData(new app.progress.ContactHandler(
                PhysicObjectType.StageAirLandPhysic, new Bounds(getX(), getY() + getHeight() + 1, getWidth(), 0)) {

        @Override
        public void preSolve(app.progress.PhysicsActor a, Contact contact, Manifold oldManifold) {
            if (a.getPhysicType() == PhysicObjectType.Player) {
                Player player = (Player) a;
                // Only the running state triggers the jump, and it fires on every preSolve in
                // which that holds. The jump count is reset before jump() is called.
                if (player.getState() == Player.PlayerState.running) {
                    EffectCache.sizes[BehaviorType.JumpWater.ordinal()] += 1;
                    AchievementManager.add(AchievementManager.AchievementType.TreadFountains, 1);
                    SoundManager.play("mfx/caishuisheng.mp3");
                    player.getMotion().setJumpCount(0);
                    player.jump();
                }
            }
        }
    });
        edgeShape.a();
    }
}
