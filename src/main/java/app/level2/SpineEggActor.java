/*
 * A walking enemy based on TurnBackActor. It shows a looping Spine animation at 0.78 scale and
 * walks at speed 100. While its on-stage X lies outside the stage's horizontal range, it calls
 * body.q(false) and skips the base act entirely, so movement and actions stay frozen until it is
 * back in range.
 */
package app.level2;

import app.core.EffectAssets;
import app.core.GameState;
import app.hazard.TurnBackActor;
import com.badlogic.gdx.physics.box2d.World;
import geometry.Vector2;
import geometry2.SpineActor;

public class SpineEggActor extends TurnBackActor {

    SpineActor eggSpine;
    Vector2 tmpPos = new Vector2();

    public SpineEggActor(World world) {
        super(world);
        eggSpine = EffectAssets.loadSpine("spine/egui.json");
        addActor(eggSpine);
        eggSpine.setAnimation(0, true);
        eggSpine.setPlaying(true);
        eggSpine.setScale(0.78f);
        setSize(100, 80);
        eggSpine.setPosition(getWidth() / 2, getHeight() / 2 + 10, 1);
        grounded = false;
        hasSensors = false;
        bullet = false;
        walker.setActive(true);
        walker.setSpeed(100);
    }

    /**
     * The actor's local origin is converted to stage coordinates. It counts as inside when -width
     * ≤ x ≤ stage width; with a width of 100, x = -100 is inside and -101 is not.
     */
    private boolean isInBounds() {
        tmpPos.set(0, 0);
        localToStageCoordinates(tmpPos);
        if (tmpPos.x < -getWidth()) return false;
        if (tmpPos.x > GameState.stage.getWidth()) return false;
        return true;
    }

    @Override
    public void act(float delta) {
        // 在可视区域外时不更新物理和AI
        if (!isInBounds()) {
            // Returning before super.act also stops the walker and any actions from advancing
            // while outside.
            if (body != null) body.q(false);
            return;
        }
        super.act(delta);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.s(true);
    }
}
