/*
 * Loads a video ad for a placement and shows it in VideoActivity. loadAd takes the placement's
 * shared provider, requests a VIDEO ad and, on success, stores the ad and its executor before
 * telling the listener. show only starts VideoActivity; the lifecycle callback registered in the
 * constructor sees that activity resume and fills it with a VideoAdView for the stored ad. loadAd
 * must therefore succeed before show, otherwise the resume only logs that the ad is null.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.AdProvider;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdRenderListener;
import com.telmelia.android.adsdk.ads.providers.models.AdRequest;
import com.telmelia.android.adsdk.ads.rendering.callback.AdActionCallback;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutorWrapper;

public class VideoAdLoader {

    private Ad ad;
    private AdEventExecutor adEventExecutor;
    @NonNull
    private final Activity activity;
    /**
     * Passed to the provider with each request, so it has to be set before loadAd to apply to that
     * request.
     */
    private String requestTag;
    @NonNull
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    public VideoAdLoader(@NonNull Activity activity) {
        this.activity = activity;
        // This callback sees every activity resume in the process, but only VideoActivity
        // instances react. It stays registered until the ad reports finish or close, or the host
        // activity is destroyed.
        this.activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof VideoActivity) {
                    VideoActivity videoActivity = (VideoActivity) activity;
                    // The ad is read at resume time, so a VideoActivity shows the latest loaded
                    // ad, and every resume while the callback is registered builds a new view.
                    Ad currentAd = ad;
                    // Once the ad reports finish or close, this wrapper's callback unregisters the
                    // lifecycle callback so later VideoActivity resumes are ignored.
                    AdEventExecutorWrapper executorWrapper = new AdEventExecutorWrapper(adEventExecutor, new AdActionCallback() {
                        @Override
                        public void onFinish() {
                            unregisterCallbacks();
                        }

                        @Override
                        public void onClose() {
                            unregisterCallbacks();
                        }

                        private void unregisterCallbacks() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(VideoAdLoader.this.activityLifecycleCallbacks);
                        }
                    });
                    if (currentAd != null) {
                        Logger.logInfo("got ad=" + currentAd.toString());
                        // The view gets a second wrapper around executorWrapper whose callback
                        // finishes the VideoActivity on finish or close.
                        VideoActivity.VideoAdView adView = videoActivity.new VideoAdView(videoActivity, currentAd,
                                new AdEventExecutorWrapper(executorWrapper, new AdActionCallback() {
                                    @Override
                                    public void onFinish() {
                                        videoActivity.finish();
                                    }

                                    @Override
                                    public void onClose() {
                                        videoActivity.finish();
                                    }
                                }));
                        // fullscreen, with the system bars hidden
                        videoActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            videoActivity.getWindow().getDecorView().setSystemUiVisibility(8);
                        } else {
                            videoActivity.getWindow().getDecorView().setSystemUiVisibility(4098);
                        }
                        // The ad view replaces any earlier content of the activity.
                        videoActivity.setContentView(adView);
                        return;
                    }
                    // Without a loaded ad, the VideoActivity keeps whatever content it had and
                    // nothing finishes it here.
                    Logger.logError("ad is null");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An ad that never loads or is never shown never finishes or closes, so the
                // host's end unregisters the callback too.
                if (activity == VideoAdLoader.this.activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        };
        // Registering in the constructor puts the callback in place before show can start
        // VideoActivity.
        this.activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void setRequestTag(@Nullable String requestTag) {
        this.requestTag = requestTag;
    }

    public void loadAd(@NonNull AdRequest request, @NonNull final AdListener listener) {
        // Loaders that use the same placement id get the same provider instance from
        // AdLoaderProvider.
        AdProvider adProvider = AdLoaderProvider.getAdLoader(activity, request.getPlacementId());
        adProvider.requestAd(activity, AdType.VIDEO, new AdRenderListener() {
            @Override
            public void onRendered(@NonNull Ad ad, @NonNull AdEventExecutor executor) {
                VideoAdLoader.this.setAd(ad);
                VideoAdLoader.this.setAdEventExecutor(executor);
                // The executor gets the listener before onAdLoaded, so ad events after loading
                // reach the same listener.
                executor.setAdListener(listener);
                listener.onAdLoaded();
            }

            @Override
            public void onRenderFailed() {
                // Any render failure is passed to the listener as the single code 3.
                listener.onAdFailedToLoad(3);
            }
        }, requestTag);
    }

    private void setAd(@NonNull Ad ad) {
        Logger.logInfo("video ad, got ad = " + ad);
        this.ad = ad;
    }

    private void setAdEventExecutor(@NonNull AdEventExecutor adEventExecutor) {
        this.adEventExecutor = adEventExecutor;
    }

    public void show() {
        Intent intent = new Intent(activity, VideoActivity.class);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the ad screen out of the back stack and the
        // recents list once the user leaves it.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }
}
