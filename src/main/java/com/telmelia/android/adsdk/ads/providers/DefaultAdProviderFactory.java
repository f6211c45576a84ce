/*
 * Builds an AdProvider for a placement and wires a fresh UserInfo and a device-info adapter into
 * both the shared AdApiClient singleton and a new DefaultAdProvider loader. It reads
 * PublisherConfig.instance and AppConfig.instance, so TelmeLia.init must run first; before init
 * those statics are null, and dereferencing them throws.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.user.UserInfo;
import com.telmelia.android.adsdk.ads.network.AdApiClient;
import com.telmelia.android.adsdk.ads.providers.remote.DefaultAdProvider;
import com.telmelia.android.adsdk.ads.providers.models.AdAppInfoProvider;
import com.telmelia.android.adsdk.ads.providers.models.AdProviderFactory;
import com.telmelia.android.adsdk.ads.utils.DeviceInfo;
import com.telmelia.android.adsdk.ads.utils.ScreenUtils;

public final class DefaultAdProviderFactory implements AdProviderFactory {

    @NonNull
    @Override
    public AdProvider createProvider(@NonNull Context context, @NonNull String placementId) {
        UserInfo userInfo = new UserInfo(context);
        DeviceInfoAdapter deviceInfoAdapter = new DeviceInfoAdapter();
        AdApiClient apiClient = AdApiClient.getInstance();
        // Each call overwrites the singleton's user info, app info provider and context, so the
        // singleton holds whatever the latest call set.
        apiClient.userInfo = userInfo;
        apiClient.appInfoProvider = deviceInfoAdapter;
        // The application context is stored in place of the given one, so the long-lived singleton
        // does not keep an Activity alive.
        apiClient.context = context.getApplicationContext();
        DefaultAdProvider adLoader = new DefaultAdProvider(context, userInfo, deviceInfoAdapter);
        return new AdProvider(context, PublisherConfig.instance.publisherId, AppConfig.instance.applicationId, placementId, adLoader);
    }

    /**
     * Supplies the telephony details from DeviceInfo and the screen density from ScreenUtils.
     */
    final class DeviceInfoAdapter implements AdAppInfoProvider {
        @Nullable
        @Override
        public String getSimCountry(@NonNull Context context) {
            return DeviceInfo.getSimCountry(context);
        }

        @Nullable
        @Override
        public String getNetworkCountry(@NonNull Context context) {
            return DeviceInfo.getNetworkCountry(context);
        }

        @Override
        public String getCarrier(@NonNull Context context) {
            return DeviceInfo.getCarrier(context);
        }

        @Nullable
        @Override
        public String getSimOperatorName(@NonNull Context context) {
            return DeviceInfo.getSimOperatorName(context);
        }

        @Override
        public float getDensity(@NonNull Context context) {
            return ScreenUtils.getDensity(context);
        }
    }
}
