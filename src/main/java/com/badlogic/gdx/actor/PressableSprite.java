/*
 * Draws one TextureRegion loaded by path and acts as a button. touchDown sets pressed and queues
 * the shared static clickSound. touchUp fires clickListener only when the release point lies
 * within 0..E0() horizontally and 0..s0() vertically. While pressed is set, draw repeats the
 * sprite a second time at pressScale times the parent alpha, between BlendRenderer.saveAndSetBlend
 * and restoreBlend.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.util.BlendRenderer;
import com.badlogic.gdx.util.GameUiUtils;

public class PressableSprite extends Actor {
    TextureRegion sprite;
    /**
     * These four floats are passed to every BlendRenderer.drawPadded call; they start at 0, and
     * nothing in this class writes to them.
     */
    float[] color = new float[4];
    boolean pressed;
    float pressScale = 0.35f;
    public static String clickSound;
    public Callback<PressableSprite> clickListener;

    public PressableSprite(String path) {
        super();
        sprite = GameUiUtils.loadRegion(path);
        r1(sprite.c(), sprite.b());
        g0(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                if (clickSound != null) {
                    SoundManager.queueSound(clickSound);
                }
                // Returning true makes scene2d send the matching touchUp to this listener even
                // when the pointer has left the actor, which is why touchUp checks the bounds
                // itself.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!(x < 0 || x > E0())) {
                    if (!(y < 0 || y > s0())) {
                        if (clickListener != null) {
                            clickListener.call(PressableSprite.this);
                        }
                    }
                }
                // pressed is cleared whether or not the release landed inside, so dragging off the
                // actor cancels both the click and the overlay.
                pressed = false;
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        BlendRenderer.drawPadded(batch, parentAlpha, this.sprite, this, color);
        if (pressed) {
            BlendRenderer.saveAndSetBlend(batch);
            BlendRenderer.drawPadded(batch, parentAlpha * pressScale, this.sprite, this, color);
            BlendRenderer.restoreBlend(batch);
        }
    }

}
