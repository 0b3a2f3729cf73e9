package org.ryuu.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for org.ryuu.util.AlignUtils of the unpublished org.ryuu helper library: puts an actor's
 * align point on a target's align point. When the target is the actor's parent, the point is taken
 * in the parent's own coordinates.
 */
public class AlignUtils {
    public static void align(Actor actor, int align, Actor target, int targetAlign) {
        float x = target == actor.getParent() ? 0 : target.getX();
        float y = target == actor.getParent() ? 0 : target.getY();
        actor.setPosition(x + pointX(target, targetAlign), y + pointY(target, targetAlign), align);
    }

    public static void alignTo(Actor actor, int align, Actor target, int targetAlign) {
        align(actor, align, target, targetAlign);
    }

    static float pointX(Actor actor, int align) {
        if ((align & com.badlogic.gdx.utils.Align.right) != 0) return actor.getWidth();
        if ((align & com.badlogic.gdx.utils.Align.left) != 0) return 0;
        return actor.getWidth() / 2;
    }

    static float pointY(Actor actor, int align) {
        if ((align & com.badlogic.gdx.utils.Align.top) != 0) return actor.getHeight();
        if ((align & com.badlogic.gdx.utils.Align.bottom) != 0) return 0;
        return actor.getHeight() / 2;
    }
}
