package com.badlogic.gdx.oldad;

/**
 * The self-hosted ("house") ads: lists and images come from AdLoader, and the banner and native
 * views are shown through DeviceInfo.adViewCallback.
 */
public class LegacyAds {
    public static final LegacyAds instance = new LegacyAds();

    /** Store page opened by the default ad service; the host sets it. */
    public static String storeUrl = "";

    /** Reads the local ad lists (adimages/adConfig.txt) and the saved ones. */
    public void init() {
        AdLoader.initAds();
    }

    /** Asks the ad server for fresh lists; on failure the local ones stay. */
    public void load() {
        AdLoader.fetchConfig();
    }

    public boolean isLoaded() {
        return AdLoader.fullAds != null && AdLoader.fullAds.length > 0;
    }

    public void show() {
        DeviceInfo.adViewCallback.showBannerAdView();
    }

    public void showExtra() {
        DeviceInfo.adViewCallback.showNativeAdView();
    }

    public void hide() {
        DeviceInfo.adViewCallback.hideBannerAdView();
    }

    public void hideExtra() {
        DeviceInfo.adViewCallback.hideNativeAdView();
    }
}
