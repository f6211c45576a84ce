/*
 * Parses a raw T into an Offer for a request, or returns null.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface OfferResolver<T> {

    @Nullable
    Offer parse(AdRequestContext requestContext, @NonNull T t);
}
