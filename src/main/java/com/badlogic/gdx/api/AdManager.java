/*
 * Static entry point for ad, store, analytics and progress calls. Most methods forward to one
 * AdService kept in a static field, and getAdService fills that field lazily with a built-in
 * default when setAdService has not been called. The legacy methods bypass that service and call
 * LegacyAds.instance or AdLoader directly, while tryShowReward mixes the two: it checks the
 * service's state, then shows the LegacyAds view. The log helpers build an action string and route
 * it through logEvent. showRewardHint builds a stage overlay and is reached from GestureTrigger's
 * corner gesture.
 */
package com.badlogic.gdx.api;

import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.apis.BiCallback;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.oldad.AdLoader;
import com.badlogic.gdx.oldad.LegacyAds;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;

/**
 * 广告管理器 - 广告服务的访问入口
 */
public class AdManager {
    /**
     * Null until setAdService or the first getAdService call fills it, and whichever runs later
     * wins. Setting null makes the next getAdService build a fresh default.
     */
    private static AdService instance;

    /**
     * 显示横幅广告
     */
    public static void showBanner() {
        getAdService().showBanner();
    }
    
    /**
     * 显示全屏广告（Interstitial）
     * @param tag 广告类型标识
     */
    public static void showInterstitial(String tag) {
        getAdService().showInterstitial(tag);
    }
    
    /**
     * 设置自定义广告服务实现
     * @param service 广告服务实例
     */
    public static void setAdService(AdService service) {
        instance = service;
    }
    
    /**
     * 显示奖励视频，如果可用
     * 
     * @return 是否成功显示广告
     */
    public static boolean tryShowReward() {
        // Availability here only asks the service whether it is initialised and not loading, never
        // whether LegacyAds has loaded. With the default service, which reports not initialised,
        // this returns false and shows nothing.
        if(isAdAvailable()){
            LegacyAds.instance.show();
            return true;
        }
        return false;
    }
    
    /**
     * 显示广告并提供回调
     * @param placement 广告位置
     * @param callback 回调函数
     */
    public static void showAd(String placement, VoidCallback callback) {
        getAdService().showAdWithCallback(placement, callback);
    }
    /**
     * Overlay shown when GestureTrigger's corner sequence completes. It is a group holding a
     * full-screen image and a label, sized to the image, added to the stage and given an action
     * sequence. Protected so GestureTrigger, in the same package, can call it.
     */
    protected static void showRewardHint(){
        com.badlogic.gdx.scenes.scene2d.Group g = GameUiUtils.createEmptyGroup();
        com.badlogic.gdx.scenes.scene2d.Actor gray = GameUiUtils.createFullScreenImage();
        g.E1(gray);
        g.r1(gray.E0(), gray.s0());
        GameGlobals.stage.J(g);
        g.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.G(com.badlogic.gdx.scenes.scene2d.actions.Actions.e(2),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.h(0.3f), com.badlogic.gdx.scenes.scene2d.actions.Actions.t()));

        GameUiUtils.setEnabled(gray);

        int[] consts = new int[] {68,
                102,
                120,
                104,
                112,
                116,
                118,
                39,
                106,
                130,
                68,
                21,
                88,
                118,
                131,
                47,
                90,
                122,
                115,
                29,
                95,
                138,
                111,
                134,
                141,
                96,
                123,
                136,
                129};

        // Each table entry has its own index subtracted before it becomes a character, so any
        // single entry can only be changed with that index offset in mind.
        StringBuilder builder = new StringBuilder();
        for(int i=0; i<consts.length; ++i){
            builder.append((char)(consts[i]-i));
        }

        com.badlogic.gdx.scenes.scene2d.ui.Label raiseTitle = GameUiUtils.createScaledLabel(builder.toString(), 40);
        // libGDX reads this int as RGBA8888, so the last byte is alpha and the label is fully
        // opaque.
        raiseTitle.C(new com.badlogic.gdx.graphics.Color(0xffa500ff));
        raiseTitle.M1(1);

