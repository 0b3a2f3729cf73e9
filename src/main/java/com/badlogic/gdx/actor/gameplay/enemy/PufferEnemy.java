/*
 * A puffer-fish enemy on a kinematic body that always drifts left at 150 px/s. When its left edge
 * comes within 480 px of the target's right edge, it inflates around its center for 1.5 s. phase
 * moves from waiting (0) to inflating (1) to finished (2) and never goes back within this class.
 */
package com.badlogic.gdx.actor.gameplay.enemy;

import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.Units;
import com.badlogic.gdx.utils.Align;

public class PufferEnemy extends PatrolEnemy {

    FrameAnimationActor animation;
    int phase;
    float growTime;
    float baseWidth;
    float baseHeight;

    public PufferEnemy(World world, TextureRegion texture) {
        super(world);
        setSize(62, 60);

        addActor(animation = GameUiUtils.createAnimation("append/qiqiuyu_000%d.png", 1, 4, 0.08f));
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        animation.setOrigin(Align.center);

        turning = false;
        hunting = false;
        range = 900;
    }

    @Override
    public void initBody2() {
        float x = getX();
        float y = getY();

        animation.setRotation(0);

        super.initBody2();
        body.setType(BodyDef.BodyType.KinematicBody);
        bodyFixture.k(true);
    }

    @Override
    protected void attack(float dt) {
        if (phase == 0) {
            // The gap is measured from the target's right edge to the puffer's left edge. The base
            // size is captured once, so every later frame scales from the original 62×60.
            if (getX() - (target.getX() + target.getWidth()) <= 480) {
                phase = 1;
                baseWidth = getWidth();
                baseHeight = getHeight();
            }
        } else if (phase == 1) {
            // inflate up to 1.5x over 1.5 seconds, keeping the center in place
            float centerX = getX() + getWidth() / 2;
            float centerY = getY() + getHeight() / 2;
            // For example, at growTime 0.75 the scale is 1.25, giving a size of 77.5×75. Because
            // growTime advances after use, the last frame's scale ends slightly below 1.5.
            float scale = 0.5f * (growTime / 1.5f) + 1.0f;
            setSize(baseWidth * scale, baseHeight * scale);
            animation.setScale(scale);
            GameUiUtils.centerOn(animation, this);
            this.setPosition(centerX, centerY, Align.center);
            // The body is rebuilt every inflating frame so its shape follows the new size. The
            // centered setPosition must come first, or the body would be built at the shifted
            // corner.
            initBody2();
            growTime += dt;
            if (growTime >= 1.5f)
                phase = 2;
        }

        if (body != null) {
            // The velocity is applied in every phase, including while the puffer waits.
            body.setLinearVelocity(Units.toWorld(-150), 0);
        }
    }
}
