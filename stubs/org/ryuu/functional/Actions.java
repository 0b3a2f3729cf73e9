package org.ryuu.functional;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for org.ryuu.functional.Actions of the unpublished org.ryuu helper library: a list of
 * actions that invoke() runs in order.
 */
public class Actions {
    private final List<Runnable> actions = new ArrayList<>();

    public void invoke() {
        for (Runnable action : actions) {
            action.run();
        }
    }
}
