/*
 * Ad restored with a cache file. Its type comes from the Offer, and its width and height are fixed
 * at -1, which getWidth and getHeight pass through ScreenUtils.dpToPx.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.utils.ScreenUtils;

import java.io.File;

public final class CachedAd extends Ad {

    private final int width;
    private final int height;

    public CachedAd(@NonNull String placementId, @NonNull Offer offer, File cacheFile) {
        super(placementId, offer.adType, offer, cacheFile);
        this.width = -1;
        this.height = -1;
    }

    public final int getWidth(@NonNull Context context) {
        return ScreenUtils.dpToPx(context, this.width);
    }

    public final int getHeight(@NonNull Context context) {
        return ScreenUtils.dpToPx(context, this.height);
    }
}
