/*
 * Immutable bundle tying an ad to its event and the timer tracking it. The constructor stores the
 * three references as given.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.events.AdEvent;

public final class AdEntry {
    @NonNull
    public final Ad ad;

    @NonNull
    public final AdEvent event;

    @NonNull
    public final AdTimer timer;

    public AdEntry(@NonNull Ad ad, @NonNull AdEvent event, @NonNull AdTimer timer) {
        this.ad = ad;
        this.event = event;
        this.timer = timer;
    }
}
