/*
 * Generic fetch contract: openStream may yield null, store saves a raw Map under a key, and
 * requestAd maps a T1 source to R.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public interface AdFetcher<T1, T2, R> {

    @Nullable
    StreamResponse openStream(@NonNull String url);

    void store(@NonNull String key, @NonNull Map values);

    R requestAd(@NonNull T1 source);

}
