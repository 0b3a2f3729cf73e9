package com.badlogic.gdx.oldad;

/**
 * Shows and hides the banner and native ad views through DeviceInfo.adViewCallback.
 */
public class BannerAdManager {
    public static final BannerAdManager instance = new BannerAdManager();

    public void showBanner() {
        DeviceInfo.adViewCallback.showBannerAdView();
    }

    public void hideBanner() {
        DeviceInfo.adViewCallback.hideBannerAdView();
    }

    public void showNativeAd() {
        DeviceInfo.adViewCallback.showNativeAdView();
    }

    public void hideNativeAd() {
        DeviceInfo.adViewCallback.hideNativeAdView();
    }
}
