/*
 * Loads an interstitial ad, then launches a full-screen activity to display it. loadAd requests an
 * interstitial for the placement, keeps the rendered ad, and registers its executor in the shared
 * InMemoryAdStore under that ad. It then reports onAdLoaded, or error code 3 on failure. show does
 * nothing until a load has succeeded. It then starts InterstitialImageActivity with the ad type,
 * placement and request tag, which the activity uses to look the ad and executor up again, plus a
 * ResultReceiver that logs what the activity sends back.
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

public class InterstitialAdLoader {
    @NonNull protected final Activity activity;
    @Nullable protected String requestTag;
    /**
     * Null until a load succeeds; a later successful load replaces it, and show uses the latest
     * one.
     */
    protected Ad ad;

    public InterstitialAdLoader(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void setRequestTag(@Nullable String requestTag) {
        this.requestTag = requestTag;
    }

    public void loadAd(@NonNull final AdRequest request, @NonNull final AdListener listener) {
        AdLoaderProvider.getAdLoader(activity, request.getPlacementId()).requestAd(activity, AdType.INTERSTITIAL, new AdRenderListener() {
                    @Override
                    public void onRendered(@NonNull Ad ad, @NonNull AdEventExecutor executor) {

                        // Storing the executor under the ad is how the separately started activity
                        // finds it, since the intent carries only identifying strings and the
                        // receiver.
                        InterstitialAdLoader.this.ad = ad;
                        // put ad
                        InMemoryAdStore.getInstance().rendererByAd.put(InterstitialAdLoader.this.ad, executor);

                        executor.setAdListener(listener);

                        listener.onAdLoaded();
                    }

                    @Override
                    public void onRenderFailed() {
                        listener.onAdFailedToLoad(3);
                    }
                }, requestTag
        );
    }

    // for result
    static final String RESULT_RECEIVER = "result_receiver";
    static final String ACTION_ACTIVITY_CREATED = "action_activity_created";


    public void show() {
        if (ad != null) {
            Intent intent = new Intent(activity, InterstitialImageActivity.class);
            intent.putExtra("adType", ad.adType.name());
            intent.putExtra("placementId", ad.placementId);
            intent.putExtra("requestTag", requestTag);

            // The no-argument Handler binds to the calling thread's looper, so show must run on a
            // thread that has one, normally the main thread; results are delivered there.
            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // The activity sends code 200 with an entry under "a" from its onCreate, and
                    // that is what gets logged here.
                    Logger.logInfo("got result, code="+resultCode+", data="+resultData.getString("a"));
                }
            };
            intent.putExtra(RESULT_RECEIVER, resultReceiver);

            activity.startActivity(intent);
        }
    }


}
