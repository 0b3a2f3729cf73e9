/*
 * Decides whether a win should lead to the ad-backed turntable, using counters kept in one
 * Preferences store so they persist between sessions. Callers record wins, losses and triggers
 * through the static methods. shouldTriggerWinAd first rolls the daily counters over, then checks
 * a daily cap, then tries three independent rules in order: a once-per-day win threshold, a loss
 * counter and a level-win counter. The daily reset leaves the loss and level-win counters alone;
 * they are zeroed only when their own rule fires or, for level wins, by resetLevelWins.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.preference.core.BooleanPreference;
import com.badlogic.gdx.preference.core.IntPreference;
import com.badlogic.gdx.preference.core.LongPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.DebugLog;

public enum WinAdGate {
    INSTANCE;
    public static int WIN_THRESHOLD = 3;
    public static int LOSE_THRESHOLD = 10;
    public static int LEVEL_WIN_THRESHOLD = 10;
    private final LongPreference resetTime;
    private final IntPreference dayWinCount;
    private final IntPreference loseCount;
    private final IntPreference levelWinCount;
    private final IntPreference dayTriggerCount;
    private final BooleanPreference dayTriggered;

    WinAdGate() {
        Preferences winsType = PreferenceStores.getWinShowSuperTurntable();

        resetTime = new LongPreference(".winM@resettime", winsType);
        dayWinCount = new IntPreference(".winM@daywincount", winsType);
        loseCount = new IntPreference(".winM@levelosecount", winsType);
        levelWinCount = new IntPreference(".winM@levlwincount", winsType);
        dayTriggerCount = new IntPreference(".winM@daytriggercount", winsType);
        dayTriggered = new BooleanPreference(".winM@dayistriggert", winsType);
    }

    public static void resetDailyIfNeeded() {
        long now = MiscUtils.getServerTime();
        WinAdGate inst = INSTANCE;
        if (!GameUiUtils.isSameDay(now, inst.resetTime.getLong())) {
            inst.resetTime.putLong(MiscUtils.getServerTime());
            inst.dayWinCount.putInt(0);
            inst.dayTriggerCount.putInt(0);
            inst.dayTriggered.putBoolean(false);
        }
    }

    public static boolean shouldTriggerWinAd() {
        resetDailyIfNeeded();

        WinAdGate inst = INSTANCE;
        // The cap of five counts only recordDayTrigger calls; this method never increments it
        // itself, so the caller must record each trigger it acts on.
        if (inst.dayTriggerCount.getInt() >= 5) {
            return false;
        }

        DebugLog.log("胜利次数 : " + inst.dayWinCount.getInt());
        // dayWinCount keeps growing past the threshold, so the dayTriggered flag limits this rule
        // to once a day; e.g. on the 3rd win the check returns true, and on the 4th it falls
        // through to the other rules.
        if (inst.dayWinCount.getInt() >= WIN_THRESHOLD && !inst.dayTriggered.getBoolean()) {
            inst.dayTriggered.putBoolean(true);
            return true;
        }

        // When this rule fires, only the loss counter is zeroed; e.g. after the 10th recordLose
        // the next check returns true and losses start again from 0.
        if (inst.loseCount.getInt() >= LOSE_THRESHOLD) {
            inst.loseCount.putInt(0);
            return true;
        }

        if (inst.levelWinCount.getInt() >= LEVEL_WIN_THRESHOLD) {
            inst.levelWinCount.putInt(0);
            return true;
        }

        return false;
    }

    public static void recordLose() {
        INSTANCE.loseCount.addInt(1);
    }

    public static void recordWin() {
        WinAdGate g = INSTANCE;
        g.dayWinCount.addInt(1);
        g.levelWinCount.addInt(1);
    }

    public static void recordDayTrigger() {
        INSTANCE.dayTriggerCount.addInt(1);
    }

    public static void resetLevelWins() {
        INSTANCE.levelWinCount.putInt(0);
    }
}
