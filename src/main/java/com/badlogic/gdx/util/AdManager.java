/*
 * Routes ad requests to api.AdManager. A ready rewarded ad goes through queryAd. Otherwise some
 * methods fall back to showAd when ads are enabled, and the no-ads popup is shown either
 * unconditionally or behind a flag. Completed views raise Watch_X_Ads progress, call the caller's
 * callback and send analytics. The static adOpen flag and the lastAdTime timestamp, set through
 * setAdOpen and markAdShown, let onAppResume skip its resume ad.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.task.TaskType;
import com.badlogic.gdx.tinkingdata.Analytics;

public class AdManager {
   public static boolean adOpen;
   public static long lastAdTime;

   public static boolean hasAnyAd() {
      return com.badlogic.gdx.api.AdManager.isEnabled() || com.badlogic.gdx.api.AdManager.isRewardReady();
   }

   public static boolean hasBannerAd() {
      return com.badlogic.gdx.api.AdManager.isEnabled();
   }



   public static boolean hasVideoAd() {
      return com.badlogic.gdx.api.AdManager.isRewardReady();
   }

   public static void showRewardAd(String name, Callback<Boolean> onFinish) {
      if (com.badlogic.gdx.api.AdManager.isRewardReady()) {
         // onFinish is not called here; onAdResult calls it once queryAd reports its result.
         com.badlogic.gdx.api.AdManager.queryAd(name, res -> onAdResult(name, onFinish, res));
      } else {
         MessagePopup.showNoAdsMessage();
      }
   }

   private static void onAdResult(String name, Callback<Boolean> onFinish, Boolean res) {
      // Progress and logWatchDone happen only on a true result, while the callback and
      // trackVideoAd run for both outcomes.
      if (res) {
         TaskType.Watch_X_Ads.incrementProgress();
         com.badlogic.gdx.api.AdManager.logWatchDone(name);
      }
      if (onFinish != null) onFinish.call(res);
      // The shade argument to trackVideoAd is fixed to true here, whereas onAdResultWithFlag
      // forwards the caller's flag.
      Analytics.trackVideoAd(name, true, res, ConfigRegistry.currentLevel);
   }

   public static void showRewardAdOptional(String name, Callback<Boolean> onFinish, boolean showMessageOnNoNet) {
      if (com.badlogic.gdx.api.AdManager.isRewardReady()) {
         com.badlogic.gdx.api.AdManager.queryAd(name, res -> onAdResult(name, onFinish, res));
      } else {
         if (showMessageOnNoNet) {
            MessagePopup.showNoAdsMessage();
         }
      }
   }

   /**
    * Tries the rewarded path first, then showAdAndNotify with shade false, and only then the
    * optional popup.
    */
   public static void showAdWithFallback(String name, Callback<Boolean> onFinish, boolean showMessageOnFail) {
      if (com.badlogic.gdx.api.AdManager.isRewardReady()) {
         showRewardAd(name, onFinish);
      } else {
         if (com.badlogic.gdx.api.AdManager.isEnabled()) {
            showAdAndNotify(name, false, onFinish);
         } else {
            if (showMessageOnFail) {
               MessagePopup.showNoAdsMessage();
            }
         }
      }
   }


   /**
    * The message argument is forwarded as showAdAndNotify's shade flag. With no ad of either kind,
    * the popup is shown unconditionally.
    */
   public static void showAdIfAvailable(String name, boolean message, Callback<Boolean> onFinish) {
      if (hasAnyAd()) {
         if (hasVideoAd()) {
            showRewardAd(name, onFinish);
         } else {
            showAdAndNotify(name, message, onFinish);
         }
      } else {
         MessagePopup.showNoAdsMessage();
      }
   }

   /**
    * onFinish runs from the api.AdManager.showAd callback, not here.
    */
   public static void showAdAndNotify(String name, boolean shade, Callback<Boolean> onFinish) {
      com.badlogic.gdx.api.AdManager.showAd(name, () -> notifyAdWatched(onFinish, name, shade));
   }

   public static void setAdOpen(boolean adOpen) {
      AdManager.adOpen = adOpen;
   }

   public static void markAdShown() {
      lastAdTime = System.currentTimeMillis();
   }

   private static void notifyAdWatched(Callback<Boolean> onFinish, String name, boolean shade) {
      // This path always reports true to onFinish and does not call logWatchDone.
      TaskType.Watch_X_Ads.incrementProgress();
      if (onFinish != null) {
         onFinish.call(true);
      }
      Analytics.trackFullAd(name, shade, ConfigRegistry.currentLevel);
   }

   public static void showAdWithFlags(String name, boolean shade, Callback<Boolean> onFinish, boolean showMessageOnFail) {
      if (com.badlogic.gdx.api.AdManager.isRewardReady()) {
         com.badlogic.gdx.api.AdManager.queryAd(name, res -> onAdResultWithFlag(name, onFinish, shade, res));
      } else {
         if (showMessageOnFail) {
            MessagePopup.showNoAdsMessage();
         }
      }
   }

   private static void onAdResultWithFlag(String name, Callback<Boolean> onFinish, boolean shade, Boolean res) {
      if (res) {
         TaskType.Watch_X_Ads.incrementProgress();
         com.badlogic.gdx.api.AdManager.logWatchDone(name);
      }
      if (onFinish != null) onFinish.call(res);
      Analytics.trackVideoAd(name, shade, res, ConfigRegistry.currentLevel);
   }

   public static void onAppResume() {
      System.out.println("showResumeAd");
      // The flag is consumed: the first resume after an ad clears it and is skipped, and later
      // resumes go on to the time check.
      if (adOpen) {
         System.out.println("isAdOpen");
         adOpen = false;
         return;
      }
      // 60 * 1000 is 60000 ms, so a resume 30 s after markAdShown is skipped and one 61 s after
      // passes.
      if (System.currentTimeMillis() - lastAdTime < 60 * 1000) {
         System.out.println("Ad < 60 s");
         return;
      }

      if (!ConfigEntries.isUnlocked(6) || com.badlogic.gdx.api.AdManager.isLoading()) {
         System.out.println("Ad skip");
         return;
      }
      // onResumeResult ignores the result, but showAdAndNotify still adds task progress and tracks
      // the ad as "Resume".
      if (hasBannerAd()) {
         showAdAndNotify("Resume", false, AdManager::onResumeResult);
      } else {
         System.out.println("No Ad");
      }
   }

   private static void onResumeResult(Boolean res) {}
}
