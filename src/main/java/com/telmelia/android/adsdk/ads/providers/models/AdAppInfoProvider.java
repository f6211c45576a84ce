package com.telmelia.android.adsdk.ads.providers.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Every text getter may return null. The density is a primitive and cannot be null.
 */
public interface AdAppInfoProvider {

    @Nullable
    String getSimCountry(@NonNull Context context);

    @Nullable
    String getNetworkCountry(@NonNull Context context);

    @Nullable
    String getCarrier(@NonNull Context context);

    @Nullable
    String getSimOperatorName(@NonNull Context context);

    float getDensity(@NonNull Context context);
}
