/*
 * One eagerly created instance, reached through getInstance, carries the user info, the app info
 * provider and a Context. Its fields are public and unsynchronised, so each write replaces the
 * value for every caller that reads it later.
 */
package com.telmelia.android.adsdk.ads.network;

import android.content.Context;

import com.telmelia.android.adsdk.ads.providers.models.AdAppInfoProvider;
import com.telmelia.android.adsdk.ads.user.UserInfo;

/**
 * The shared state of the ad server client, set by DefaultAdProviderFactory for each provider.
 */
public final class AdApiClient {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AdApiClient instance = new AdApiClient();

    public UserInfo userInfo;

    public AdAppInfoProvider appInfoProvider;

    public Context context;

    private AdApiClient() {
    }

    public static AdApiClient getInstance() {
        return instance;
    }
}
