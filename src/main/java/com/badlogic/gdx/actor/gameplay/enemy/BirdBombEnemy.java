/*
 * Kinematic patrol enemy that holds still until the target is within 1200 units horizontally, then
 * moves at a fixed -200 on x. One second after that it spawns a BombEnemy under itself. attack
 * runs the two phases through the active flag and the accumulated timer. dropBomb checks
 * bombDropped, so this enemy creates at most one bomb. The bomb is added to this enemy's parent,
 * so a parent must exist when it drops.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.Units;
import com.badlogic.gdx.utils.Align;

// Flies in once the target is within range and drops its bomb after one second
public class BirdBombEnemy extends PatrolEnemy {
    FrameAnimationActor animation;
    Image bombIcon;
    /**
     * Seconds accumulated since activation; the drop fires once this reaches 1.
     */
    float timer;
    float speedX;
    boolean bombDropped;
    boolean active;

    public BirdBombEnemy(World world, TextureRegion atlasRegion) {
        super(world);
        setSize(110, 70);

        animation = GameUiUtils.createAnimation("append/niao1_00%02d.png", 9, 16, 0.08f);
        bombIcon = GameUiUtils.loadImage("append/niao1_zd.png");
        addActor(bombIcon);
        addActor(animation);
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        animation.setOrigin(Align.center);

        // Centres the bomb icon on the animation's horizontal middle, 50 units above the
        // animation's bottom edge.
        bombIcon.setPosition(animation.getX() + animation.getWidth() / 2, animation.getY() + 50, Align.center);

        turning = false;
        hunting = false;

        speedX = -200;
        bombDropped = false;
        frozen = true;
    }

    private void dropBomb() {
        if (bombDropped) {
            return;
        }
        bombDropped = true;
        bombIcon.v1(false);

        BombEnemy bomb = new BombEnemy(world);
        getParent().addActor(bomb);
        // Puts the bomb's bottom-centre on this enemy's bottom-centre, so it starts right under
        // the bird; its body is built only after it has a parent and a position.
        bomb.setPosition(getX() + getWidth() / 2, getY(), Align.bottom);
        bomb.initBody2();
    }

    @Override
    public void initBody2() {
        getX();
        getY();

        animation.m1(0);

        super.initBody2();
        body.z(BodyDef.BodyType.KinematicBody);
        bodyFixture.k(true);
        // enabled stays false until attack activates the bird.
        enabled = false;
    }

    @Override
    protected void attack(float delta) {
        if (active) {
            timer += delta;
            float elapsed = timer;
            // At 60 frames per second the drop happens about 60 frames after activation;
            // bombDropped keeps later frames from calling dropBomb again.
            if (!bombDropped && elapsed >= 1) {
                dropBomb();
            }
            if (body != null) {
                body.v(Units.toWorld(speedX), 0);
            }
        } else {
            // Uses the signed gap: bird at 2000 and target at 900 gives 1100, which is at most
            // 1200, so it activates; a target to the bird's right gives a negative gap and also
            // activates.
            if (getX() - target.getX() <= 1200) {
                active = true;
                enabled = true;
            } else {
                if (body != null) {
                    // Before activation the body receives zero on both axes every frame.
                    body.v(0, 0);
                }
            }
        }
    }
}
