/*
 * Ad whose type is always NATIVE whatever the Offer's own adType says, and whose width and height
 * are reported as 0 for any context.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.events.AdType;

public final class NativeAd extends Ad {

    public NativeAd(@NonNull String placementId, @NonNull Offer offer) {
        super(placementId, AdType.NATIVE, offer);

    }

    public final int getWidth(@NonNull Context context) {
        return 0;
    }

    public final int getHeight(@NonNull Context context) {
        return 0;
    }
}
