/*
 * Holds public static device and session values that start empty or at 1. The default ad view
 * listener only prints a line to standard output in its show and hide methods, returns false from
 * isAdShowing and returns null from getShownAds.
 */
package com.badlogic.gdx.oldad;

import java.util.Map;

public class DeviceInfo {

	public static String platform = "";

	public static String sessionId = "";

	public static String imei = "";

	public static int fxChannel = 1;

	public static AdViewListener adViewCallback = new AdViewListener() {

		@Override
		public void showNativeAdView() {
			System.out.println("Show showNativeAdView..");
		}

		@Override
		public void hideBannerAdView() {
			System.out.println("Hide hideBannerAdView..");
		}

		@Override
		public void showBannerAdView() {
			System.out.println("Show showBannerAdView..");
		}

		@Override
		public void hideNativeAdView() {
			System.out.println("Hide hideNativeAdView..");
		}

		@Override
		public boolean isAdShowing() {
			return false;
		}

		@Override
		public Map<String, Boolean> getShownAds() {
			return null;
		}
	};
}
