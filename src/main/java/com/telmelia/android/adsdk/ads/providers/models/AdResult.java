/*
 * Pairs an ad, which may be null, with the non-null request context it came from.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class AdResult {
    @Nullable
    public final Ad ad;

    @NonNull
    public final AdRequestContext config;

    public AdResult(@Nullable Ad ad, @NonNull AdRequestContext config) {
        this.ad = ad;
        this.config = config;
    }
}
