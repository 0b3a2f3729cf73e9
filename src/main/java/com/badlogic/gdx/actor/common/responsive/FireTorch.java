/*
 * Static sensor actor in the StageAirLandPhysic category that shows a looping flame animation and
 * reacts when the player touches it. The constructor builds the animation from nine numbered
 * frames and attaches it as a child. initBody2 turns the body made by ResponsiveActor into a
 * static sensor. initialize registers a Player contact handler that calls enterWater on the
 * player.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.Array;

/**
 * ♫ 火焰
 */
public class FireTorch extends ResponsiveActor {

    FrameAnimationActor flame;

    public FireTorch(World myWorld, TextureRegion region) {
        super(myWorld, region);

        type = PhysicType.StageAirLandPhysic;
        r1(45, 60);

        Array<TextureRegion> list = new Array<>();
        // Frames 1 through 9 inclusive at 0.08 seconds each give a loop of about 0.72 seconds.
        for (int i = 1; i <= 9; i++) {
            list.add(GameUiUtils.loadRegion(ParseUtils.format("gfx/huoba_h%d.png", i)));
        }
        flame = new FrameAnimationActor();
        flame.setFrames(list, 0.08f);
        E1(flame);
        flame.setLoop(true);
        // With this false, the flame stays attached if the animation reports that it has finished.
        flame.setRemoveOnFinish(false);
        flame.setPosition(E0() / 2 + 3, s0() / 2 + 9, 1);
    }

    @Override
    public void initBody2() {
        super.initBody2();// 父类生成刚体后,继续下面的操作
        // Being a sensor, the torch lets the player pass through while onBeginContact still fires.
        bodyFixture.setSensor(true);
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void initialize() {
        listeners.a(new ContactDispatcher(PhysicType.Player) {

            @Override
            public void onBeginContact(PhysicsBody obstacleSign, PhysicsBody player, Contact g) {
                // The second argument is cast to Player; this relies on the dispatcher handing the
                // Player-category body over in that position.
                Player currentPlayer = (Player) player;
                currentPlayer.enterWater();
            }
        });
    }
}
