/*
 * Small shared helpers: a scratch vector and a Gson instance that leaves HTML characters
 * unescaped. It also steps an actor's action list by hand, parses semicolon-separated comma pairs
 * into OwnedItem objects, reads a clock that prefers ServerClock once synced, and formats mm:ss.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MiscUtils {
    public static final com.badlogic.gdx.math.Vector2 tmpVector = new com.badlogic.gdx.math.Vector2();
    public static final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    public static void updateAndRemoveActions(Actor actor, float delta) {
        Array actions = actor.q0();
        if (actions.size > 0) {
            com.badlogic.gdx.scenes.scene2d.Stage stage = actor.A0();
            if (stage != null && stage.j0())
                com.badlogic.gdx.Gdx.graphics.g();

            // The i < actions.size check and the second lookup cope with the list changing during
            // a(delta). Decrementing i before ++i keeps the loop on the slot the removal shifted
            // into.
            int i = 0;
            while (i < actions.size) {
                com.badlogic.gdx.scenes.scene2d.Action action = (com.badlogic.gdx.scenes.scene2d.Action) actions.get(i);
                if (action.a(delta) && i < actions.size) {
                    int removalIndex =
                            actions.get(i) == action
                                    ? i
                                    : actions.h(action, true);
                    if (removalIndex != -1) {
                        actions.k(removalIndex);
                        action.f(null);
                        --i;
                    }
                }
                ++i;
            }
        }
    }

    public static com.badlogic.gdx.graphics.Color
    colorFromRgb(int r, int g, int b) {
        return GameUiUtils.rgbColor(r, g, b);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static Array<OwnedItem> parseItemPairs(String pairs) {
        Array<OwnedItem> result = new Array<>();
        // Null or empty input yields one OwnedItem(1, 1) rather than an empty array.
        if (pairs == null || pairs.isEmpty()) {
            result.a(new OwnedItem(1, 1));
        } else {
            String[] splits = pairs.split(";");
            for (String split : splits) {
                // Empty segments are skipped, so "5,2;;7,1" gives OwnedItem(5, 2) and OwnedItem(7,
                // 1). ArgParser.getInt is passed 0 as its last argument for each field.
                if (split.isEmpty()) continue;
                String[] pair = split.split(",");
                result.a(new OwnedItem(
                        ArgParser.getInt(pair, 0, 0),
                        ArgParser.getInt(pair, 1, 0)
                ));
            }
        }
        return result;
    }


    public static long getServerTime() {
        if (ServerClock.isSynced()) {
            return ServerClock.now();
        } else {
            return System.currentTimeMillis();
        }
    }

    public static String formatMinutesSeconds(int seconds) {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3600 gives "60:00".
        return ParseUtils.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
