/*
 * Keeps the four ad name lists (icon, full-screen, banner, native) that the selector reads, and
 * fetches the ad images they name. At startup loadAdLists reads the bundled config into
 * AdConfigStrings, then builds each list from the copy saved in settings by an earlier run, or
 * from the bundled text if none is saved. fetchRemoteConfig later fetches a fresh config on a
 * background thread and swaps in each list that parses. Both configs split into sections on "****"
 * in the order icon, full, banner, native. The remote config adds a fifth section of settings. All
 * four per-type loaders share one pattern: save the raw list, parse "name:version" lines, then
 * copy or download images.
 */
package app.ads;

import java.util.HashMap;

import engine.AppContext;
import engine.Platform.PlatformType;
import engine.Prefs;

import app.core.ResourceManager;
import app.game.GameApi;

public class AdLoader {

	/**
	 * When true, each parsed "name:version" line and each remote setting pair is written to the
	 * platform log.
	 */
	public static boolean debugLog = false;
	/**
	 * Opened on first use by getSettings and shared by every loader and by AdSelector, which
	 * stores show counts in it.
	 */
	private static Prefs settings = null;
	/**
	 * Each list holds ad names in config order and stays null until a loader returns one;
	 * fetchRemoteConfig replaces the whole array from its own thread.
	 */
	public static String[] iconAds;
	public static String[] fullAds;
	public static String[] bannerAds;
	public static String[] nativeAds;

	/**
	 * Reads "<id>_iosappid" only on iOS; on every other platform the result is the empty string.
	 */
	public static String getIosAppId(String id) {
		String iosAppId = "";

		if (AppContext.platform.getType() == PlatformType.iOS) {
			iosAppId = getSettings().getString(id + "_iosappid", "xxxxxxx");
		}
		return iosAppId;
	}


	public static Prefs getSettings() {
		if (settings == null) {
			settings = AppContext.platform.getPrefs("setting");
		}
		return settings;
	}

	/**
	 * Both flags count as on when the key is absent, and the remote settings section can turn them
	 * off; GameApi's isEnabled must also hold.
	 */
	public static boolean isHomeIconAdEnabled() {
		return "true".equals(getSettings().getString("showHomeIconAd", "true")) && GameApi.getImpl().isEnabled();
	}

	public static boolean isInGameIconAdEnabled() {
		return "true".equals(getSettings().getString("showInGameIconAd", "true")) && GameApi.getImpl().isEnabled();
	}

	/**
	 * Shared pattern for all four types, here with "_bver" keys. Example config "a:3\nb:1" with
	 * stored a_bver=2 gives ["a","b"], and on the network path a's image is fetched because 3 > 2.
	 */
	private static String[] loadBannerAds(String bannerAdConfig, boolean network) {
		try {
			Prefs settings = getSettings();
			// Newlines become '#' so the list fits in a single settings value; loadAdLists turns
			// '#' back into newlines before parsing. Example: "a:3#b:1".
			settings.putString("bannerAdListNew", bannerAdConfig.replace("\n", "#"));
			settings.flush();
			String[] bannerAdConfigs = TextUtil.splitString(bannerAdConfig, "\n");

			String[] localAdsName = new String[bannerAdConfigs.length];
			int[] localAdsVersion = new int[bannerAdConfigs.length];
			int[] remoteAdsVersion = new int[bannerAdConfigs.length];

			for (int i = 0; i < bannerAdConfigs.length; i++) {
				// If a line yields fewer than two fields, reading adConfig[1] throws, the catch
				// below logs it, and the method returns null.
				String[] adConfig = TextUtil.splitString(bannerAdConfigs[i], ":");

				localAdsName[i] = adConfig[0];
				// This version is stored per ad and is 0 for an ad never fetched; it is compared
				// with the version in the config.
				localAdsVersion[i] = settings.getInt(adConfig[0] + "_bver", 0);
				// A version that is not a number counts as 0, so it never beats a stored version
				// but still triggers a fetch when no image is cached.
				remoteAdsVersion[i] = TextUtil.parseIntOrDefault(adConfig[1], 0);
				if (debugLog) {
					AppContext.platform.log("AdLoader - loadBannerAd - " + (network ? "Net" : "Local"), adConfig[0] + " " + adConfig[1]);
				}
			}
			
			if (network) {
				for (int i = 0; i < bannerAdConfigs.length; i++) {
					// Fetches when the config version is newer or no image is cached. Example:
					// stored 3 and config 3 with the image cached skips the fetch; a missing image
					// forces it.
					if (remoteAdsVersion[i] > localAdsVersion[i] || !AdImageLoader.isAdImageCached(localAdsName[i], AdType.bannerAd)) {
						AdImageLoader.downloadAdImage(localAdsName[i], localAdsName[i] + "_bver", remoteAdsVersion[i], AdType.bannerAd);
					}
				}
			}
			else {
				for (int i = 0; i < bannerAdConfigs.length; i++) {
					// The local path copies every listed image with no version check.
					AdImageLoader.copyAdImage(localAdsName[i], localAdsName[i] + "_bver", remoteAdsVersion[i], AdType.bannerAd);
				}
			}
			// Index i in the returned array matches line i of the config.
			return localAdsName;
		} catch (Exception e) {
			AppContext.platform.logError("AdLoader", "loadBannerAd Fail", e);
		}
		// Reached only after an exception. fetchRemoteConfig keeps the old list on null, but
		// loadAdLists assigns the null directly.
		return null;
	}

