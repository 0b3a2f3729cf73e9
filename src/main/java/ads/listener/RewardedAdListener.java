/*
 * Adds rewarded-video callbacks to the shared listener; the start and completion of playback are
 * only logged.
 */
package ads.listener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads.controller.AdController;
import ads.log.AdLog;

public class RewardedAdListener extends ApplovinAdListener implements MaxRewardedAdListener {
    public RewardedAdListener(final AdController adController) {
        super(adController);
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd maxAd) {
        AdLog.log(logTag, "激励广告 开始播放");
    }

    @Override
    public void onRewardedVideoCompleted(final MaxAd maxAd) {
        AdLog.log(logTag, "激励广告 完成播放!");
    }

    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
        // 放出奖励的回调，表示广告看完了
        AdLog.log(logTag, "激励广告 发放奖励");
        // The controller is marked rewarded only here, on the reward callback, not when playback
        // completes.
        adController.setRewarded(true);
    }

}
