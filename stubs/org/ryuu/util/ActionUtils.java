package org.ryuu.util;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Stand-in for org.ryuu.util.ActionUtils of the unpublished org.ryuu helper library: actions that
 * run code once (again after a restart, e.g. inside forever()).
 */
public class ActionUtils {
    public static Action run(Runnable runnable) {
        return Actions.run(runnable);
    }

    public static Action action(Runnable runnable) {
        return Actions.run(runnable);
    }
}
