/*
 * A trap that hangs as a static circle body until the player's right edge comes within 528 pixels
 * of its left side, then turns dynamic so physics drops it. Each act checks the trigger. Once the
 * trap is at or below y -200, each act also marks it fallen and queues removal of its body. Player
 * contacts are always disabled. A player who is not flying gets onTap when a contact begins before
 * the fall. Respawn does nothing unless the trap has been triggered or has fallen; otherwise it
 * returns the trap to its recorded start.
 */
package app.level2;

import actor.GameActor;
import app.action.CallAction;
import app.core.SharedState;
import app.progress.CollisionListener;
import app.progress.PhysicsActor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import game.entity.Player;
import game.entity.physic.PhysicObjectType;
import widget.Sprite;

public class FallingTrap extends ObjectBase {
    /**
     * Set once the trap reaches y -200; it stops trigger checks and player reactions.
     */
    boolean fallen;
    Sprite sprite;
    /**
     * Set when the player comes in range, so the body type is switched only once.
     */
    boolean triggered;

    public FallingTrap(World world, TextureRegion textureRegion) {
        super(world, textureRegion);
        addActor(sprite = new Sprite(textureRegion));
        setSize(90f, 90f);
        sprite.setPositionAligned(getWidth() / 2f, getHeight() / 2f, Align.center);
        sprite.setFrame(1);
    }

    private void checkTrigger() {
        if (triggered || fallen) return;

        GameActor player = SharedState.app;

        if (player == null) return;

        // Example: a player at x 300 that is 60 wide has a right edge of 360, which triggers any
        // trap whose x is below 888.
        float playerRight = player.getX() + SharedState.app.getWidth();

        // 玩家进入前方 528 像素
        if (playerRight > getX() - 528f) {
            // With no body the type switch is skipped, but the trap is still marked triggered.
            if(body != null) {
                if (body.getType() != BodyDef.BodyType.DynamicBody) {
                    body.setType(BodyDef.BodyType.DynamicBody);
                }
            }

            triggered = true;
        }
    }

    public void fall() {
        // Set at once so act does not call fall again while the queued removal is pending.
        fallen = true;
        addAction(new CallAction() {
            @Override
            public void run() {
                destroyBody();
            }
        });
    }

    @Override
    public boolean shouldCollide(PhysicsActor other) {
        // Only the player and the two stage ground types collide with the trap; every other type
        // is filtered out.
        switch (other.getActor()) {
            case Player:
            case StageAirLandPhysic:
            case StagePhysic:
                return true;
        }
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        checkTrigger();
        if (getY() <= -200 && !fallen) {
            fall();
        }
    }

    @Override
    public void initBody2() {
        // Recording the start here lets respawn put the trap back where it was placed.
        startX = getX();
        startY = getY();
        // The circle is centred on the actor with a radius of half the width, 45 pixels for the
        // 90x90 size set in the constructor.
        createCircleBody(getX() + getWidth() / 2f, getY() + getHeight() / 2f, getWidth() / 2f);
        // Starts static so it hangs in place until checkTrigger makes it dynamic.
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void onInit() {
        contactHandlers.add(new CollisionListener(PhysicObjectType.Player) {
            @Override
            public void preSolve(PhysicsActor self, PhysicsActor other, Contact contact, Manifold oldManifold) {
                // Disabling the contact on every step keeps the trap from pushing the player.
                contact.setEnabled(false);
            }

            @Override
            public void beginContact(PhysicsActor self, PhysicsActor other, Contact contact) {
                if (fallen) return;
                Player player = (Player) other;
                // A flying player is left alone; otherwise onTap runs on each new contact.
                if (!player.isFlying()) {
                    player.onTap();
                }
                contact.setEnabled(false);
            }
        });
    }

    @Override
    public void respawn() {
        // An untouched trap still has its body and start position, so there is nothing to restore.
        if (!triggered && !fallen) return;
        resetState();
        triggered = false;
        fallen = false;
        setPosition(startX, startY);
        initBody2();
    }
}
