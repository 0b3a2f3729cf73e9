package com.badlogic.gdx.oldad;

/**
 * Ad views around a level start: reset() takes down the banner and native views, refresh()
 * re-reads the house-ad lists.
 */
public class AdDisplay {
    public static final AdDisplay instance = new AdDisplay();

    public void reset() {
        DeviceInfo.adViewCallback.hideBannerAdView();
        DeviceInfo.adViewCallback.hideNativeAdView();
    }

    public void refresh() {
        AdLoader.initAds();
    }
}
