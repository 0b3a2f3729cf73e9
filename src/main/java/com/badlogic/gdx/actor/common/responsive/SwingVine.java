/*
 * Ring the player can grab and swing from. A static sensor body reports player contact. While the
 * actor is unrotated, a contact hands the ring to the player and bumps the vine bonus and the
 * swing achievement. showVine and showPendulum switch between the plain ring and a skin-specific
 * swing image, and getPivotPosition gives the grab point in parent coordinates.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.AchievementManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.preference.data.PlayerPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;

// 小猴子的荡环
public class SwingVine extends ResponsiveActor {
    public SwingVine(World world, TextureRegion region) {
        super(world, region);
        vineImage = new Image(region);
        addActor(vineImage);
        setSize(60, 60);
        // Field initializers run before this body, so padding is already -45 here. The image
        // shifts 45 left and down, and the origin lands on its top-right corner.
        vineImage.moveBy(padding, padding);
        setOrigin(vineImage.getWidth() + padding, vineImage.getHeight() + padding);
        pivot = new Actor();
        addActor(pivot);
        // The pivot has no size, so it sits at (30, 30), then at (5, 50) after the move.
        pivot.setPosition(getWidth() / 2, getHeight() / 2, 1);
        pivot.moveBy(-25, 20);

        GameLevelLayer levelLayer = GameLevelLayer.instance;
        // The number in the file name is the level layer's index when a layer exists, otherwise
        // the saved skin id.
        pendulumImage = GameUiUtils.loadImage(ParseUtils.format("gfx/qiuqian%d.png", levelLayer != null ? levelLayer.getSyviNexIndex() : PlayerPreferences.getSkinId()));
        addActor(pendulumImage);
        // The origin is (36, 60); the image then shifts 70 left and 15 down and stays hidden until
        // showPendulum.
        pendulumImage.setOrigin(getWidth() - 24, getHeight());
        pendulumImage.setRotation(baseRotation);
        pendulumImage.moveBy(-70, padding + 30);
        pendulumImage.setVisible(false);
    }

    float baseRotation = -50;
    Image vineImage;
    Actor pivot;
    Image pendulumImage;
    float padding = -45;

    @Override
    public void setCenteredPosition(float x, float y, float width, float height) {
        // Ignores width and height; with padding -45, x 100 becomes 145.
        setPosition(x - padding, y - padding);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        bodyFixture.setSensor(true);
    }

    @Override
    protected void initialize() {
        listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                // a swung vine lets go: the monkey leaves it from inside its sensor
                if (getRotation() != 0) return;
                ((Player) bodyB).grabVine(SwingVine.this);
                // These counters rise on every grab.
                ConfigRegistry.typeBonuses[TriggerType.Vine.ordinal()] += 1.0f;
                AchievementManager.addProgress(AchievementManager.Achievement.Swing, 1);
            }
        });
    }

    @Override
    public void reset() {
        // Stops any running swing action and clears the rotation, so contacts can grab the ring
        // again.
        clearActions();
        setRotation(0);
    }

    public void showVine() {
        pendulumImage.setVisible(false);
        vineImage.setVisible(true);
    }

    public void showPendulum() {
        pendulumImage.setVisible(true);
        vineImage.setVisible(false);
    }

    Vector2 anchor = new Vector2();
    public Vector2 getPivotPosition() {
        // localToParentCoordinates applies this actor's rotation about its origin, so the point
        // follows the swing. The same anchor vector is returned on every call, so copy it before
        // calling again.
        anchor.set(pivot.getX(), pivot.getY());
        localToParentCoordinates(anchor);
        return anchor;
    }
}