	/**
	 * Each section gets its own try, so a file with fewer than four sections leaves the remaining
	 * AdConfigStrings fields as they were. "\r" is removed so CRLF line endings do not end up in
	 * names or versions.
	 */
	private static void loadConfigFromAssets() {
		String adConfigStr = null;
		String[] tempArray = null;
		try {
			adConfigStr = ResourceManager.resolveTextureFile("adimages/adConfig.txt").readString("UTF-8");
			tempArray = TextUtil.splitString(adConfigStr, "****");
		} catch (Exception e) {
			AppContext.platform.logError("AdLoader-loadConfigFromTxt", "", e);
			// A missing or unreadable file leaves every AdConfigStrings field unchanged.
			return;
		}

		try {
			AdConfigStrings.iconAdConfig = tempArray[0].replace("\r", "");
		} catch (Exception e) {
		}
		try {
			AdConfigStrings.fullAdConfig = tempArray[1].replace("\r", "");
		} catch (Exception e) {
		}
		try {
			AdConfigStrings.bannerAdConfig = tempArray[2].replace("\r", "");
		} catch (Exception e) {
		}
		try {
			AdConfigStrings.nativeAdConfig = tempArray[3].replace("\r", "");
		} catch (Exception e) {
		}
	}

	/**
	 * Startup path that fills the lists that AdSelector reads. For each type it prefers the list
	 * saved under "<type>AdListNew". The fallback is the bundled config, except on iOS where it is
	 * empty. A null or empty result leaves that list unchanged.
	 */
	public static void loadAdLists() {
		loadConfigFromAssets();

		// Replaces the image texture cache with an empty map before any images are copied.
		AdImageLoader.textureCache = new HashMap<>();

		Prefs settings = AdLoader.getSettings();
		// Example: on a first Android launch no key exists, so the bundled icon config is used;
		// once a loader has saved a list, that saved copy wins.
		String str = settings.getString(
				"iconAdListNew",
				AppContext.platform.getType() == PlatformType.iOS ? ""
						: AdConfigStrings.iconAdConfig);
		if (null != str && str.length() > 0) {
			// This undoes the '#' encoding, and loadIconAds then saves the same list again.
			iconAds = loadIconAds(str.replace("#", "\n"), false);
		} 

		str = settings.getString(
				"fullAdListNew",
				AppContext.platform.getType() == PlatformType.iOS ? ""
						: AdConfigStrings.fullAdConfig);
		if (null != str && str.length() > 0) {
			fullAds = loadFullAds(str.replace("#", "\n"), false);
		} 

		str = settings.getString(
				"bannerAdListNew",
				AppContext.platform.getType() == PlatformType.iOS ? ""
						: AdConfigStrings.bannerAdConfig);
		if (null != str && str.length() > 0) {		
			bannerAds = loadBannerAds(str.replace("#", "\n"), false);
		}

		str = settings.getString("nativeAdListNew",
				AppContext.platform.getType() == PlatformType.iOS ? "" : AdConfigStrings.nativeAdConfig);
		if (null != str && str.length() > 0) {
			nativeAds = loadNativeAds(str.replace("#", "\n"), false);
		}
    }

