/*
 * Wraps one CampaignDao in a lazily created singleton and offers guarded reads, writes and expiry
 * filters over cached campaigns. The filtering reads query the DAO, drop null rows and keep
 * campaigns whose age (now minus their millisecond timestamp) fits a per-campaign window in
 * seconds (plctb or plct) or a fallback timeout from SDK or reward settings. Writes and deletes
 * forward to the DAO after checking ids and lists. trimCampaigns, removeCampaignById and
 * clearCampaignsBefore lock the instance, so DAO deletes from removeExpiredCampaigns and
 * removeOldestCampaigns never overlap a trim. Most methods swallow exceptions and return null, 0
 * or nothing.
 */
package com.mbridge.msdk.videocommon.rewardcache;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.db.CampaignDao;
import com.mbridge.msdk.foundation.db.DatabaseHelper;
import com.mbridge.msdk.foundation.entity.CacheItem;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.resource.ResourceCleaner;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.setting.CampaignSettings;
import com.mbridge.msdk.setting.SettingManager;
import com.mbridge.msdk.videocommon.VideoCommonUtil;
import com.mbridge.msdk.videocommon.setting.RewardSetting;
import com.mbridge.msdk.videocommon.setting.RewardSettingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardCampaignCache {

    private static final String TAG = "com.mbridge.msdk.videocommon.a.a";

    private static RewardCampaignCache instance;

    /**
     * Set only in the constructor, and it stays null when no Context is available or setup throws.
     * saveCampaigns, insertCampaigns and removeCampaignUnit check it for null; the other methods
     * dereference it inside try blocks, so a null ends in their catch.
     */
    private CampaignDao campaignDao;

    private RewardCampaignCache() {
        try {
            Context context = SdkController.getInstance().getContext();
            if (context != null) {
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
                campaignDao = CampaignDao.getInstance(databaseHelper);
            } else {
                LogUtil.d(TAG, "RewardCampaignCache get Context is null");
            }
        } catch (Exception e) {
            // A failure while getting the database helper or DAO is only printed, which leaves
            // campaignDao null for the life of the singleton.
            e.printStackTrace();
        }
    }

    /**
     * 获取 RewardCampaignCache 实例
     */
    public static synchronized RewardCampaignCache getInstance() {
        if (instance == null) {
            instance = new RewardCampaignCache();
        }
        return instance;
    }

    /**
     * 统计 readyState 为 0 的 campaign 数量。
     *
     * @param campaignUnitId 缓存中保存 campaign 的标识（placementId）
     * @param isReward       为 true 时按 requestId 查询
     * @return 满足条件的 campaign 数量
     */
    public final int countReadyCampaigns(String campaignUnitId, int isBidding, boolean isReward, String requestId) {
        try {
            // An empty unit id, a null query result or any exception yields 0. isReward selects
            // the query by requestId; otherwise it queries all of the unit's campaigns with expiry
            // filtering off. Only non-null rows with readyState 0 are counted.
            if (!TextUtils.isEmpty(campaignUnitId)) {
                List<CampaignEx> filteredCampaigns = new ArrayList<>();
                List<CampaignEx> allCampaigns;
                if (isReward) {
                    allCampaigns = campaignDao.queryByRequestId(campaignUnitId, 0, 0, isBidding, requestId);
                } else {
                    allCampaigns = campaignDao.queryCampaigns(campaignUnitId, 0, 0, isBidding, false);
                }
                if (allCampaigns != null) {
                    for (CampaignEx campaign : allCampaigns) {
                        if (campaign != null && campaign.getReadyState() == 0) {
                            filteredCampaigns.add(campaign);
                        }
                    }

                    return filteredCampaigns.size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取 readyState 为 0 且未过期的 campaign 集合。
     * <p>
     * plctb 大于 0 时以 plctb（秒）为有效期，否则以 SDK 设置中的超时（秒）为有效期。
     *
     * @param campaignUnitId 缓存中保存 campaign 的标识（placementId）
     * @param isReward       为 true 时按 requestId 查询
     * @return 未过期的 campaign 集合
     */
    public final List<CampaignEx> getValidCampaigns(String campaignUnitId, int isBidding, boolean isReward, String requestId) {
        // Stays null when the id is empty, the query returns null or the settings lookup throws.
        // Once the list exists, an exception inside the loop returns it partly filled.
        List<CampaignEx> filteredCampaigns = null;
        try {
            String appId = SdkController.getInstance().getAppId();
            CampaignSettings campaignSettings = SettingManager.getInstance().getSettings(appId);
            long lptMs;
            if (campaignSettings != null) {
                // Fallback window in milliseconds, taken from the app's campaign timeout in
                // seconds or from the defaults when the app has none; e.g. 3600 s gives 3,600,000
                // ms.
                lptMs = campaignSettings.getCampaignTimeout() * 1000L;
            } else {
                lptMs = SettingManager.getInstance().getDefaultSettings().getCampaignTimeout() * 1000L;
            }

            if (!TextUtils.isEmpty(campaignUnitId)) {
                List<CampaignEx> allCampaigns;
                if (isReward) {
                    allCampaigns = campaignDao.queryByRequestId(campaignUnitId, 0, 0, isBidding, requestId);
                } else {
                    allCampaigns = campaignDao.queryCampaigns(campaignUnitId, 0, 0, isBidding, false);
                }
                long currentTime = System.currentTimeMillis();
                if (allCampaigns != null) {
                    filteredCampaigns = new ArrayList<>();
                    for (CampaignEx campaign : allCampaigns) {
                        if (campaign != null && campaign.getReadyState() == 0) {
                            // Age in milliseconds. For example, plctb 300 keeps a campaign stored
                            // 200,000 ms ago (300,000 >= 200,000) but drops one stored 400,000 ms
                            // ago.
                            long expirationThreshold = currentTime - campaign.getTimestamp();
                            boolean isValid;
                            long campaignPlct = campaign.getPlctb() * 1000L;
                            if (campaignPlct > 0) {
                                isValid = campaignPlct >= expirationThreshold;
                            } else {
                                isValid = lptMs >= expirationThreshold;
                            }
                            if (isValid) {
                                filteredCampaigns.add(campaign);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredCampaigns;
    }

    /**
     * 获取指定 placementId 下的所有 campaign。
     *
     * @param placementId campaign 标识
     * @param adType      广告类型
     * @return 返回包含所有 campaign 的集合，如果没有则返回 null
     */
    public final CopyOnWriteArrayList<CampaignEx> getCampaigns(String placementId, int adType) {
        // Null for an empty id, a null query result or an exception. Otherwise it is a
        // copy-on-write list of the non-null rows, which callers can iterate while others add to
        // it.
        CopyOnWriteArrayList<CampaignEx> result = null;
        try {
            if (!TextUtils.isEmpty(placementId)) {
                List<CampaignEx> campaigns = campaignDao.queryAllCampaigns(placementId, 0, 0, adType);
                if (campaigns != null) {
                    result = new CopyOnWriteArrayList<>();
                    for (CampaignEx campaign : campaigns) {
                        if (campaign != null) {
                            result.add(campaign);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存 campaigns 到缓存。
     *
     * @param unitId    campaign 标识（unitId）
     * @param campaigns 需要保存的 campaign 列表
     * @param requestId 唯一标识
     */
    public final void saveCampaigns(String unitId, List<CampaignEx> campaigns, String requestId, int ttl) {
        // Every guard must pass, including a non-empty requestId and a non-empty list. Otherwise,
        // or with no DAO, the call silently does nothing; ttl is forwarded unchanged.
        if (!TextUtils.isEmpty(unitId) && campaigns != null && campaigns.size() > 0 && !TextUtils.isEmpty(requestId)) {
            if (campaignDao != null) {
                campaignDao.saveCampaigns(unitId, campaigns, requestId, ttl);
            }
        }
    }

    /**
     * 查询指定缓存
     *
     * @param campaignUnitId unitId
     * @param adType         广告类型
     */
    public final List<CampaignEx> queryCampaigns(String campaignUnitId, int adType, boolean filterExpired) {
        try {
            if (!TextUtils.isEmpty(campaignUnitId)) {
                int plctMin = 0;
                int plctMax = 0;
                // Returns the DAO result as is, which may be null. filterExpired is forwarded
                // here, while the other reads always pass false, and failures are logged rather
                // than printed.
                return campaignDao.queryCampaigns(campaignUnitId, plctMin, plctMax, adType, filterExpired);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * 批量插入 campaign 数据到缓存。
     *
     * @param campaignUnitId unitId
     * @param campaigns      插入列表
     */
    public final void insertCampaigns(String campaignUnitId, List<CampaignEx> campaigns) {
        // Unlike saveCampaigns, no requestId is needed. An empty id, a null or empty list, or a
        // missing DAO makes this a no-op.
        if (!TextUtils.isEmpty(campaignUnitId) && campaigns != null && campaigns.size() > 0) {
            if (campaignDao != null) {
                campaignDao.insertCampaigns(campaignUnitId, campaigns);
            }
        }
    }

    /**
     * 删除指定 placementId 下过期的缓存项。
     * 判断标准：缓存项的 timestamp（毫秒）加上其超时（秒，未设置时取 SDK 设置中的值）早于当前时间即为过期。
     *
     * @param placementId campaign 标识
     */
    public final void removeExpiredCampaigns(String placementId) {
        try {
            if (TextUtils.isEmpty(placementId)) {
                return;
            }
            // Works on the DAO's map of cache items for the placement; a null or empty map returns
            // before any settings are read.
            ConcurrentHashMap<String, CacheItem> cachedCampaigns = campaignDao.getCacheItemMap(placementId);
            if (cachedCampaigns == null || cachedCampaigns.size() <= 0) {
                return;
            }
            String appId = SdkController.getInstance().getAppId();
            CampaignSettings campaignSettings = SettingManager.getInstance().getSettings(appId);
            if (campaignSettings == null) {
                campaignSettings = SettingManager.getInstance().getDefaultSettings();
            }

            // If both app and default settings are null, lptSec stays 0, so an item without its
            // own timeout expires as soon as its timestamp is in the past.
            long lptSec = 0;
            if (campaignSettings != null) {
                lptSec = campaignSettings.getCampaignTimeout();
            }
            long currentTime = System.currentTimeMillis();
            for (CacheItem item : cachedCampaigns.values()) {
                if (item != null) {
                    long campaignLpt;
                    if (item.getTimeout() > 0) {
                        campaignLpt = item.getTimeout();
                    } else {
                        campaignLpt = lptSec;
                    }

                    // For example, timestamp 1,000,000 with item timeout 30 expires at 1,030,000
                    // ms and is removed once the clock passes that.
                    long expireTime = item.getTimestamp() + campaignLpt * 1000;
                    // Items with an empty requestId are kept, since removal is keyed by requestId.
                    // Each removal goes through the synchronized removeCampaignById.
                    if (expireTime < currentTime && !TextUtils.isEmpty(item.getRequestId())) {
                        removeCampaignById(placementId, item.getRequestId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定 placementId 对应的缓存批次
     */
    public final void removeCampaignUnit(String campaignUnitId, String requestId) {
        // Skips silently with no DAO or an empty unit id; requestId is not checked and is passed
        // as given.
        if (campaignDao != null && !TextUtils.isEmpty(campaignUnitId)) {
            campaignDao.removeCampaignUnit(campaignUnitId, requestId);
        }
    }

    /**
     * 以空 requestId 调用 getAvailableCampaigns。
     *
     * @param placementId campaign 标识
     * @param adType      广告类型
     * @param removeOld   为 true 时按 requestId 查询
     * @return 返回对应 placementId 中未过期的 campaign 列表
     */
    public final List<CampaignEx> getCampaignsWithDefault(String placementId, int adType, boolean removeOld) {
        // Same filtering as getAvailableCampaigns with an empty requestId, returned through the
        // List type.
        return getAvailableCampaigns(placementId, adType, removeOld, "");
    }

    /**
     * 获取指定 placementId 下可用（readyState 为 0 或 loadTimeoutState 为 1）且未过期的 campaign。
     *
     * @param placementId campaign 标识
     * @param adType      广告类型
     * @param removeOld   为 true 时按 requestId 查询
     * @return 返回符合条件的 campaign 集合
     */
    public final CopyOnWriteArrayList<CampaignEx> getAvailableCampaigns(String placementId, int adType, boolean removeOld, String requestId) {
        CopyOnWriteArrayList<CampaignEx> result = null;
        try {
            // lpt is the reward setting's cache timeout, or 0 without a setting, and is compared
            // directly with the millisecond age below.
            RewardSetting rewardSetting = RewardSettingManager.getInstance().getSetting();
            long lpt = 0;
            if (rewardSetting != null) {
                lpt = rewardSetting.getCacheTimeout();
            }
            if (!TextUtils.isEmpty(placementId)) {
                List<CampaignEx> campaigns;
                if (removeOld) {
                    campaigns = campaignDao.queryByRequestId(placementId, 0, 0, adType, requestId);
                } else {
                    campaigns = campaignDao.queryCampaigns(placementId, 0, 0, adType, false);
                }

                long currentTime = System.currentTimeMillis();
                if (campaigns != null) {
                    result = new CopyOnWriteArrayList<>();
                    for (CampaignEx campaign : campaigns) {
                        // Null rows are skipped along with rows that fail the ready/load-timeout
                        // gate.
                        if (campaign == null || (campaign.getReadyState() != 0 && campaign.getLoadTimeoutState() != 1)) {
                            continue;
                        }
                        boolean isExpire;
                        long campaignPltMs = campaign.getPlct() * 1000L;
                        long campaignDif = currentTime - campaign.getTimestamp();
                        // isExpire is true when the campaign is still inside its window, so only
                        // those reach result. For example, plct 60 keeps an age of 59,000 ms and
                        // drops 61,000 ms; with plct 0 the comparison uses lpt instead.
                        if (campaignPltMs > 0) {
                            isExpire = campaignPltMs >= campaignDif;
                        } else {
                            isExpire = lpt >= campaignDif;
                        }
                        if (!isExpire) {
                            continue;
                        }
                        result.add(campaign);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按条数修剪缓存。模式取自 SDK 设置：为 0 时不处理；
     * 修剪前先清除将被删除的 campaign 的相关缓存。
     *
     * @param campaignUnitId campaign unit 标识
     * @param maxCount       保留数量
     */
    public final synchronized void trimCampaigns(String campaignUnitId, int maxCount) {
        try {
            String appId = SdkController.getInstance().getAppId();
            CampaignSettings campaignSettings = SettingManager.getInstance().getSettings(appId);
            if (campaignSettings == null) {
                campaignSettings = SettingManager.getInstance().getDefaultSettings();
            }

            // Mode 2 sets onlyPLCT for both the query and the trim; any other nonzero mode runs
            // them with false. If settings and defaults are both null, the exception is only
            // logged.
            int mode = campaignSettings.getCacheCleanMode();
            if (mode == 0) {
                return;
            }
            boolean onlyPLCT;
            // The rows to trim are fetched before the DAO deletes them, so their cache entries can
            // still be located; both calls get the same unit id, maxCount and flag.
            List<CampaignEx> removeList = campaignDao.queryCampaignsToTrim(campaignUnitId, maxCount, onlyPLCT = mode == 2);
            if (removeList != null && removeList.size() > 0) {
                for (CampaignEx campaign : removeList) {
                    String requestId = campaign.getRequestIdNotice();
                    String id = campaign.getId();
                    // The requestId part comes from getRequestIdNotice, e.g. unit u1, id 42,
                    // requestId r9 and CMPTEntryUrl u give u1_42_r9_u. A null element in
                    // removeList throws here and skips the trim.
                    String cacheKey = campaign.getCampaignUnitId() + "_" + id + "_" + requestId + "_" + campaign.getCMPTEntryUrl();
                    VideoCommonUtil.removeCache(cacheKey);
                }
            }
            campaignDao.trimCampaigns(campaignUnitId, maxCount, onlyPLCT);
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

    /**
     * 删除指定 placementId 下多余的缓存项，保持缓存中只保留 maxCount 个。
     *
     * @param placementId campaign 标识
     * @param maxCount    保留的最大数量
     */
    public final void removeOldestCampaigns(String placementId, int maxCount) {
        try {
            // No id check here. The loop removes the first size-minus-maxCount items in the order
            // the DAO returns them, e.g. 5 items with maxCount 3 remove indices 0 and 1.
            List<CacheItem> allCacheItems = campaignDao.getCacheItems(placementId);
            if (allCacheItems != null && allCacheItems.size() > 0) {
                int extraCount = allCacheItems.size() - maxCount;
                if (extraCount > 0) {
                    // 删除列表前 extraCount 个缓存项
                    for (int i = 0; i < extraCount; i++) {
                        removeCampaignById(placementId, allCacheItems.get(i).getRequestId());
                        // Resources are cleaned after the cache item is deleted, both by the same
                        // requestId.
                        ResourceCleaner.cleanResources(placementId, allCacheItems.get(i).getRequestId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤出未过期的 campaign。
     *
     * @param allCampaigns 原集合
     * @return 返回未过期的 campaign 列表
     */
    public final List<CampaignEx> filterValidCampaigns(List<CampaignEx> allCampaigns) {
        List<CampaignEx> filteredCampaigns = null;
        if (allCampaigns != null) {
            try {
                RewardSetting rewardSetting = RewardSettingManager.getInstance().getSetting();
                long lpt = 0;
                if (rewardSetting != null) {
                    lpt = rewardSetting.getCacheTimeout();
                }
                long currentTime = System.currentTimeMillis();
                if (allCampaigns.size() > 0) {
                    // Unlike getAvailableCampaigns, there is no readyState or loadTimeoutState
                    // check. A null or empty input returns null rather than an empty list, and the
                    // window rule is the same.
                    filteredCampaigns = new ArrayList<>();
                    for (CampaignEx campaign : allCampaigns) {
                        if (campaign == null) {
                            continue;
                        }
                        boolean isExpire;
                        long plctMs = campaign.getPlct() * 1000L;
                        long campaignDif = currentTime - campaign.getTimestamp();
                        if (plctMs > 0) {
                            isExpire = plctMs >= campaignDif;
                        } else {
                            isExpire = lpt >= campaignDif;
                        }
                        if (!isExpire) {
                            continue;
                        }
                        filteredCampaigns.add(campaign);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filteredCampaigns;
    }

    /**
     * 根据 unique 删除缓存项。
     *
     * @param placementId placementId 标识
     * @param unique      缓存项标识
     */
    public final synchronized void removeCampaignById(String placementId, String unique) {
        try {
            // Callers in this class pass a requestId as unique, and the DAO takes it before the
            // placementId. The lock keeps these deletes from overlapping trims and timestamp
            // clears.
            campaignDao.deleteCacheItem(unique, placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定 campaignUnitId 下的所有缓存记录。
     *
     * @param campaignUnitId campaign unit 标识
     * @return 返回所有缓存记录列表，如果无记录则返回 null
     */
    public final List<CacheItem> getCacheItems(String campaignUnitId) {
        List<CacheItem> result = null;
        try {
            if (!TextUtils.isEmpty(campaignUnitId)) {
                // Null for an empty id or on failure; otherwise it is whatever the DAO returns,
                // possibly null.
                result = campaignDao.getCacheItems(campaignUnitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新 campaign 的缓存记录；bidding 类型的 campaign 同时清理其 requestId 对应的资源。
     *
     * @param campaign    campaign 信息
     * @param placementId placementId 标识
     */
    public final void markCampaignShown(CampaignEx campaign, String placementId) {
        try {
            if (campaign != null && !TextUtils.isEmpty(placementId)) {
                // Bid campaigns have their requestId's resources cleaned before the DAO call;
                // non-bid campaigns only get the DAO call, which receives the bid flag too.
                if (campaign.isBidCampaign()) {
                    ResourceCleaner.cleanResources(placementId, campaign.getRequestId());
                }
                campaignDao.markCampaignShown(campaign.getId(), placementId, campaign.isBidCampaign(), campaign.getRequestId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 campaign 的缓存记录。
     *
     * @param campaign campaign 信息
     */
    public final void removeCampaign(CampaignEx campaign) {
        try {
            if (campaign != null && !TextUtils.isEmpty(campaign.getId())) {
                // Needs a non-empty id; the requestId is forwarded unchecked.
                campaignDao.deleteCampaign(campaign.getId(), campaign.getRequestId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存 campaign 列表到数据库。
     *
     * @param requestId requestId
     * @param unitId    unitId，为空时直接返回
     * @param campaigns 需要保存的 campaign 列表，如果为空则直接返回
     */
    public final void cacheCampaigns(String requestId, String unitId, List<CampaignEx> campaigns) {
        try {
            if (!TextUtils.isEmpty(unitId) && campaigns != null && campaigns.size() > 0) {
                // Unlike saveCampaigns, requestId is not checked, and the DAO receives a fixed 0
                // as its last argument.
                campaignDao.cacheCampaigns(campaigns, requestId, unitId, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按时间戳清理指定 placementId 下的 campaign。
     *
     * @param beforeTimestamp 时间戳（毫秒）
     * @param placementId     placementId 标识
     */
    public final synchronized void clearCampaignsBefore(long beforeTimestamp, String placementId) {
        try {
            // Has no id check; failures are both printed and logged, and the lock matches the
            // other delete methods.
            campaignDao.clearCampaignsBefore(beforeTimestamp, placementId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }
    }
}