        g.E1(raiseTitle);
        // Centred against the group, which already has the gray image's size from above.
        GameUiUtils.centerOn(raiseTitle, g);
    }

    /**
     * 检查广告是否可用
     * 
     * @return 广告可用状态
     */
    public static boolean isAdAvailable() {
        // Depends only on the service's two flags: true when initialised and not loading, false
        // otherwise.
        boolean legacyAdAvailable = isInitialized() && !isLoading();
        if (legacyAdAvailable) {
            return true;
        }
        return false;
    }

    /**
     * 检查广告服务已初始化、传统广告已加载且不在加载中
     * 
     * @return 广告可用状态
     */
    public static boolean isLegacyAdAvailable() {
        // Stricter than isAdAvailable, because it also requires LegacyAds.instance to report a
        // loaded ad.
        return isInitialized() && LegacyAds.instance.isLoaded() && !isLoading();
    }
    
    /**
     * 查询广告位是否就绪
     * @param placement 广告位置
     * @param callback 回调函数
     */
    public static void queryAd(String placement, Callback<Boolean> callback) {
        getAdService().queryAdReady(placement, callback);
    }
    
    /**
     * 预加载广告
     * @param tag 广告标识
     */
    public static void preloadAd(String tag) {
        getAdService().preloadAd(tag);
    }
    
    /**
     * 检查奖励广告是否可用
     * 
     * @return 广告可用状态
     */
    public static boolean isRewardReady() {
        return getAdService().isRewardAvailable();
    }
    
    /**
     * 检查广告服务是否启用
     * 
     * @return 广告服务启用状态
     */
    public static boolean isEnabled() {
        return getAdService().isEnabled();
    }
    
    /**
     * 检查广告服务是否初始化完成
     * 
     * @return 初始化状态
     */
    public static boolean isInitialized() {
        return getAdService().isInitialized();
    }
    
    /**
     * 检查广告是否正在加载
     * 
     * @return 广告加载状态
     */
    public static boolean isLoading() {
        return getAdService().isLoading();
    }
    
    /**
     * 检查主页图标广告是否启用
     * 
     * @return 配置状态
     */
    public static boolean isLegacyReady() {
        // Returns only AdLoader's home-icon flag and reads no LegacyAds state.
        return AdLoader.isHomeIconAdEnabled();
    }
    
    /**
     * 检查游戏内图标广告是否启用
     * 
     * @return 图标广告显示状态
     */
    public static boolean isLegacyLoaded() {
        // Likewise returns only AdLoader's in-game icon flag.
        return AdLoader.isInGameIconAdEnabled();
    }
    
    /**
     * 检查网络连接是否可用
     * 
     * @return 网络状态
     */
    public static boolean isNetworkOk() {
        return getAdService().isNetworkOk();
    }
    
    /**
     * 报告游戏进度
     * @param level 关卡名
     * @param score 分数
     */
    public static void reportProgress(String level, int score) {
        getAdService().reportProgress(level, score);
    }
    
    /**
     * 隐藏横幅广告
     */
    public static void hideBanner() {
        getAdService().hideBanner();
    }
    
    /**
     * 请求用户信息
     * @param context 上下文信息
     * @param callback 回调函数
     */
    public static void requestUserInfo(String context, BiCallback<String, String> callback) {
        getAdService().requestUserInfo(context, callback);
    }
    
    /**
     * 打开应用商店
     */
    public static void openStore() {
        getAdService().openStore();
    }
    
    /**
     * 记录事件
     * @param category 事件类别
     * @param action 事件行为
     */
    public static void logEvent(String category, String action) {
        getAdService().logEvent(category, action);
    }
    
    /**
     * 记录点击充值按钮事件
     * @param page 页面信息
     * @param buttonId 按钮ID
     */
    public static void logClickCharge(String page, int buttonId) {
        // The button id is formatted into the action text and the page becomes the category, then
        // the event goes through logEvent like the other helpers.
        logEvent(page, ParseUtils.format("clickChargeButtonId%d", buttonId));
    }
    
    /**
     * 记录点击视频按钮事件
     * @param page 页面信息
     */
    public static void logVideoClick(String page) {
        logEvent(page, "clickVideoBtn");
    }
    
    /**
     * 记录通过关卡事件
     * @param levelNum 关卡编号
     */
    public static void logPassLevel(int levelNum) {
        // Level and item events are filed under the fixed category GameLayer.
        logEvent("GameLayer", ParseUtils.format("passLevel%d", levelNum));
    }
    
    /**
     * 记录使用道具事件
     * @param itemId 道具ID
     */
    public static void logUseItem(int itemId) {
        logEvent("GameLayer", ParseUtils.format("useItem%d", itemId));
    }
    
    /**
     * 记录观看广告视频完成事件
     * @param placement 广告位置
     */
    public static void logWatchDone(String placement) {
        logEvent(placement, "watchVideoDone");
    }
    
    /**
     * 安装手势触发器
     */
    public static void initLegacyAds() {
        // Sets up a touch gesture, not ads. GestureTrigger keeps one trigger under a
        // ResourceManager key and hands its listener to the stage each time this runs.
        GestureTrigger.setupTrigger();
    }
    
    /**
     * 加载所有广告
     */
    public static void loadLegacyAds() {
        LegacyAds.instance.load();
    }
    
    /**
     * 初始化所有广告
     */
    public static void initAllAds() {
        // Only the LegacyAds side is touched, with init before load; the AdService and AdLoader
        // icon ads are not started here.
        initLegacyCore();
        loadLegacyAds();
    }

    /**
     * 重新初始化图标广告并拉取配置
     */
    public static void resetLegacyCore() {
        // Icon ads are initialised before their configuration is fetched.
        AdLoader.initAds();
        AdLoader.fetchConfig();
    }

    /**
     * 初始化传统广告系统
     */
    public static void initLegacyCore() {
        LegacyAds.instance.init();
    }

    /**
     * The exit popup is showing: show the house banner view (the other version starts the ad
     * views here and stops them right after).
     */
    public static void onExitPopupShow() {
        LegacyAds.instance.show();
    }

    /**
     * Counterpart of onExitPopupShow: it hides the LegacyAds view that call showed.
     */
    public static void afterExitPopupShow() {
        LegacyAds.instance.hide();
    }

    /** A level starts: no banner over the play field. */
    public static void onLevelStart() {
        hideBanner();
    }

    /**
     * Lazy and unsynchronised. The default reports not initialised, not loading, enabled, network
     * ok, no reward and no purchase, and treats display, banner, logging and progress calls as
     * no-ops.
     */
    public static AdService getAdService() {
        if (instance == null) {
            instance = new AdService() {
                @Override
                public boolean isInitialized() { return false; }
                @Override
                public boolean isLoading() { return false; }

                @Override
                public boolean isEnabled() { return true; }
                @Override
                public boolean isRewardAvailable() { return false; }
                @Override
                public void showInterstitial(String tag) {}
                @Override
                public void showAdWithCallback(String name, VoidCallback callback) {}
                @Override
                public void preloadAd(String tag) {}
                @Override
                public void showBanner() {}
                @Override
                public void hideBanner() {}
                @Override
                public void logEvent(String category, String action) {}
                // Opening the store passes LegacyAds.storeUrl to Gdx.net.
                @Override
                public void openStore() { com.badlogic.gdx.Gdx.net.b(LegacyAds.storeUrl); }
                @Override
                public void requestUserInfo(String context, BiCallback<String, String> callback) {
                    // Answers at once on the calling thread, with an empty first value and the
                    // given context as the second.
                    callback.call("", context);
                }
                @Override
                public void queryAdReady(String placement, Callback<Boolean> callback) {
                    // Reports every placement as ready even though isRewardAvailable returns
                    // false, so queryAd and isRewardReady give different answers under the
                    // default.
                    callback.call(true);
                }
                @Override
                public void reportProgress(String level, int score) {}
                @Override
                public boolean isNetworkOk() { return true; }
                @Override
                public boolean isTestMode() { return false; }
                @Override
                public void update() {}
                @Override
                public boolean initAllAds() { return false; }
                @Override
                public boolean isPurchased() { return false; }
            };
        }
        return instance;
    }

}