	/**
	 * Runs on its own thread, so the lists may change while other code reads them. The request
	 * carries platform, device id, channel and purchase flag. If the request or the split fails,
	 * the method logs and returns with all lists untouched.
	 */
	public static void fetchRemoteConfig() {
		new Thread() {
			@Override
			public void run() {
				Prefs settings;
				String adConfigStr = null;
				String[] tempArray = null;

				try {
					settings = AdLoader.getSettings();
					String adUrl = "https://api.ads.example/showad4.jsp?plat=" + AdState.platform + "&imei=" + AdState.imei + "&fx=" + AdState.fxChannel
							+ "&is_buy=" + GameApi.getImpl().isBought();
					adConfigStr = HttpUtil.getText(adUrl, "UTF-8");
					tempArray = TextUtil.splitString(adConfigStr, "****");
				} catch (Exception e) {
					AppContext.platform.logError("AdLoader-loadConifg", "", e);
					return;
				}

				// The fifth section holds key:value pairs stored straight into the settings
				try {
					// Settings such as showHomeIconAd or iconAdSort can be set from here. Any
					// error ends the loop silently and skips this flush.
					String[] showAdConfigs = TextUtil.splitString(tempArray[4].replace("\r", ""), "\n");
					for (int i = 0; i < showAdConfigs.length; i++) {
						String[] adConfig = TextUtil.splitString(showAdConfigs[i], ":");
						settings.putString(adConfig[0], adConfig[1]);
						if (debugLog) {
							AppContext.platform.log("AdLoader - loadConifg - " , adConfig[0] + " "
									+ adConfig[1]);
						}
					}
					settings.flush();
				} catch (Exception e) {
				}

				try {
					// Each type is tried on its own, so a missing or bad section affects only that
					// type. A null result keeps the list already loaded.
					String[] iconAdTemp = loadIconAds(tempArray[0].replace("\r", ""), true);
					if (null != iconAdTemp) {
						iconAds = iconAdTemp;
					}
				} catch (Exception e) {
				}

				try {
					String[] fullAdTemp = loadFullAds(tempArray[1].replace("\r", ""), true);
					if (null != fullAdTemp) {
						fullAds = fullAdTemp;
					}
				} catch (Exception e) {
				}


				try {
					String[] bannerAdTemp = loadBannerAds(tempArray[2].replace("\r", ""), true);
					if (null != bannerAdTemp) {
						bannerAds = bannerAdTemp;
					}
				} catch (Exception e) {
				}

				try {
					String[] nativeAdTemp = loadNativeAds(tempArray[3].replace("\r", ""), true);
					if (null != nativeAdTemp) {
						nativeAds = nativeAdTemp;
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Same pattern as loadBannerAds, using "_fver" version keys and the "fullAdListNew" setting.
	 */
	private static String[] loadFullAds(String fullAdConfig, boolean network) {
		try {
			Prefs settings = getSettings();
			settings.putString("fullAdListNew", fullAdConfig.replace("\n", "#"));
			settings.flush();
			String[] fullAdConfigs = TextUtil.splitString(fullAdConfig, "\n");

			String[] localAdsName = new String[fullAdConfigs.length];
			int[] localAdsVersion = new int[fullAdConfigs.length];
			int[] remoteAdsVersion = new int[fullAdConfigs.length];

			for (int i = 0; i < fullAdConfigs.length; i++) {
				String[] adConfig = TextUtil.splitString(fullAdConfigs[i], ":");

				localAdsName[i] = adConfig[0];
				localAdsVersion[i] = settings.getInt(adConfig[0] + "_fver", 0);
				remoteAdsVersion[i] = TextUtil.parseIntOrDefault(adConfig[1], 0);
				if (debugLog) {
					AppContext.platform.log("AdLoader - loadFullAd - " + (network ? "Net" : "Local"), adConfig[0] + " " + adConfig[1]);
				}
			}
			
			if (network) {
				for (int i = 0; i < fullAdConfigs.length; i++) {
					if (remoteAdsVersion[i] > localAdsVersion[i] || !AdImageLoader.isAdImageCached(localAdsName[i], AdType.fullAd)) {
						AdImageLoader.downloadAdImage(localAdsName[i], localAdsName[i] + "_fver", remoteAdsVersion[i], AdType.fullAd);
					}
				}
			}
			else {
				for (int i = 0; i < fullAdConfigs.length; i++) {
					AdImageLoader.copyAdImage(localAdsName[i], localAdsName[i] + "_fver", remoteAdsVersion[i], AdType.fullAd);
				}
			}
			return localAdsName;
		} catch (Exception e) {
			AppContext.platform.logError("AdLoader", "loadFullAd Fail", e);
		}

		return null;
	}

	/**
	 * Same pattern as loadBannerAds, using "_iver" version keys and the "iconAdListNew" setting.
	 */
	private static String[] loadIconAds(String iconAdConfig, boolean network) {
		try {
			Prefs settings = getSettings();
			settings.putString("iconAdListNew", iconAdConfig.replace("\n", "#"));
			settings.flush();
			String[] iconAdConfigs = TextUtil.splitString(iconAdConfig, "\n");

			String[] localAdsName = new String[iconAdConfigs.length];
			int[] localAdsVersion = new int[iconAdConfigs.length];
			int[] remoteAdsVersion = new int[iconAdConfigs.length];

			for (int i = 0; i < iconAdConfigs.length; i++) {
				String[] adConfig = TextUtil.splitString(iconAdConfigs[i], ":");

				localAdsName[i] = adConfig[0];
				localAdsVersion[i] = settings.getInt(adConfig[0] + "_iver", 0);
				remoteAdsVersion[i] = TextUtil.parseIntOrDefault(adConfig[1], 0);
				if (debugLog) {
					AppContext.platform.log("AdLoader - loadIconAd - " + (network ? "Net" : "Local"),
							"loadIconAd:" + adConfig[0] + " " + adConfig[1]);
				}
			}

			if (network) {
				for (int i = 0; i < iconAdConfigs.length; i++) {
					if (remoteAdsVersion[i] > localAdsVersion[i] || !AdImageLoader.isAdImageCached(localAdsName[i], AdType.iconAd)) {
						AdImageLoader.downloadAdImage(localAdsName[i], localAdsName[i] + "_iver", remoteAdsVersion[i], AdType.iconAd);
					}
				}
			}
			else {
				for (int i = 0; i < iconAdConfigs.length; i++) {
					AdImageLoader.copyAdImage(localAdsName[i], localAdsName[i] + "_iver", remoteAdsVersion[i], AdType.iconAd);
				}
			}

			return localAdsName;
		} catch (Exception e) {
			AppContext.platform.logError("AdLoader-loadIconAd", "loadIconAd Fail", e);
		}

		return null;
	}

	/**
	 * Same pattern as loadBannerAds, using "_nver" version keys and the "nativeAdListNew" setting.
	 */
	private static String[] loadNativeAds(String nativeAdConfig, boolean network) {
		try {
			Prefs settings = getSettings();
			settings.putString("nativeAdListNew", nativeAdConfig.replace("\n", "#"));
			settings.flush();
			String[] nativeAdConfigs = TextUtil.splitString(nativeAdConfig, "\n");

			String[] localAdsName = new String[nativeAdConfigs.length];
			int[] localAdsVersion = new int[nativeAdConfigs.length];
			int[] remoteAdsVersion = new int[nativeAdConfigs.length];

			for (int i = 0; i < nativeAdConfigs.length; i++) {
				String[] adConfig = TextUtil.splitString(nativeAdConfigs[i], ":");

				localAdsName[i] = adConfig[0];
				localAdsVersion[i] = settings.getInt(adConfig[0] + "_nver", 0);
				remoteAdsVersion[i] = TextUtil.parseIntOrDefault(adConfig[1], 0);
				if (debugLog) {
					AppContext.platform.log("AdLoader - loadNativeAd - " + (network ? "Net" : "Local"), adConfig[0] + " " + adConfig[1]);
				}
			}

			if (network) {
				for (int i = 0; i < nativeAdConfigs.length; i++) {
					if (remoteAdsVersion[i] > localAdsVersion[i] || !AdImageLoader.isAdImageCached(localAdsName[i], AdType.nativeAd)) {
						AdImageLoader.downloadAdImage(localAdsName[i], localAdsName[i] + "_nver", remoteAdsVersion[i], AdType.nativeAd);
					}
				}
			}
			else {
				for (int i = 0; i < nativeAdConfigs.length; i++) {
					AdImageLoader.copyAdImage(localAdsName[i], localAdsName[i] + "_nver", remoteAdsVersion[i], AdType.nativeAd);
				}
			}

			return localAdsName;
		} catch (Exception e) {
			AppContext.platform.logError("AdLoader", "loadNativeAd Fail", e);
		}
		return null;
	}
}
