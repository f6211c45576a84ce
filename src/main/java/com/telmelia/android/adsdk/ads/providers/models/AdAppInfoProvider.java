package com.telmelia.android.adsdk.ads.providers.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Every text getter may return null. The rating is a primitive and cannot be null.
 */
public interface AdAppInfoProvider {

    @Nullable
    String getTitle(@NonNull Context context);

    @Nullable
    String getDescription(@NonNull Context context);

    @Nullable
    String getIconUrl(@NonNull Context context);

    @Nullable
    String getCallToAction(@NonNull Context context);

    float getRating(@NonNull Context context);
}
