/*
 * A torch flame that acts as a static sensor: it never blocks anything, and a player who touches
 * it has enterPipe called. The constructor builds a nine-frame looping animation at 0.08 seconds
 * per frame, which stays stopped. The animation is centred 3 pixels right of and 9 pixels above
 * the middle of the 45x60 actor.
 */
package app.level2;

import animation.AnimatedSprite;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import app.util.SpriteFactory;
import app.util.ParseUtils;
import collection.ArrayList2;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;

public class FlameSprite extends ObjectBase {
    AnimatedSprite animation;

    public FlameSprite(World world, TextureRegion region) {
        super(world, region);
        physicType = PhysicObjectType.StageAirLandPhysic;
        setSize(45, 60);

        ArrayList2<TextureRegion> regions = new ArrayList2<>();

        // Frames 1 to 9 of the flame images, loaded in order.
        for (int i = 1; i <= 9; i++) {
            regions.add(SpriteFactory.createRegion(ParseUtils.format("gfx/huoba_h%d.png", i)));
        }

        animation = new AnimatedSprite();

        animation.setFrames(regions, 0.08f);

        addActor(animation);

        animation.setLooping(true);

        animation.setPlaying(false);
        animation.setPositionAligned(getWidth() / 2f + 3, getHeight() / 2f + 9, Align.center);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        // As a sensor the fixture reports player contact without a physical response.
        fixture.setSensor(true);
        // Static, so the flame stays where it was placed.
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                ((Player) other).enterPipe();
            }
        });
    }
}
