/*
 * Holds the publisher id in a process-wide static instance that init fills and provider creation
 * reads.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.support.annotation.NonNull;

public final class PublisherConfig {

    public final String publisherId;

    /**
     * Set by TelmeLia.init; null until then.
     */
    public static PublisherConfig instance;

    PublisherConfig(@NonNull String publisherId) {
        this.publisherId = publisherId;
    }
}
