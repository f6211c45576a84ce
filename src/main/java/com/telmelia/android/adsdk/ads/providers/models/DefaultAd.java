/*
 * ResourceAd with width and height fixed at -1, which are passed to ScreenUtils.dpToPx on each
 * size query.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;

public final class DefaultAd extends ResourceAd {

    public DefaultAd(@NonNull String placementId, @NonNull Offer offer) {
        super(placementId, offer,-1, -1);
    }
}
