package org.ryuu.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for org.ryuu.util.AnchorUtils of the unpublished org.ryuu helper library: anchors an
 * actor inside another (its parent, or a sibling) by align points.
 */
public class AnchorUtils {
    public static void inside(Actor actor, int align, Actor target, int targetAlign) {
        AlignUtils.align(actor, align, target, targetAlign);
    }
}
