package com.badlogic.gdx.preference.data;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.preference.core.BooleanPreference;
import com.badlogic.gdx.preference.core.KeyedIntPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;

/**
 * Per-stage counters kept in the misc store. Each key pattern is formatted with the argument
 * passed to the accessors, and unset counters read 0.
 */
public class GameProgressPreferences {

    private static final Preferences store = PreferenceStores.getMiscStore();

    /**
     * Preference props for stage level <p>
     */
    private static final String GAME_MOVE_BEST_PREFERENCE = "game_movebest%d";

    /**
     * Best scores for stage <p>
     */
    public static final KeyedIntPreference bestMove = new KeyedIntPreference(GAME_MOVE_BEST_PREFERENCE, store);

    /**
     * Preference props for task of each stage <p>
     */
    private static final String TASK_PROGRESS_PREFERENCE = "taskPro%d";

    /**
     * Task or challenge progress
     */
    public static final KeyedIntPreference taskProgress = new KeyedIntPreference(TASK_PROGRESS_PREFERENCE, store);

    /**
     * Preference props for item of each stage
     */
    private static final String ITEM_PROGRESS_PREFERENCE = "itemCount%d";

    /**
     * Item related
     */
    public static final KeyedIntPreference itemCount = new KeyedIntPreference(ITEM_PROGRESS_PREFERENCE, store);

    /**
     * Whether the double reward is on; the in-level power-up hint reads it
     */
    public static final BooleanPreference doubleReward = new BooleanPreference("doubleReward", store);

}
