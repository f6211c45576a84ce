/*
 * Holds the application id in a process-wide static instance that init fills and provider creation
 * reads.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.support.annotation.NonNull;

public final class AppConfig {

    public final String applicationId;

    /**
     * Set by TelmeLia.init; null until then.
     */
    public static AppConfig instance;

    AppConfig(@NonNull String applicationId) {
        this.applicationId = applicationId;
    }
}
