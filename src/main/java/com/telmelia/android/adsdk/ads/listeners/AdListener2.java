/*
 * Declares the single callback through which an ad, the event that happened to it and its timer
 * are reported.
 */
package com.telmelia.android.adsdk.ads.listeners;

import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.events.AdEvent;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdTimer;

public interface AdListener2 {
    void onAdResult(@NonNull Ad ad, @NonNull AdEvent event, @NonNull AdTimer timer);
}
