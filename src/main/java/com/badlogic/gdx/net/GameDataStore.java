package com.badlogic.gdx.net;

/**
 * Game-data service called when loading ends (init, then load) and after rewards are handed out
 * (refresh). The service behind these calls is not in the tree and the game keeps its data
 * locally, so there is nothing to do here.
 */
public class GameDataStore {

    public static void init() {
    }

    public static void load() {
    }

    public static void refresh() {
    }
}
