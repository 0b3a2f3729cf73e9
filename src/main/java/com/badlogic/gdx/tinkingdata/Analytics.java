/*
 * Builds property maps for game events and passes them to one static AnalyticsTracker. Each method
 * creates a new HashMap, fills in fixed keys, and then calls trackEvent, setUserProperties or
 * setOnceProperties on the tracker. setTracker must be called before any track method, because
 * every method dereferences the tracker without a null check and would throw NullPointerException.
 * Order events also add their price to the running total in SaveManager, and trackPlayerState
 * later reports that total as addup_price.
 */
package com.badlogic.gdx.tinkingdata;

import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.SaveManager;

import java.util.Date;
import java.util.HashMap;

/**
 * A helper class for Analytics
*/
public class Analytics {
    /**
     * Shared by every method and null until setTracker runs.
     */
    private static AnalyticsTracker tracker;

    public static AnalyticsTracker getTracker() {
        return tracker;
    }

    /**
     * The number bought is sent under the key prop_num.
     */
    public static void trackBuyProp( int level, int propId, int buyCount ) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "level", level );
        propertyMap.put( "prop_id", propId );
        propertyMap.put( "prop_num", buyCount );
        tracker.trackEvent("buy_prop", propertyMap );
    }

    /**
     * The extra entries are merged after the fixed keys, so an extra key such as claim_mult
     * replaces the fixed value. HashMap.putAll throws on a null map, so callers must pass an empty
     * map instead of null.
     */
    public static void trackClaim(String reward_type, String type_param, int claim_mult, HashMap<String, Object> exPropertyMap) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "reward_type", reward_type );
        propertyMap.put( "type_param", type_param );
        propertyMap.put( "claim_mult", claim_mult );
        propertyMap.putAll( exPropertyMap);
        tracker.trackEvent("claim", propertyMap );
    }

    public static void trackEnterLevel( int level_id ) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "level_id", level_id );
        tracker.trackEvent("enter_level", propertyMap );
    }

    public static void trackFailLevel(int level_id, int banana, int revives, boolean isNewLevel) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "level_id", level_id );
        propertyMap.put( "banana", banana );
        propertyMap.put( "revives", revives );
        propertyMap.put( "is_new_level", isNewLevel );
        tracker.trackEvent("fail_level", propertyMap );
    }

    public static void trackFinishLevel(int level_id, int banana, int revives, boolean isFirstWin ) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "level_id", level_id );
        propertyMap.put( "banana", banana );
        propertyMap.put( "revives", revives );
        propertyMap.put( "is_first_win", isFirstWin );  // 是否第一次通过该关卡
        tracker.trackEvent("finish_level", propertyMap );
    }

    /**
     * Sent as a user property through setOnceProperties rather than as an event.
     */
    public static void trackFirstGameStart( Date date ) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "first_game_start_time", tracker.formatTime( date ) );
        tracker.setOnceProperties(propertyMap);
    }

    public static void setTracker( AnalyticsTracker tracker_ ) {
        tracker = tracker_;
    }

    /**
     * The offset is computed from this same date's epoch milliseconds, so it matches the start
     * time being reported.
     */
    public static void trackLastGameStart( Date date ) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "last_game_start_time", tracker.formatTime( date ) );
        propertyMap.put( "time_zone_offset", tracker.getTimeZoneOffset( date.getTime() ) );
        tracker.setUserProperties(propertyMap);
    }

    // @param payFrom   支付平台
    // @param type  支付类型
    // @param sku  购物车id
    // @param orderId   订单id
    // @param price  支付金额
    public static void trackOrder( String orderId, int price, String sku, String type, String payFrom ) {
        // Always reports an order made outside a level, with is_ingame false and level_id 0.
        sendOrderEvent( orderId, price, sku, type, payFrom, false, 0 );
    }

    /**
     * Each order goes through three steps in order: the order_event, a first_pay_time property set
     * to the current time, and the price added to the saved total.
     */
    private static void sendOrderEvent(String orderId, int price, String sku, String type, String payFrom, boolean isIngame, int level_id ) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "order_id", orderId );
        propertyMap.put( "price", price );
        propertyMap.put( "sku", sku );
        propertyMap.put( "order_type", type );
        propertyMap.put( "pay_from", payFrom );
        propertyMap.put( "is_ingame", isIngame );
        propertyMap.put( "level_id", level_id );
        tracker.trackEvent("order_event", propertyMap );

        // Called on every order, not just the first, with the time of this call rather than any
        // time from the order.
        trackFirstPay( new Date()  );

        // This total is what trackPlayerState reads back as addup_price.
        SaveManager.addUpPrice( price );
    }

    public static void trackPlayAdFail(String ad_from, String ad_type) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "ad_type",  ad_type );
        propertyMap.put( "ad_from", ad_from );
        tracker.trackEvent("playAdFail", propertyMap );
    }

    public static void trackRevive(int level_id, String revive_type, int revive_price) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "level_id", level_id );
        propertyMap.put( "revive_type", revive_type);
        propertyMap.put( "revive_price", revive_price );
        tracker.trackEvent("revive", propertyMap );
    }

    public static void trackFirstPay( Date date ) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "first_pay_time", tracker.formatTime( date ) );
        tracker.setOnceProperties(propertyMap);
    }

    /**
     * The banana count is sent under the key role_life. The version code is written into the
     * caller's own exPropertyMap, so that map keeps the key afterwards. Extra keys are merged last
     * and override the fixed ones, and a null map throws at the put.
     */
    public static void trackPlayerState(int max_stage_level, int coins_amount, int banana, String syvinex_id, String costume_id, HashMap<String, Object> exPropertyMap) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "max_stage_level", max_stage_level );
        propertyMap.put( "coins_amount", coins_amount );
        propertyMap.put( "role_life",  banana );
        propertyMap.put( "addup_price", SaveManager.getAddUpPrice() );
        propertyMap.put( "syvinex_id", syvinex_id );
        propertyMap.put( "costume_id", costume_id );
        exPropertyMap.put( "version",  GameGlobals.versionCode);
        propertyMap.putAll( exPropertyMap );
        tracker.setUserProperties(propertyMap);
    }

    /**
     * The key is spelled isFree, unlike the snake_case keys used elsewhere.
     */
    public static void trackUseProp(int level_id, int propId, boolean isFree) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "level_id", level_id );
        propertyMap.put( "prop_id", propId );
        propertyMap.put( "isFree", isFree );
        tracker.trackEvent("use_prop", propertyMap );
    }

    /**
     * Shared by trackFullAd and trackVideoAd, which differ only in the ad_type string and in how
     * ad_watch_done is set.
     */
    public static void trackWatchAd( String ad_type, String ad_from, boolean ad_user_open, boolean ad_watch_done, int level_id ) {
        final HashMap<String,  Object> propertyMap = new HashMap<>();
        propertyMap.put( "ad_type",  ad_type );
        propertyMap.put( "ad_from", ad_from );
        propertyMap.put( "ad_user_open", ad_user_open );
        propertyMap.put( "ad_watch_done", ad_watch_done );
        propertyMap.put( "level_id", level_id );
        tracker.trackEvent("watch_ad", propertyMap );
    }

    /**
     * Full-screen ads are always reported as watched to the end, with ad_watch_done true.
     */
    public static void trackFullAd( String ad_from, boolean ad_user_open, int level_id ) {
        trackWatchAd("FullAD", ad_from, ad_user_open, true, level_id );
    }

    public static void trackVideoAd( String ad_from, boolean ad_user_open, boolean ad_watch_done, int level_id ) {
        trackWatchAd("VideoAD", ad_from, ad_user_open, ad_watch_done, level_id );
    }

}
