package com.badlogic.gdx.net;

/**
 * Game-data service called when loading ends (h, then f) and after rewards are handed out
 * (refresh). The service behind these calls is not in the tree and the game keeps its data
 * locally, so there is nothing to do here.
 */
public class c {

    public static void h() {
    }

    public static void f() {
    }

    public static void refresh() {
    }
}
