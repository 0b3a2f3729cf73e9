/*
 * Static fields hold the running game session and can be read or written from anywhere without an
 * instance. Nothing in this class resets them between levels. selectedIndex and pendingId start at
 * -1, while the slot masks start from MaskedInt(0).
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.MaskedInt;

public class GameState {
    public static int level;
    public static int selectedIndex = -1;
    public static com.badlogic.gdx.graphics.OrthographicCamera renderer;
    public static Player player;
    public static boolean paused;
    public static boolean active = true;
    public static boolean won;
    public static String name;
    public static int lives;
    public static ItemType currentType;
    public static int counter;
    public static boolean finished;
    public static float speed;
    /** True while the speed timer runs; GameLevelLayer shows the power-up button again when it ends. */
    public static boolean speedActive;
    public static MaskedInt leftSlots = new MaskedInt(0);
    public static MaskedInt rightSlots = new MaskedInt(0);
    public static int pendingId = -1;
    public static int combo = 0;
    public static int streak = 0;
    public static int totalScore;
}
