package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.collections.ArrayList2;
import app.color.Color;
import app.platform.AppContext;
import app.progress.InventoryItem;
import app.scene.Action;
import app.scene.Actor;

import geometry.Vector2;

/**
 * Utility helpers used across the game.
 */
public class GameUtils {

    public static final Vector2 tmpVec = new Vector2();

    /** Reusable Gson instance with HTML escaping disabled. */
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Advances all actions bound to the actor, similar to Actor.act.
     *
     * @param actor target actor
     * @param delta elapsed time
     */
    public static void updateActions(Actor actor, float delta) {
        /*
         * Run actions, removing completed ones.
         */
        ArrayList2<Action> actions = actor.getActions();
        if (actions.size > 0) {
            if (actor.getStage() != null && actor.getStage().getActionsRequestRendering()) {
                AppContext.graphics.requestRendering();
            }
            for (int i = 0; i < actions.size; i++) {
                Action action = (Action) actions.get(i);
                if (action.act(delta) && i < actions.size) {
                    int ci;
                    if (actions.get(i) == action) {
                        ci = i;
                    } else {
                        ci = actions.indexOf(action, true);
                    }
                    if (ci != -1) {
                        actions.removeIndex(ci);
                        action.setActor(null);
                        i--;
                    }
                }
            }

        }
    }

    public static Color colorFromRgb(int r, int g, int b) {
        return SpriteFactory.rgb(r, g, b);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * Parses inventory points string into inventory items.
     *
     * @param str stored points string
     * @return parsed inventory items
     */
    public static ArrayList2<InventoryItem> parsePoints(String str) {
        ArrayList2<InventoryItem> points = new ArrayList2();
        if (str == null || str.isEmpty()) {
            points.add(new InventoryItem(1, 1));
        } else {
            for (String pointStr : str.split(";")) {
                if (!pointStr.isEmpty()) {
                    String[] items = pointStr.split(",");

                    points.add(new InventoryItem(ArrayParser.parseInt(items, 0, 0), ArrayParser.parseInt(items, 1, 0)));
                }
            }
        }

        return points;
    }

    /**
     * Returns current time in milliseconds, preferring server time.
     *
     * @return epoch millis
     */
    public static long nowMillis() {
        return ServerClock.hasServerTime() ? ServerClock.now() : System.currentTimeMillis();
    }

    /**
     * Formats a total second count as minutes and seconds.
     *
     * @param seconds total seconds
     * @return formatted time
     */
    public static String formatTime(int seconds) {
        return ParseUtils.format("", seconds / 60, seconds % 60);
    }
}
