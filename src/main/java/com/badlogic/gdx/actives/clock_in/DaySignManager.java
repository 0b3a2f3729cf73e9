/*
 * Keeps the daily sign-in state in a preference store and loads the reward table from a config
 * file, through one lazily created instance reached by static methods. The stored values are the
 * cycle index, the total sign-in count, the last sign-in time, a flag set once today is claimed,
 * and two cached new-user markers. canSignToday first runs refreshDay, which clears that flag on a
 * new day; markSigned sets it again. getTodayItems picks one of six groups from the new-user
 * markers and the total count.
 */
package com.badlogic.gdx.actives.clock_in;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.preference.core.BooleanPreference;
import com.badlogic.gdx.preference.core.IntPreference;
import com.badlogic.gdx.preference.core.LongPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class DaySignManager {

    private static DaySignManager instance;

    Preferences prefs;
    IntPreference currentDay;
    IntPreference signedCount;
    LongPreference lastSignTime;
    BooleanPreference todayCanSign;
    IntPreference newUserFlag;
    IntPreference newUser2Flag;

    Map<Integer, Array<DaySignEntry>> itemsByGroup;

    public DaySignManager() {
        prefs = PreferenceStores.getDaySign();
        currentDay = new IntPreference("cursignday", prefs);
        signedCount = new IntPreference("signday", prefs);
        lastSignTime = new LongPreference("lastsigntime", prefs);
        todayCanSign = new BooleanPreference("todayiscansign", prefs);
        newUserFlag = new IntPreference("isnewuser", prefs);
        newUser2Flag = new IntPreference("isnewuser2", prefs);
        loadConfig();
    }


    /**
     * Acts only while the claimed flag is set. If the last sign-in falls on a different day from
     * the server time, the flag is cleared, and an index of 7 or more goes back to 0. Example:
     * claiming Day 7 makes the index 7, and on the next day it resets, so Day 1 comes up again.
     */
    public static void refreshDay() {
        if (getInstance().todayCanSign.getBoolean() && !GameUiUtils.isSameDay(MiscUtils.getServerTime(),getInstance().lastSignTime.getLong())) {
            getInstance().todayCanSign.putBoolean(false);
            if (getCurrentDay()>=7) {
                getInstance().currentDay.putInt(0);
            }
        }
    }

    public static int getCurrentDay() {
        return getInstance().currentDay.getInt();
    }

    /**
     * isNewUser2 is checked first. Before seven total sign-ins the groups are 5, 3 or 1; from
     * seven on they are 6, 4 or 2. A group missing from the config gives null.
     */
    public static Array<DaySignEntry> getTodayItems() {
        if (isNewUser2()) {
            return getInstance().itemsByGroup.get(getSignedCount()>=7 ? 6 : 5);
        } else if (isNewUser()) {
            return getInstance().itemsByGroup.get(getSignedCount()>=7 ? 4 : 3);
        } else {
            return getInstance().itemsByGroup.get(getSignedCount()>=7 ? 2 : 1);
        }
    }

    public static int getSignedCount() {
        return getInstance().signedCount.getInt();
    }

    private static DaySignManager getInstance() {
        if (instance == null) {
            instance = new DaySignManager();
        }
        return instance;
    }
    public static void init(){
        getInstance();
    }

    /**
     * The stored flag is true once today is claimed, so this returns true while today is still
     * open. It also writes state through refreshDay, which is why DaySignLayer calls it before
     * reading getCurrentDay.
     */
    public static boolean canSignToday() {
        refreshDay();
        return !getInstance().todayCanSign.getBoolean();
    }

    /**
     * On the first call the marker is filled from ConfigEntries.countUnlocked() and stored, so
     * later unlocks do not change the result. A value below 2 counts as new.
     */
    public static boolean isNewUser() {
        if (getInstance().newUserFlag.getIntOrDefault(-1) < 0) {
            getInstance().newUserFlag.putInt(ConfigEntries.countUnlocked());
        }
        return (getInstance().newUserFlag.getInt() < 2);
    }

    /**
     * Same rule as isNewUser, but with its own stored marker, so the two can be fixed at different
     * moments.
     */
    public static boolean isNewUser2() {
        if (getInstance().newUser2Flag.getIntOrDefault(-1) < 0) {
            getInstance().newUser2Flag.putInt(ConfigEntries.countUnlocked());
        }
        return (getInstance().newUser2Flag.getInt() < 2);
    }

    /**
     * Lines are trimmed, blank lines and lines starting with # are skipped, and entries are
     * appended to their group's list in file order. If the f() check fails, the map stays unset.
     * An exception is printed and keeps the groups read so far.
     */
    private void loadConfig(){
        com.badlogic.gdx.files.FileHandle file = ResourceManager.resolveFile("config/daysign_config.txt");
        if (!file.f()) {
            DebugLog.log("#daysign_config.txt# _loadConfig failed! > file[" + file.p() + "] not found!");
            return;
        }
        try {
            itemsByGroup = new HashMap<>();
            String[] lines = file.u().split("\n");
            DaySignEntry entry;
            String line;
            for (String rawLine : lines) {
                line = rawLine.trim();
                if (line.isEmpty()) continue;
                if (line.startsWith("#")) continue;
                entry = new DaySignEntry(line);
                if (!itemsByGroup.containsKey(entry.group)) {
                    Array<DaySignEntry> list = new Array<>();
                    list.add(entry);
                    itemsByGroup.put(entry.group,list);
                } else {
                    itemsByGroup.get(entry.group).add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to both the total count and the cycle index, then stores the server time and sets
     * the flag that canSignToday and refreshDay read.
     */
    public static void markSigned() {
        getInstance().signedCount.addInt(1);
        getInstance().currentDay.addInt(1);

        getInstance().lastSignTime.putLong(MiscUtils.getServerTime());
        getInstance().todayCanSign.putBoolean(true);
    }



}
