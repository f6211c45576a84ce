/*
 * Ad built from an Offer with a fixed size. It keeps width and height as given and converts each
 * through ScreenUtils.dpToPx with the caller's context on every call, caching nothing.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.utils.ScreenUtils;

public class ResourceAd extends Ad {

    private final int width;
    private final int height;

    public ResourceAd(@NonNull String placementId, @NonNull Offer offer, int width, int height) {
        super(placementId, offer.adType, offer);
        this.width = width;
        this.height = height;
    }

    public final int getWidth(@NonNull Context context) {
        return ScreenUtils.dpToPx(context, this.width);
    }

    public final int getHeight(@NonNull Context context) {
        return ScreenUtils.dpToPx(context, this.height);
    }

}
