/*
 * Loads an interstitial ad for a placement and launches InterstitialActivity to show it. loadAd
 * asks the placement's ad loader for an interstitial. On success it keeps the ad, stores its event
 * executor in InMemoryAdStore keyed by that ad, and attaches the caller's listener. show must
 * follow a successful load: it passes the ad type, placement id, request tag and a ResultReceiver
 * as intent extras, so the activity can find the same ad and executor.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdRenderListener;
import com.telmelia.android.adsdk.ads.providers.models.AdRequest;
import com.telmelia.android.adsdk.ads.providers.remote.InMemoryAdStore;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;

/**
 * 插屏广告
 *
 */
public class InterstitialAd {
    /**
     * Intent extra key shared with InterstitialActivity, which reads the ResultReceiver under it.
     */
    static final String RESULT_RECEIVER = "result_receiver";
    static final String ACTION_ACTIVITY_CREATED = "action_activity_created";
    /**
     * 提供加载广告的activity
     */
    @NonNull
    private final Activity activity;
    @Nullable
    private String requestTag;
    private Ad ad;

    /**
     * 插屏广告构造函数
     *
     * @param activity 加载广告内容的activity
     */
    public InterstitialAd(@NonNull
                          final Activity activity) {
        this.activity = activity;
    }

    /**
     * 为Ad请求添加tag
     *
     * @param requestTag 要注册的tag
     */
    public void setRequestTag(@Nullable String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * 加载广告
     *
     * @param adRequest     包含广告信息的adRequest
     * @param listener 广告事件监听器
     */
    public void loadAd(@NonNull
                           AdRequest adRequest,
                       @NonNull
                           AdListener listener) {
        AdLoaderProvider
                .getAdLoader(activity, adRequest.getPlacementId())
                .requestAd(activity, AdType.INTERSTITIAL, new AdRenderListener() {
            @Override
            public void onRendered(@NonNull Ad ad, @NonNull AdEventExecutor adEventExecutor) {
                // setAd must run before setAdEventExecutor, because the executor is stored under
                // this.ad; in the other order it would go under the previous ad or null.
                InterstitialAd.this.setAd(ad);
                InterstitialAd.this.setAdEventExecutor(adEventExecutor);
                adEventExecutor.setAdListener(listener);
                listener.onAdLoaded();
            }

            @Override
            public void onRenderFailed() {
                // Failure is reported to the listener with code 3.
                listener.onAdFailedToLoad(3);
            }
        }, requestTag);
    }

    /**
     * set请求的ad
     *
     * @param ad 请求到的ad
     */
    private void setAd(@NonNull
                           Ad ad) {
        this.ad = ad;
    }

    /**
     * 添加广告事件executor
     *
     * @param adEventExecutor 要添加的executor
     */
    private void setAdEventExecutor(@NonNull
                                        AdEventExecutor adEventExecutor) {
        // The map is keyed by the current ad. The interstitial activity later fetches the executor
        // with rendererByAd.get(ad).
        InMemoryAdStore
                .getInstance()
                .rendererByAd
                .put(ad, adEventExecutor);
    }

    /**
     * Show ad
     */
    public void show() {
        // Without a rendered ad this does nothing, so calling show before onAdLoaded has no
        // effect.
        if (ad != null) {
            final Intent intent = new Intent(activity, InterstitialActivity.class);
            // These extras are the lookup keys the launched activity uses to find the stored ad in
            // InMemoryAdStore.
            intent.putExtra("adType", ad.adType.name());
            intent.putExtra("placementId", ad.placementId);
            intent.putExtra("requestTag", requestTag);
            // new Handler() binds to the calling thread's Looper, so show must be called on a
            // thread that has one, and results are delivered on that thread.
            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    Logger.logDebug("got result, code=" + resultCode + ", data=" + resultData.getString("a"));
                }
            };
            intent.putExtra(RESULT_RECEIVER, resultReceiver);
            activity.startActivity(intent);
        }
    }
}
