/*
 * Fixed-size group that repositions its children in a row on every act call, stepping by each
 * placed child's E0() plus the spacing.
 */
package com.badlogic.gdx.actor.ui.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;

public class SpacedRowGroup extends Group {
    float spacing;
    float offsetX = 0;

    public SpacedRowGroup(float width, float height, float spacing) {
        r1(width, height);
        this.spacing = spacing;
    }

    /**
     * Centring here is only the initial placement; act repositions the item from then on.
     */
    public void addItem(Actor actor) {
        E1(actor);
        GameUiUtils.centerOn(actor, this);
    }


    // lays out the visible children from right to left every frame
    @Override
    public void act(float delta) {
        super.act(delta);
        // Reset on each call so the offsets start over instead of accumulating.
        offsetX = 50;
        for (Actor actor : N1()) {
            if (actor.O0()) {
                actor.l1(E0() - offsetX, actor.I0(1), 1);
                offsetX += actor.E0() + spacing;
            }
        }
    }
}
