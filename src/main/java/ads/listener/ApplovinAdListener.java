/*
 * Receives load and display callbacks for one ad controller and drives its reload cycle. A
 * successful load clears the loading flag and the failure counter. Hiding an ad, or failing to
 * show one, asks the controller for the next ad before reporting the show as finished. A failed
 * load instead waits with a growing delay, scheduled from the UI thread, then clears the loading
 * flag and loads again.
 */
package ads.listener;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.concurrent.TimeUnit;

import ads.controller.AdController;
import ads.log.AdLog;

public class ApplovinAdListener implements MaxAdListener {
    public final AdController adController;
    public final String logTag;
    /**
     * Counts consecutive load failures; only onAdLoaded sets it back to zero.
     */
    protected int failedLoadCount;

    public ApplovinAdListener(AdController adController) {
        this.adController = adController;

        String adUnitIdFormatted = "";
        if (adController.getAdUnitId() != null) {
            adUnitIdFormatted = adController.getAdUnitId().toString();
        }
        // An unset ad unit id leaves an empty pair of brackets in the tag.
        this.logTag = "MaxADL[" + adController.getAdFormat() + "][" + adUnitIdFormatted + "]";
    }

    private void resetState() {
        this.adController.setLoading(false);
        this.adController.loadAd();
    }

    private void scheduleReset(long duration) {
        // The no-argument Handler binds to the calling thread's looper, which is why
        // onAdLoadFailed moves onto the UI thread before calling this.
        new Handler().postDelayed(this::resetState, duration);
    }


    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        failedLoadCount = 0;
        adController.setLoading(false);
        AdLog.log(logTag, "广告加载完成!");
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        AdLog.log(logTag, "广告展示成功！");
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        adController.loadAd();
        adController.onShowFinished();
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        AdLog.log(logTag, "点击广告！");
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
        adController.loadAd();
        AdLog.log(logTag, "广告展示失败! code[", maxError.getCode(), "] msg[", maxError.getMessage(), "]");
        adController.onShowFinished();
    }

    @Override
    public void onAdLoadFailed(String s, final MaxError maxError) {
        // 失败后，要重置一下广告状态
        //延迟的时间和加载重试次数有关系，重试次数越多，时间越长
        this.failedLoadCount++;
        // The delay doubles per failure and stops growing at the sixth: 1 failure gives 2 s, 3
        // give 8 s, and 6 or more give 64 s.
        long duration = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, this.failedLoadCount)));
        final Activity mainActivity = this.adController.getAdManager().getActivity();
        mainActivity.runOnUiThread(() -> this.scheduleReset(duration));

        AdLog.log(logTag, "广告加载失败! code[", maxError.getCode(), "] msg[", maxError.getMessage(), "]");
    }
}
