package com.badlogic.gdx.api;

import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.apis.BiCallback;
import com.badlogic.gdx.apis.Callback;

/**
 * 广告服务抽象接口，定义所有广告相关操作
 */
public interface AdService {
    /** 检查服务是否已初始化 */
    boolean isInitialized();
    
    /** 检查是否正在加载广告 */
    boolean isLoading();
    
    /** 获取服务启用状态 */
    boolean isEnabled();

    /**
     * 显示全屏广告
     * @param name 广告类型
     */
    void showInterstitial(String name);
    
    /**
     * 显示广告
     * @param name 广告类型
     * @param callback 回调
     */
    void showAdWithCallback(String name, VoidCallback callback);
    
    /**
     * 检查奖励广告是否可用
     */
    boolean isRewardAvailable();
    
    /**
     * 预加载广告
     * @param tag 广告标识
     */
    void preloadAd(String tag);
    
    /**
     * 显示横幅广告
     */
    void showBanner();
    
    /**
     * 隐藏横幅广告
     */
    void hideBanner();

    /**
     * 记录事件
     * @param category 事件类别
     * @param action 事件行为
     */
    void logEvent(String category, String action);
    
    /**
     * 打开应用商店
     */
    void openStore();
    
    /**
     * 请求用户信息
     * @param context 上下文
     * @param callback 回调
     */
    void requestUserInfo(String context, BiCallback<String, String> callback);
    
    /**
     * 查询广告是否就绪
     * @param placement 广告位置
     * @param callback 结果回调
     */
    void queryAdReady(String placement, Callback<Boolean> callback);
    
    /**
     * 报告进度
     * @param level 关卡名
     * @param score 分数
     */
    void reportProgress(String level, int score);
    
    /**
     * 检查网络是否可用
     * @return 网络状态
     */
    boolean isNetworkOk();

    /**
     * 检查是否处于测试模式
     */
    boolean isTestMode();

    /** Called each time the level map refreshes, so the host can update its ad state */
    void update();

    /** Whether the host's ads are all initialised; the house icon ads show only then */
    boolean initAllAds();

    /** Whether the player has bought (sent to the house-ad server as is_buy) */
    boolean isPurchased();
}
