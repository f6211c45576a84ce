/*
 * Stores an AdTimer per Ad and reads it back; getTimer may return null.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface AdTimerCache {
    @Nullable
    AdTimer getTimer(@NonNull Ad ad);

    void setTimer(@NonNull Ad ad, @NonNull AdTimer adTimer);
}
