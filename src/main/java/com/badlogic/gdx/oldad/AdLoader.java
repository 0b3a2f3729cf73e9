/*
 * Holds the icon, full, banner and native ad lists as static name arrays and fills them from two
 * sources. initAds runs synchronously: it reads bundled defaults from adConfig.txt into
 * AdDefaults, lets lists saved by an earlier fetch override them, and copies bundled images into
 * the cache. fetchConfig runs later on its own thread, downloads a "****"-separated config, stores
 * its key:value settings, and reloads each list online, downloading images that are missing or
 * have a newer version. Every list is newline-separated "name:version" lines, saved to settings
 * with "#" in place of newlines, and each type keeps its versions under its own key suffix.
 */
package com.badlogic.gdx.oldad;

import com.badlogic.gdx.api.AdManager;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public class AdLoader {
    /**
     * When true, list parsing, config pairs and image copies, downloads and saves are logged
     * through Gdx.app.log.
     */
    public static boolean debugEnabled = false;
    /**
     * Set on the first getSettings call and shared through it with AdImageLoader and AdTracker.
     */
    private static Preferences settings = null;
    /**
     * The loaders replace each array whole, and it stays null until its list first loads;
     * AdTracker checks for null before reading.
     */
    public static String[] iconAds = null;
    public static String[] fullAds = null;
    public static String[] bannerAds = null;
    public static String[] nativeAds = null;

    /**
     * On iOS the id comes from the "<adName>_iosappid" setting, which fetchConfig's key:value
     * section can supply, with a fixed fallback; other platforms get "".
     */
    public static String getAppId(String adName) {
        if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.iOS) {
            return getSettings().getString(adName + "_iosappid", "xxxxxxx");
        } else {
            return "";
        }
    }

    /**
     * Gdx.app.j is called once with "setting", and its result is reused on later calls from any
     * thread.
     */
    public static Preferences getSettings() {
        if (settings == null) {
            settings = com.badlogic.gdx.Gdx.app.j("setting");
        }

        return settings;
    }

    /**
     * The flag defaults to "true" when absent, so only a stored value other than "true" turns it
     * off; the ad service must also report true.
     */
    public static boolean isHomeIconAdEnabled() {
        return "true".equals(getSettings().getString("showHomeIconAd", "true")) && AdManager.getAdService().initAllAds();
    }

    public static boolean isInGameIconAdEnabled() {
        return "true".equals(getSettings().getString("showInGameIconAd", "true")) && AdManager.getAdService().initAllAds();
    }

    /**
     * Saves the list first, then parses it. For example, "a.b:3\nc.d:1" is stored as "a.b:3#c.d:1"
     * and yields ads [a.b, c.d] with new versions [3, 1]. Online, a download starts when the new
     * version beats the stored "_bver" value or the image is not cached; offline, every entry goes
     * through copyAdImage. A line without ":" makes adarray[1] throw, so null is returned even
     * though the list is already saved.
     */
    private static String[] loadBannerAds(String bannerAdList, boolean isOnline) {
        try {
            Preferences settings = getSettings();
            settings.a("bannerAdListNew", bannerAdList.replace("\n", "#"));
            settings.flush();
            String[] bannerLines = StringUtils.split(bannerAdList, "\n");
            String[] ads = new String[bannerLines.length];
            int[] oldVersion = new int[bannerLines.length];
            int[] newVersion = new int[bannerLines.length];

            for (int i = 0; i < bannerLines.length; ++i) {
                String[] adarray = StringUtils.split(bannerLines[i], ":");
                ads[i] = adarray[0];
                // Read before any copy or download can update the key, and it defaults to 0, so a
                // never-seen ad with version 1 or more counts as newer.
                oldVersion[i] = settings.c(adarray[0] + "_bver", 0);
                // A version that is not a number parses to 0.
                newVersion[i] = StringUtils.parseIntOrDefault(adarray[1], 0);
                if (debugEnabled) {
                    com.badlogic.gdx.Gdx.app.log("AdLoader - loadBannerAd - " + (isOnline ? "Net" : "Local"), adarray[0] + " " + adarray[1]);
                }
            }

            if (isOnline) {
                for (int i = 0; i < bannerLines.length; ++i) {
                    // Downloads run on their own threads, so the returned names may not have
                    // images yet.
                    if (newVersion[i] > oldVersion[i] || !AdImageLoader.isImageCached(ads[i], AdType.bannerAd)) {
                        AdImageLoader.downloadAdImage(ads[i], ads[i] + "_bver", newVersion[i], AdType.bannerAd);
                    }
                }
            } else {
                for (int i = 0; i < bannerLines.length; ++i) {
                    // Offline, the list's version is passed even if it is lower than the stored
                    // one; copyAdImage skips ads whose file already has content.
                    AdImageLoader.copyAdImage(ads[i], ads[i] + "_bver", newVersion[i], AdType.bannerAd);
                }
            }

            return ads;
        } catch (Exception e) {
            com.badlogic.gdx.Gdx.app.c("AdLoader", "loadBannerAd Fail", e);
            return null;
        }
    }

    /**
     * The text is split on "****" into icon, full, banner and native sections in that order, with
     * carriage returns removed. Each section has its own try, so a missing later section keeps
     * whatever AdDefaults held.
     */
    private static void loadConfigFromTxt() {
        try {
            com.badlogic.gdx.files.FileHandle textFile = ResourceManager.resolveFile("adimages/adConfig.txt");
            String config = textFile.v("UTF-8");
            String[] items = StringUtils.split(config, "****");
            try {
                AdDefaults.iconAdConfig = items[0].replace("\r", "");
            } catch (Exception e) {
            }

            try {
                AdDefaults.fullAdConfig = items[1].replace("\r", "");
            } catch (Exception e) {
            }

            try {
                AdDefaults.bannerAdConfig = items[2].replace("\r", "");
            } catch (Exception e) {
            }

            try {
                AdDefaults.nativeAdConfig = items[3].replace("\r", "");
            } catch (Exception e) {
            }

        } catch (Exception e) {
            com.badlogic.gdx.Gdx.app.c("AdLoader-loadConfigFromTxt", "", e);
        }
    }

    /**
     * Until this runs the ad arrays are null. It resets imageCache so regions from an earlier run
     * are not reused, then handles the four types the same way.
     */
    public static void initAds() {
        loadConfigFromTxt();

        AdImageLoader.imageCache = new HashMap<>();

        Preferences settings = getSettings();
        String iconAdList = AdDefaults.iconAdConfig;
        // On iOS the bundled defaults are dropped, so only a list saved from an earlier fetch is
        // used.
        if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.iOS) {
            iconAdList = "";
        }

        // A previously fetched list wins over the default whenever the key exists.
        iconAdList = settings.getString("iconAdListNew", iconAdList);
        // An empty or missing list leaves iconAds as it was, which is null on first start.
        if (iconAdList != null && iconAdList.length() > 0) {
            // Turns the "#" separators used in storage back into newlines for the loader.
            iconAdList = iconAdList.replace("#", "\n");
            iconAds = loadIconAds(iconAdList, false);
        }

        String fullAdList = AdDefaults.fullAdConfig;
        if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.iOS) {
            fullAdList = "";
        }

        fullAdList = settings.getString("fullAdListNew", fullAdList);
        if (fullAdList != null && fullAdList.length() > 0) {
            fullAdList = fullAdList.replace("#", "\n");
            fullAds = loadFullAds(fullAdList, false);
        }

        String bannerAdList = AdDefaults.bannerAdConfig;
        if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.iOS) {
            bannerAdList = "";
        }

        bannerAdList = settings.getString("bannerAdListNew", bannerAdList);
        if (bannerAdList != null && bannerAdList.length() > 0) {
            bannerAdList = bannerAdList.replace("#", "\n");
            bannerAds = loadBannerAds(bannerAdList, false);
        }

        String nativeAdList = AdDefaults.nativeAdConfig;
        if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.iOS) {
            nativeAdList = "";
        }

        nativeAdList = settings.getString("nativeAdListNew", nativeAdList);
        if (nativeAdList != null && nativeAdList.length() > 0) {
            nativeAdList = nativeAdList.replace("#", "\n");
            nativeAds = loadNativeAds(nativeAdList, false);
        }
    }

    /**
     * Sections 0 to 3 of the response are the icon, full, banner and native lists, and section 4
     * holds "key:value" settings lines. Settings are stored before the lists reload, and each
     * section has its own try, so a missing or malformed section keeps the previous array. The
     * query carries the platform, imei, fx channel and purchase state.
     */
    public static void fetchConfig() {
        (new Thread() {
            @Override
            public void run() {
                try {
                    Preferences prefs = AdLoader.getSettings();
                    String result = NetUtils.getText("https://api1.adserver.example/showad4.jsp?plat=" + DeviceInfo.platform + "&imei=" + DeviceInfo.imei + "&fx=" + DeviceInfo.fxChannel + "&is_buy=" + AdManager.getAdService().isPurchased(), "UTF-8");
                    String[] items = StringUtils.split(result, "****");

                    try {
                        // If the response is null, split returns null and this line throws,
                        // silently skipping the settings; the list sections below fail the same
                        // way.
                        String[] adSettings = StringUtils.split(items[4].replace("\r", ""), "\n");

                        int i;
                        for (i = 0; i < adSettings.length; ++i) {
                            String[] pair = StringUtils.split(adSettings[i], ":");
                            // Only the first two parts are used, so "k:a:b" stores "a". An empty
                            // line or one without ":" throws out of the loop, skipping the flush
                            // for pairs already handed to prefs.
                            prefs.a(pair[0], pair[1]);
                            if (AdLoader.debugEnabled) {
                                com.badlogic.gdx.Gdx.app.log("AdLoader - loadConifg - ", pair[0] + " " + pair[1]);
                            }
                        }

                        prefs.flush();
                    } catch (Exception e) {
                    }

                    String[] ads;
                    try {
                        ads = AdLoader.loadIconAds(items[0].replace("\r", ""), true);
                        // A null result means the list could not be parsed, so the previous array
                        // stays.
                        if (ads != null) {
                            AdLoader.iconAds = ads;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        ads = AdLoader.loadFullAds(items[1].replace("\r", ""), true);
                        if (ads != null) {
                            AdLoader.fullAds = ads;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        ads = AdLoader.loadBannerAds(items[2].replace("\r", ""), true);
                        if (ads != null) {
                            AdLoader.bannerAds = ads;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        ads = AdLoader.loadNativeAds(items[3].replace("\r", ""), true);
                        if (ads != null) {
                            AdLoader.nativeAds = ads;
                        }
                    } catch (Exception e) {
                    }

                } catch (Exception e) {
                    com.badlogic.gdx.Gdx.app.c("AdLoader-loadConifg", "", e);
                }
            }
        }).start();
    }

    /**
     * Follows the same steps as loadBannerAds, with versions under "_fver"; full-ad file names
     * also carry DeviceInfo.fxChannel.
     */
    private static String[] loadFullAds(String fullAdList, boolean isOnline) {
        try {
            Preferences settings = getSettings();
            settings.a("fullAdListNew", fullAdList.replace("\n", "#"));
            settings.flush();
            String[] fulls = StringUtils.split(fullAdList, "\n");
            String[] ads = new String[fulls.length];
            int[] oldVersion = new int[fulls.length];
            int[] newVersion = new int[fulls.length];

            for (int i = 0; i < fulls.length; ++i) {
                String[] adarray = StringUtils.split(fulls[i], ":");
                ads[i] = adarray[0];
                oldVersion[i] = settings.c(adarray[0] + "_fver", 0);
                newVersion[i] = StringUtils.parseIntOrDefault(adarray[1], 0);
                if (debugEnabled) {
                    com.badlogic.gdx.Gdx.app.log("AdLoader - loadFullAd - " + (isOnline ? "Net" : "Local"), adarray[0] + " " + adarray[1]);
                }
            }

            if (isOnline) {
                for (int i = 0; i < fulls.length; ++i) {
                    if (newVersion[i] > oldVersion[i] || !AdImageLoader.isImageCached(ads[i], AdType.fullAd)) {
                        AdImageLoader.downloadAdImage(ads[i], ads[i] + "_fver", newVersion[i], AdType.fullAd);
                    }
                }
            } else {
                for (int i = 0; i < fulls.length; ++i) {
                    AdImageLoader.copyAdImage(ads[i], ads[i] + "_fver", newVersion[i], AdType.fullAd);
                }
            }

            return ads;
        } catch (Exception e) {
            com.badlogic.gdx.Gdx.app.c("AdLoader", "loadFullAd Fail", e);
            return null;
        }
    }

    /**
     * Follows the same steps as loadBannerAds, with versions under "_iver" and images under ".png"
     * names.
     */
    private static String[] loadIconAds(String iconAdList, boolean isOnline) {
        try {
            Preferences settings = getSettings();
            settings.a("iconAdListNew", iconAdList.replace("\n", "#"));
            settings.flush();
            String[] icons = StringUtils.split(iconAdList, "\n");
            String[] ads = new String[icons.length];
            int[] oldVersion = new int[icons.length];
            int[] newVersion = new int[icons.length];

            for (int i = 0; i < icons.length; ++i) {
                String[] adarray = StringUtils.split(icons[i], ":");
                ads[i] = adarray[0];
                oldVersion[i] = settings.c(adarray[0] + "_iver", 0);
                newVersion[i] = StringUtils.parseIntOrDefault(adarray[1], 0);
                if (debugEnabled) {
                    com.badlogic.gdx.Gdx.app.log("AdLoader - loadIconAd - " + (isOnline ? "Net" : "Local"), "loadIconAd:" + adarray[0] + " " + adarray[1]);
                }
            }

            if (isOnline) {
                for (int i = 0; i < icons.length; ++i) {
                    if (newVersion[i] > oldVersion[i] || !AdImageLoader.isImageCached(ads[i], AdType.iconAd)) {
                        AdImageLoader.downloadAdImage(ads[i], ads[i] + "_iver", newVersion[i], AdType.iconAd);
                    }
                }
            } else {
                for (int i = 0; i < icons.length; ++i) {
                    AdImageLoader.copyAdImage(ads[i], ads[i] + "_iver", newVersion[i], AdType.iconAd);
                }
            }

            return ads;
        } catch (Exception e) {
            com.badlogic.gdx.Gdx.app.c("AdLoader-loadIconAd", "loadIconAd Fail", e);
            return null;
        }
    }

    /**
     * Follows the same steps as loadBannerAds, with versions under "_nver".
     */
    private static String[] loadNativeAds(String nativeAdList, boolean isOnline) {

        try {
            Preferences settings = getSettings();
            settings.a("nativeAdListNew", nativeAdList.replace("\n", "#"));
            settings.flush();
            String[] nativeLines = StringUtils.split(nativeAdList, "\n");
            String[] ads = new String[nativeLines.length];
            int[] oldVersion = new int[nativeLines.length];
            int[] newVersion = new int[nativeLines.length];

            for (int i = 0; i < nativeLines.length; ++i) {
                String[] adarray = StringUtils.split(nativeLines[i], ":");
                ads[i] = adarray[0];
                oldVersion[i] = settings.c(adarray[0] + "_nver", 0);
                newVersion[i] = StringUtils.parseIntOrDefault(adarray[1], 0);
                if (debugEnabled) {
                    com.badlogic.gdx.Gdx.app.log("AdLoader - loadNativeAd - " + (isOnline ? "Net" : "Local"), adarray[0] + " " + adarray[1]);
                }
            }

            if (isOnline) {
                for (int i = 0; i < nativeLines.length; ++i) {
                    if (newVersion[i] > oldVersion[i] || !AdImageLoader.isImageCached(ads[i], AdType.nativeAd)) {
                        AdImageLoader.downloadAdImage(ads[i], ads[i] + "_nver", newVersion[i], AdType.nativeAd);
                    }
                }
            } else {
                for (int i = 0; i < nativeLines.length; ++i) {
                    AdImageLoader.copyAdImage(ads[i], ads[i] + "_nver", newVersion[i], AdType.nativeAd);
                }
            }

            return ads;
        } catch (Exception e) {
            com.badlogic.gdx.Gdx.app.c("AdLoader", "loadNativeAd Fail", e);
            return null;
        }
    }
}
