/*
 * Ad view callbacks; the selector uses getShownAds to skip ads already shown.
 */
package com.badlogic.gdx.oldad;

import java.util.Map;

public interface AdViewListener {
	boolean isAdShowing();

	Map<String, Boolean> getShownAds();

	void showNativeAdView();

	void hideBannerAdView();

	void showBannerAdView();

	void hideNativeAdView();
}
