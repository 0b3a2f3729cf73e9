/*
 * A lazily created singleton that keeps sign-in progress in preferences and holds config rows
 * grouped by group id. Both the rows and the progress are loaded in the constructor. markSigned
 * sets canSignToday to true, and isSignAvailable returns its negation. Before reading it,
 * checkNewDay clears the flag once the stored sign time falls on a different day, and resets
 * currentDay to 0 if it had reached 7. signedDays is never reset here; getTodayConfig uses it,
 * together with the user-type flags, to choose a group.
 */
package app.daysign;

import app.core.ResourceManager;
import app.prefs.BooleanPref;
import app.prefs.IntPref;
import app.prefs.LongPref;
import app.prefs.PrefStore;
import app.reward.UserStats;
import app.util.DebugLog;
import app.util.GameUtils;
import app.util.SpriteFactory;
import i1.a_2;
import o.n;

import java.util.HashMap;
import java.util.Map;

public class DaySignManager {
    private static DaySignManager instance = null;
    private static DaySignManager getInstance() {
        if (instance == null) {
            instance = new DaySignManager();
        }
        return instance;
    }

    n store;
    Map<Integer, f3.a_2<DayRewardConfig>> configByGroup;

    IntPref currentDay;
    IntPref signedDays;
    LongPref lastSignTime;
    BooleanPref canSignToday;
    IntPref newUserFlag;

    IntPref newUserFlag2;

    public DaySignManager() {
        store = PrefStore.getPreferences();
        currentDay = new IntPref("cursignday", store);
        signedDays = new IntPref("signday", store);
        lastSignTime = new LongPref("lastsigntime", store);
        canSignToday = new BooleanPref("todayiscansign", store);
        newUserFlag = new IntPref("isnewuser", store);
        newUserFlag2 = new IntPref("isnewuser2", store);
        _loadConfig();
    }

    public static void init() {
        getInstance();
    }

    /**
     * Example: signed yesterday with currentDay 7, the flag clears and currentDay becomes 0, so
     * Day 1 is next. With currentDay 3, only the flag clears and Day 4 is next.
     */
    private static void checkNewDay() {

        if (getInstance().canSignToday.get()) {

            long now = GameUtils.nowMillis();
            if (SpriteFactory.isSameDay(now, getInstance().lastSignTime.get())) ; else {
                getInstance().canSignToday.set(false);
                if (getCurrentDay() >= 7) {
                    getInstance().currentDay.set(0);
                }
            }
        }
    }

    public static int getCurrentDay() {
        return getInstance().currentDay.get();
    }

    public static int getSignedDays() {
        return getInstance().signedDays.get();
    }

    public static boolean isSignAvailable() {
        checkNewDay();
        return !getInstance().canSignToday.get();
    }

  private void _loadConfig() {
    a_2 file = ResourceManager.resolveTextureFile("config/daysign_config.txt");
    // A missing file is logged and configByGroup stays null.
    if (!file.f()) {
      DebugLog.log("#daysign_config.txt# _loadConfig failed! > file[" + file.p() + "] not found!");
      return;
    }
    try {
      configByGroup = new HashMap<>();
      String raw = file.u();
      String[] lines = raw.split("\n");
      for (String line : lines) {
        line = line.trim();
        // Blank lines and lines starting with "#" are skipped.
        if (line.isEmpty() || line.startsWith("#")) continue;
        DayRewardConfig config = new DayRewardConfig(line);

        // Rows are appended in file order. The dialog puts the last row of a group in the big
        // cell.
        if (!configByGroup.containsKey(config.groupId)) {
          f3.a_2<DayRewardConfig> configList = new f3.a_2<>();
          configList.a(config);
          configByGroup.put(config.groupId, configList);
        } else {
          configByGroup.get(config.groupId).a(config);
        }
      }
    } catch (Exception e) {
      // Rows parsed before an exception remain in configByGroup.
      e.printStackTrace();
    }
  }

  public static f3.a_2<DayRewardConfig> getTodayConfig() {
    if (isNewUser2()) {
      // Each user kind has a pair of groups, the second used once signedDays reaches 7; for
      // example, signedDays 7 here gives group 6.
      return getInstance().configByGroup.get(getSignedDays() >= 7 ? 6 : 5);
    } else if (isNewUser()) {
      return getInstance().configByGroup.get(getSignedDays() >= 7 ? 4 : 3);
    } else {
      return getInstance().configByGroup.get(getSignedDays() >= 7 ? 2 : 1);
    }
  }

    public static boolean isNewUser() {
        // A stored value below 0 (the default passed is -1) means unset. The first call then
        // stores UserStats.getUserType once, and stored values below 2 count as new.
        if (getInstance().newUserFlag.get(-1) < 0) {
            getInstance().newUserFlag.set(UserStats.getUserType());
        }
        return getInstance().newUserFlag.get() < 2;
    }

    public static boolean isNewUser2() {
        if (getInstance().newUserFlag2.get(-1) < 0) {
            getInstance().newUserFlag2.set(UserStats.getUserType());
        }
        return getInstance().newUserFlag2.get() < 2;
    }

    /**
     * Sets canSignToday true, so isSignAvailable stays false until checkNewDay sees a later day.
     */
    public static void markSigned() {
        getInstance().signedDays.add(1);
        getInstance().currentDay.add(1);
        getInstance().lastSignTime.set(GameUtils.nowMillis());
        getInstance().canSignToday.set(true);
    }
}
