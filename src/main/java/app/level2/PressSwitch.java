/*
 * A switch plate that lies as a static sensor. When the player touches it, the player starts
 * blanket flight, and the switch queues removal of its own body and hides itself. Respawn rebuilds
 * the body and shows the plate again, so it can be pressed again.
 */
package app.level2;

import app.action.CallAction;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;
import widget.Sprite;

public class PressSwitch extends ObjectBase {
    Sprite sprite;

    public PressSwitch(World world, TextureRegion res) {
        super(world, res);
        addActor(sprite = new Sprite(res));
        setSize(170, 45);
        sprite.setPositionAligned(getWidth() / 2f, getHeight() / 2f + 5, Align.center);
    }

    public void triggerPress() {
        // Removal is queued as an action instead of being done inside the contact callback, where
        // Box2D does not allow destroying bodies.
        addAction(new CallAction() {
            @Override
            public void run() {
                destroyBody();
                setVisible(false);
            }
        });
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        // The sensor lets the player cross the plate while still reporting the touch.
        fixture.setSensor(true);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                Player player = (Player) other;
                player.startBlanketFlight();
                triggerPress();
            }
        });
    }

    @Override
    public void respawn() {
        // The body is rebuilt before the plate is shown again.
        initBody2();
        setVisible(true);
    }
}
