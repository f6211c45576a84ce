/*
 * Builds an AdProvider for one placement id in a given Context; the result must not be null.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.providers.AdProvider;

public interface AdProviderFactory {

    @NonNull
    AdProvider createProvider(@NonNull Context context, @NonNull String placementId);
}
