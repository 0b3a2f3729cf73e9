/*
 * Tracks a daily set of ad gifts: which gift keys were claimed, the current gift, and when the
 * next claim opens. All of this state lives in one preferences store, which is wiped on login when
 * the server clock shows a new day. The gift list is read once from a text config when the
 * singleton is built. applyGift records a claim and starts its cooldown, and canShowGift combines
 * other game state with whether unclaimed gifts remain.
 */
package game.data;

import app.util.DebugLog;
import app.util.ServerClock;
import app.util.SpriteFactory;

import app.core.ResourceManager;

import config.ItemSpawnConfig;

import syvinex.SyviNexManager;

import collection.ArrayList2;

import files.GameFile;

import storage.IndexedBoolPref;
import storage.IntPref;
import storage.LongPref;
import storage.PrefsProvider;

import prefs.Prefs;

import stats.PlayStats;

/**
 * 广告礼品
 */
public enum AdsGiftManager {
    INSTANCE;
    private final Prefs storage;
    private final IndexedBoolPref fetchStatus;
    private final LongPref loginTime;
    private final LongPref coolingTime;
    private final IntPref currentGiftId;
    private ArrayList2<ItemSpawnConfig> giftConfigs;

    AdsGiftManager() {
        storage = PrefsProvider.getAdsGiftPrefs();
        // Stores one boolean per gift key, named by formatting the key into the pattern.
        fetchStatus = new IndexedBoolPref(".adsgift@fetchStatus%d", storage);
        loginTime = new LongPref(".adsgift@logintime", storage);
        coolingTime = new LongPref(".adsgift@coolingtime", storage);
        currentGiftId = new IntPref(".adsgift@currentgiftId", storage);

        loadConfig();
    }

    public static void updateLoginTime() {
        long server_time = ServerClock.now();
        DebugLog.log("上次登录时间 : " + INSTANCE.loginTime.getOrDefault(server_time));
        if (SpriteFactory.isSameDay(INSTANCE.loginTime.get(), server_time)) {
            return;
        }
        // Clearing comes before storing the new login time, otherwise the wipe would erase it; the
        // wipe also resets claims, cooldown and the current gift, which share the store.
        INSTANCE.clearStorage();
        INSTANCE.loginTime.set(server_time);
        DebugLog.log("设置登录时间 :" + INSTANCE.loginTime.getOrDefault(server_time));
    }

    private void clearStorage() {
        // 跨天清空本地数据
        storage.clear();
        storage.flush();
    }

    /**
     * 应用一个礼品
     */
    public static void applyGift(int key) {
        INSTANCE.fetchStatus.set(key, true);
        ItemSpawnConfig config = findGiftConfig(key);
        // Stores the claimed config's count, which getCurrentGiftConfig later matches against
        // config keys.
        INSTANCE.currentGiftId.set(config.count);
        // time is in minutes: a value of 5 sets the cooldown end 300000 ms past now.
        long cooling_time = ServerClock.now() + (config.time) * (60 * 1000L);
        INSTANCE.coolingTime.set(cooling_time);
    }

    /**
     * 获取到下一个的领取时间剩余时长
     */
    public static long getRemainingCoolingTime() {
        // Negative once the cooldown has passed; isCoolingDown is the boolean form of this check.
        return INSTANCE.coolingTime.get() - ServerClock.now();
    }

    /**
     * 获取当前礼品的配置
     */
    public static ItemSpawnConfig getCurrentGiftConfig() {
        for (int i = 0; i < INSTANCE.giftConfigs.size; i++) {
            // An unset current id reads as 1; with no match, the first config is returned.
            if (INSTANCE.giftConfigs.get(i).key == INSTANCE.currentGiftId.get(1)) {
                return INSTANCE.giftConfigs.get(i);
            }
        }
        return INSTANCE.giftConfigs.get(0);
    }

    /**
     * 找到对应Key的礼品的配置
     */
    public static ItemSpawnConfig findGiftConfig(int key) {
        for (int i = 0; i < INSTANCE.giftConfigs.size; i++) {
            if (INSTANCE.giftConfigs.get(i).key == key) {
                return INSTANCE.giftConfigs.get(i);
            }
        }
        // Unknown keys fall back to the first config rather than null, so applyGift gets a config
        // whenever the list is non-empty.
        return INSTANCE.giftConfigs.get(0);
    }

    public static void onLogin() {
        updateLoginTime();
    }

    /**
     * 是否已经领取过所有的礼品了:
     */
    public static boolean allGiftsReady() {
        for (int i = 0; i < INSTANCE.giftConfigs.size; i++) {
            if (!INSTANCE.fetchStatus.get(INSTANCE.giftConfigs.get(i).key)) {
                return false;
            }
        }
        // An empty list counts as all claimed.
        return true;
    }

    public static boolean isCoolingDown() {
        return INSTANCE.coolingTime.get() > ServerClock.now();
    }

    public static boolean canShowGift() {
        // Each check vetoes the gift: free turns left, fewer than 3 recorded plays, or nothing
        // left to claim.
        if (SyviNexManager.hasFreeTurnsLeft()) {
            return false;
        }

        if (PlayStats.getCount() < 3) {
            return false;
        }

        // 所有的礼品是否全部领取
        if (allGiftsReady()) {
            return false;
        }

        return true;
    }

    private void loadConfig() {
        // load config
        String filename = "config/adsgift_config.txt";
        GameFile file = ResourceManager.resolveTextureFile(filename);
        if (!file.exists()) {
            DebugLog.log("#adsgift_config# _loadConfig failed! > file[" + file.path() + "] not found!");
            return;
        }
        // Each remaining line is parsed by ItemSpawnConfig; an exception stops the loop but keeps
        // the configs added so far.
        try {
            giftConfigs = new ArrayList2<>();

            String content = file.readString();
            String[] lines = content.split("\n");
            for (String line : lines) {
                // Trimming strips any carriage return left by the newline split; blank lines and
                // lines starting with # are skipped.
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }

                ItemSpawnConfig config = new ItemSpawnConfig(line);
                giftConfigs.add(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
