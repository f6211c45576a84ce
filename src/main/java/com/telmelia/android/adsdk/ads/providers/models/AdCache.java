package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.events.AdType;

/**
 * requestTag is optional for both lookup and storage, while the type and placement id are required.
 */
public interface AdCache {
    @Nullable
    Ad findCachedAd(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag);

    void storeAd(@NonNull Ad ad, @NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag);
}
