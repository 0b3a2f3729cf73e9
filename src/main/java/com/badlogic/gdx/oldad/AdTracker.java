/*
 * Sends click reports and debug messages to the ad server on fire-and-forget threads, and picks
 * which full-screen and icon ads to show. Selection skips names present in the map from
 * DeviceInfo.adViewCallback.getShownAds() and ads whose image is not cached, then orders the rest
 * by a per-ad show counter in settings, fewest first. GridPosition serves as a pair here: column
 * holds the index into the ad array and row holds the show count.
 */
package com.badlogic.gdx.oldad;

import com.badlogic.gdx.api.GridPosition;
import com.badlogic.gdx.Preferences;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AdTracker {

    /**
     * Runs the request on a new thread so the caller does not wait; on failure only the exception
     * message is logged.
     */
    private static void sendClickReport(String adName, String adType, String debug) {
        (new Thread() {
            @Override
            public void run() {
                try {
                    NetUtils.getText("https://api1.adserver.example/adclick.jsp?plat=" + DeviceInfo.platform + "&imei=" + DeviceInfo.imei + "&ad=" + adName + "&adType=" + adType + "&pos=" + debug, "UTF-8");
                } catch (Exception e) {
                    com.badlogic.gdx.Gdx.app.log("", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Maps the enum to the type name sent to the server; a null type sends nothing.
     */
    public static void reportAdClick(String adName, AdType adType, String debug) {
        if (adType == AdType.iconAd) {
            sendClickReport(adName, "iconAd", debug);
        }

        if (adType == AdType.fullAd) {
            sendClickReport(adName, "fullAd", debug);
        }

        if (adType == AdType.bannerAd) {
            sendClickReport(adName, "bannerAd", debug);
        }

        if (adType == AdType.nativeAd) {
            sendClickReport(adName, "nativeAd", debug);
        }
    }

    /**
     * Fire-and-forget like sendClickReport, with the message appended to the query as given.
     */
    public static void sendDebugMessage(final String msg) {
        (new Thread() {
            @Override
            public void run() {
                NetUtils.getText("https://api1.adserver.example/debugtoserver.jsp?plat=" + DeviceInfo.platform + "&msg=" + msg, "UTF-8");
            }
        }).start();
    }

    /**
     * For example, fullAds [a, b, c] with counts a=2, b=0, c=1 and c in the shown map gives
     * candidates (0,2) and (1,0); after sorting, b is chosen, and with commit its count becomes 1.
     * Returns "" when the list is null, empty or fully filtered out.
     */
    public static String nextFullAd(boolean commit) {
        Preferences settings = AdLoader.getSettings();
        Map<String, Boolean> blockedAds = DeviceInfo.adViewCallback.getShownAds();
        if (blockedAds == null) {
            blockedAds = new HashMap<String, Boolean>();
        }

        String[] ads = AdLoader.fullAds;
        com.badlogic.gdx.utils.Array<GridPosition> sortedFullAds = new com.badlogic.gdx.utils.Array<GridPosition>();
        String nextAd = "";
        int showtimes = 0;
        if (ads != null && ads.length > 0) {
            for (int i = 0; i < ads.length; ++i) {
                showtimes = settings.c(ads[i] + "_showTimes_fullad", 0);
                if (!blockedAds.containsKey(ads[i]) && AdImageLoader.isImageCached(ads[i], AdType.fullAd)) {
                    sortedFullAds.a(new GridPosition(i, showtimes));
                }
            }

            if (sortedFullAds.size > 0) {
                sortedFullAds.sort(new Comparator<GridPosition>() {
                    @Override
                    public int compare(GridPosition gridPosition1, GridPosition gridPosition2) {
                        return gridPosition1.row - gridPosition2.row;
                    }
                });
                nextAd = ads[sortedFullAds.get(0).column];
                if (commit) {
                    // row is the count read above, so this records one more showing of the chosen
                    // ad.
                    settings.e(nextAd + "_showTimes_fullad", sortedFullAds.get(0).row + 1);
                    settings.flush();
                }
            }
        }

        return nextAd;
    }

    /**
     * Applies the same filter as nextFullAd but returns every candidate. They are sorted by
     * "_showTimes_iconad" only when the "iconAdSort" setting is "true", its default, and otherwise
     * stay in list order. No counter is changed here.
     */
    public static com.badlogic.gdx.utils.Array<GridPosition> getSortedIconAds() {
        Preferences settings = AdLoader.getSettings();
        Map<String, Boolean> blockedAds = DeviceInfo.adViewCallback.getShownAds();
        if (blockedAds == null) {
            blockedAds = new HashMap<String, Boolean>();
        }

        String[] iconAds = AdLoader.iconAds;
        com.badlogic.gdx.utils.Array<GridPosition> sortedAds = new com.badlogic.gdx.utils.Array<GridPosition>();
        int showtimes = 0;

        int i;
        if (iconAds != null && iconAds.length > 0) {
            for (i = 0; i < iconAds.length; ++i) {
                showtimes = settings.c(iconAds[i] + "_showTimes_iconad", 0);
                if (!blockedAds.containsKey(iconAds[i]) && AdImageLoader.isImageCached(iconAds[i], AdType.iconAd)) {
                    sortedAds.a(new GridPosition(i, showtimes));
                }
            }

            boolean sorticon = "true".equals(settings.getString("iconAdSort", "true"));
            if (sortedAds.size > 0 && sorticon) {
                sortedAds.sort(new Comparator<GridPosition>() {
                    @Override
                    public int compare(GridPosition gridPosition1, GridPosition gridPosition2) {
                        return gridPosition1.row - gridPosition2.row;
                    }
                });
            }
        }

        return sortedAds;
    }

}
