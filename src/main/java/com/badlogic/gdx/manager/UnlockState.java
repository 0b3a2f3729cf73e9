/*
 * Static unlock progress: currentStage starts at 1, the three flags start false, and the list of
 * unlocked item types starts empty.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.data.ItemType;

import java.util.ArrayList;

public class UnlockState {

    public static int currentStage = 1;

    public static boolean firstRun;

    public static boolean tutorialDone;

    public static boolean newUnlock;

    public static ArrayList<ItemType> unlockedItems = new ArrayList<>();

    public UnlockState() {}
}
