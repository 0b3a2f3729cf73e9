/*
 * Runs the daily ad gift cycle from a config list and one encrypted store. On a new server day
 * checkLoginTime wipes the whole store, so every claimed flag, the cooldown and the current gift
 * reset together. startCooldown marks a gift claimed, records it and sets the cooldown end time.
 * Display checks then combine trial status, the unlocked count and the claimed flags. Most lookups
 * read configs, which loadConfig fills when the enum is first used.
 */
package com.badlogic.gdx.preference.data;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.config.RewardConfig;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.preference.core.IntPreference;
import com.badlogic.gdx.preference.core.KeyedBooleanPreference;
import com.badlogic.gdx.preference.core.LongPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.ServerClock;
import com.badlogic.gdx.utils.Array;

/**
 * 广告礼包管理类
 */
public enum AdsGiftManager {
    /**
     * 单例实例
     */
    INSTANCE;

    // ====================== 配置相关 ======================
    /** 礼包配置列表 */
    private Array<RewardConfig> configs;

    // ====================== 持久化存储 ======================
    /** 存储对象 */
    private final Preferences store;

    /** 各礼包领取状态键值存储 */
    private final KeyedBooleanPreference fetchStatus;

    /** 上次登录时间存储 */
    private final LongPreference loginTime;

    /** 冷却结束时间存储 */
    private final LongPreference coolingTime;
    /**
     * Stores the level of the config that startCooldown found. getCurrentGiftConfig compares this
     * value with config ids and reads 1 when it is unset.
     */
    private final IntPreference currentGiftId;

    /**
     * Each wrapper shares one store. The fetchStatus pattern takes a gift id. loadConfig runs
     * last, after the fields are set.
     */
    AdsGiftManager() {
        this.store = PreferenceStores.getMoneyAdsgift();
        this.fetchStatus = new KeyedBooleanPreference(".adsgift@fetchStatus%d", store);
        this.loginTime = new LongPreference(".adsgift@logintime", store);
        this.coolingTime = new LongPreference(".adsgift@coolingtime", store);
        this.currentGiftId = new IntPreference(".adsgift@currentgiftId", store);
        loadConfig();
    }

    /**
     * 检查并更新用户登录时间
     * 如果是新的一天，清除存储并更新登录时间
     */
    public static void checkLoginTime() {
        // The clock is read once, so the day check and the stored login time use the same instant.
        long currentServerTime = ServerClock.now();
        // 记录日志
        DebugLog.log("上次登录时间 : " + INSTANCE.loginTime.getLongOrDefault(currentServerTime));

        // Reads 0 when no login has been stored yet.
        long lastLoginTime = INSTANCE.loginTime.getLong();
        if (!GameUiUtils.isSameDay(lastLoginTime, currentServerTime)) {
            // 新的一天，清除存储并更新登录时间
            INSTANCE.clearStore();
            // clearStore has just removed the login time with everything else, so it must be
            // written again here. Otherwise the next check would treat the day as new again.
            INSTANCE.loginTime.putLong(currentServerTime);
            DebugLog.log("设置登录时间 :" + INSTANCE.loginTime.getLongOrDefault(currentServerTime));
        }
    }

    /**
     * 清除存储
     */
    private void clearStore() {
        store.clear();
        // Flushing persists the wipe at once, before the login time is written.
        store.flush();
    }

    /**
     * 开始礼包冷却
     */
    public static void startCooldown(int giftId) {
        // 标记礼包已领取
        INSTANCE.fetchStatus.putBoolean(giftId, true);

        // 获取礼包配置并设置冷却时间
        RewardConfig config = findGiftConfig(giftId);
        // findGiftConfig falls back to the first config when the id is unknown, so some config is
        // always recorded.
        INSTANCE.currentGiftId.putInt(config.level);
        // count is read as minutes, so a count of 5 sets the end to now plus 300000 ms.
        INSTANCE.coolingTime.putLong(ServerClock.now() + config.count * 60000L);
    }

    /**
     * 获取剩余冷却时间
     */
    public static long getRemainingCooldown() {
        // Becomes negative once the cooldown has passed. An unset end time reads 0, so it is far
        // below zero.
        return INSTANCE.coolingTime.getLong() - ServerClock.now();
    }

    /**
     * 获取当前礼包配置
     */
    public static RewardConfig getCurrentGiftConfig() {
        for(int i = 0; i < INSTANCE.configs.size; i++){
            // An unset id reads 1.
            if(INSTANCE.configs.get(i).id == INSTANCE.currentGiftId.getIntOrDefault(1)){
                return INSTANCE.configs.get(i);
            }
        }
        // Falls back to the first config when no id matches; this requires configs to hold at
        // least one entry.
        return INSTANCE.configs.get(0);
    }

    /**
     * 根据ID获取礼包配置
     */
    public static RewardConfig findGiftConfig(int id) {
        for(int i = 0; i < INSTANCE.configs.size; i++){
            if(INSTANCE.configs.get(i).id == id){
                return INSTANCE.configs.get(i);
            }
        }
        return INSTANCE.configs.get(0);
    }

    /**
     * 刷新登录时间
     */
    public static void refreshLoginTime() {
        checkLoginTime();
    }

    /**
     * 检查是否所有礼包都已领取
     */
    public static boolean isAllFetched() {
        // The loop stops at the first unclaimed gift. An empty config list returns true.
        Boolean fetchStatus;
        for (int i = 0; i < INSTANCE.configs.size; i++) {
            fetchStatus = INSTANCE.fetchStatus.getBoolean(INSTANCE.configs.get(i).id);
            if (!fetchStatus) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否在冷却时间内
     */
    public static boolean isCoolingDown() {
        // Uses strict greater-than, so at the exact end time this returns false, which matches
        // getRemainingCooldown returning 0.
        return INSTANCE.coolingTime.getLong() > ServerClock.now();
    }

    /**
     * 检查是否应该显示广告礼包
     */
    public static boolean shouldShowAdsGift() {
        // 免费试用期间不显示
        if (SyviNexManager.hasFreeTrialLeft()) {
            // The trial check comes first, so no other check runs while the trial is active.
            return false;
        }
        // 已解锁关卡少于3个不显示
        if (ConfigEntries.countUnlocked() < 3) {
            return false;
        }
        // 仍有未领取的礼包时显示
        return !isAllFetched();
    }

    /**
     * 加载礼包配置文件
     */
    private void loadConfig() {
        // If the file is missing, configs stays null.
        final FileHandle file = ResourceManager.resolveFile("config/adsgift_config.txt");
        if (!file.exists()) {
            DebugLog.log("#adsgift_config# _loadConfig failed! > file[" + file.path() + "] not found!");
            return;
        }
        try {
            // configs is assigned before parsing, so an error partway through leaves the lines
            // parsed so far.
            configs = new Array<>();

            String[] lines = file.readString().split("\n");
            for (String s : lines) {
                // Trimming also strips a trailing carriage return left by splitting Windows line
                // endings on \n.
                s = s.trim();
                // Blank lines and lines starting with # are skipped; each other line becomes one
                // RewardConfig.
                if (s.isEmpty() || s.startsWith("#")) {
                    continue;
                }
                RewardConfig config = new RewardConfig(s);
                configs.add(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
