package com.badlogic.gdx.oldad;

import java.util.HashMap;

/**
 * dismiss() takes down the banner and native ad views; release() drops the cached house-ad
 * images, which are loaded again when next asked for.
 */
public class OldAdManager {
    public static final OldAdManager instance = new OldAdManager();

    public void dismiss() {
        DeviceInfo.adViewCallback.hideBannerAdView();
        DeviceInfo.adViewCallback.hideNativeAdView();
    }

    public void release() {
        AdImageLoader.imageCache = new HashMap<>();
    }
}
