/*
 * Immutable bundle of what one ad request needs: the Context, publisher and application ids, ad
 * type, placement, optional tag, render callback and requested size. The constructor stores the
 * arguments as given without checking them.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.events.AdType;

public final class AdRequestContext {

    @NonNull
    public final Context context;
    @NonNull
    public final String placementId;
    @NonNull
    public final AdType adType;

    @NonNull
    public final String publisherId;

    /**
     * Always 1, because the only constructor sets it and no argument changes it.
     */
    public final int retryCount;

    @Nullable
    public final String requestTag;

    @NonNull
    public final String applicationId;

    @NonNull
    public final AdRenderListener callback;
    /**
     * Width and height are taken as given; no unit or range is enforced here.
     */
    public final int width;
    public final int height;

    public AdRequestContext(@NonNull Context context, @NonNull String publisherId, @NonNull String applicationId,
                            @NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag, @NonNull AdRenderListener callback,
                            int width, int height) {
        this.context = context;
        this.publisherId = publisherId;
        this.applicationId = applicationId;
        this.adType = adType;
        this.placementId = placementId;
        this.retryCount = 1;
        this.requestTag = requestTag;
        this.callback = callback;
        this.width = width;
        this.height = height;

    }
}
