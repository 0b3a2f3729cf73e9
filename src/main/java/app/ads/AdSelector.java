/*
 * Chooses which loaded ads to show and reports clicks and debug messages. Candidates exclude ads
 * the AdViewListener reports as shown and ads whose image is not cached. Per-ad show counts are
 * kept in AdLoader's settings. Reports are sent as HTTP GETs on new threads without waiting.
 */
package app.ads;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import engine.AppContext;
import engine.Prefs;

import util.ArrayList2;
import app.game.GridPoint;

public class AdSelector {

	/**
	 * The request runs on a new thread so the caller is never blocked; a failure is only logged.
	 */
	private static void sendClickReport(final String ad, final String adType, final String pos) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpUtil.getText("https://api.ads.example/adclick.jsp?plat=" +
							AdState.platform +
							"&imei=" +
							AdState.imei +
							"&ad=" +
							ad +
							"&adType=" +
							adType +
							"&pos=" +
							pos, "UTF-8");
				}
				catch (Exception e) {
					AppContext.platform.log("", e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Sends at most one report, using the enum constant's name as the type text.
	 */
	public static void reportAdClick(String ad, AdType adType, String pos) {
		if (adType == AdType.iconAd) {
			sendClickReport(ad, "iconAd", pos);
		}

		if (adType == AdType.fullAd) {
			sendClickReport(ad, "fullAd", pos);
		}

		if (adType == AdType.bannerAd) {
			sendClickReport(ad, "bannerAd", pos);
		}

		if (adType == AdType.nativeAd) {
			sendClickReport(ad, "nativeAd", pos);
		}
	}

	public static void sendDebugMessage(final String message) {
		new Thread() {
			@Override
			public void run() {
				HttpUtil.getText("https://api.ads.example/debugtoserver.jsp?plat=" +
						AdState.platform +
						"&msg=" +
						message, "UTF-8");
			}
		}.start();
	}

	/**
	 * Returns the least-shown candidate, or "" if there is none. Example: ads [a,b,c] with counts
	 * 3,1,1 and b not cached give candidates (0,3),(2,1), so c is picked, and with updateState c's
	 * count becomes 2.
	 */
	public static String pickFullAd(boolean updateState) {
		Prefs settings = AdLoader.getSettings();
		Map<String, Boolean> shownMap = AdState.adViewCallback.getShownAds();
		// A null map from the listener counts as no ads shown.
		if (shownMap == null) {
			shownMap = new HashMap<String, Boolean>();
		}
		String[] fullAds = AdLoader.fullAds;
		ArrayList2<GridPoint> showList = new ArrayList2<GridPoint>();
		String showTag = "";
		
		if (null != fullAds && fullAds.length > 0) {
		
			for (int i = 0; i < fullAds.length; i++) {
				int showTimes = settings.getInt(fullAds[i] + "_showTimes_fullad", 0);
	
				if (!shownMap.containsKey(fullAds[i]) && AdImageLoader.isAdImageCached(fullAds[i], AdType.fullAd)) {
					// x holds the index into fullAds and y holds the show count used for sorting.
					showList.add(new GridPoint(i, showTimes));
				}
			}
			
			if (showList.size > 0) {
				showList.sort(new Comparator<GridPoint>() {
                    @Override
                    public int compare(GridPoint point1, GridPoint point2)
                    {
                       return point1.y - point2.y ;     		
                    }
                });	
			}
	
			if (showList.size > 0) {
				showTag = fullAds[showList.get(0).x];
				if (updateState) {
					settings.putInt(showTag + "_showTimes_fullad", showList.get(0).y + 1);
					settings.flush();
				}
			}
		}

		return showTag;
	}

	/**
	 * Builds the same candidate list for icon ads but changes no counts. Sorting by show count
	 * happens only when the "iconAdSort" setting is "true", its default; otherwise config order is
	 * kept. The list is empty when there are no candidates.
	 */
	public static ArrayList2<GridPoint> getIconAdQueue() {
		Prefs settings = AdLoader.getSettings();
		Map<String, Boolean> shownMap = AdState.adViewCallback.getShownAds();
		if (shownMap == null) {
			shownMap = new HashMap<String, Boolean>();
		}
		String[] iconAds = AdLoader.iconAds;
		ArrayList2<GridPoint> showList = new ArrayList2<GridPoint>();

		if (null != iconAds && iconAds.length > 0) {
			for (int i = 0; i < iconAds.length; i++) {
				int showTimes = settings.getInt(iconAds[i] + "_showTimes_iconad", 0);

				if (!shownMap.containsKey(iconAds[i]) && AdImageLoader.isAdImageCached(iconAds[i], AdType.iconAd)) {
					showList.add(new GridPoint(i, showTimes));
				}
			}

			boolean iconAdSort = "true".equals(settings.getString("iconAdSort", "true"));

			if (showList.size > 0 && iconAdSort) {
				showList.sort(new Comparator<GridPoint>() {
					@Override
					public int compare(GridPoint point1, GridPoint point2)
					{
						return point1.y - point2.y ;
					}
				});
			}
		}
		
		return showList;
	}
}
