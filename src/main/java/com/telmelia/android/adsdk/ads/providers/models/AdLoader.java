/*
 * Loader contract covering an ad's lifecycle. fetchOffer and cacheAd are marked for worker
 * threads, while openStream, renderer creation, cache lookup and storage, and timer access carry
 * no thread annotation. fetchOffer, openStream and findCachedAd may return null, but
 * createRenderer and getTimer must not.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.telmelia.android.adsdk.ads.events.AdEvent;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.providers.AdProvider;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;

public interface AdLoader {

    @Nullable
    @WorkerThread
    Offer fetchOffer(@NonNull AdRequestContext requestContext);

    @Nullable
    StreamResponse openStream(@NonNull String url);

    @WorkerThread
    void cacheAd(@NonNull AdEvent event, @NonNull Ad ad);

    @NonNull
    AdEventExecutor createRenderer(@NonNull AdProvider provider, @NonNull Ad ad);

    /**
     * requestTag may be null both when looking up and when storing.
     */
    @Nullable
    Ad findCachedAd(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag);

    void storeAd(@NonNull Ad ad, @NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag);

    @NonNull
    AdTimer getTimer(@NonNull Ad ad);
}
