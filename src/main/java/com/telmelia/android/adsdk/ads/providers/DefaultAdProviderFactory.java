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
    public AdProvider createProvider(@NonNull Context context, @NonNull String networkId) {
        UserInfo userInfo = new UserInfo(context);
        DeviceInfoAdapter deviceInfoAdapter = new DeviceInfoAdapter();
        // The shared client gets this user info and adapter, replacing any set by an earlier call;
        // only the application context is kept.
        AdApiClient apiClient = AdApiClient.getInstance();
        apiClient.userInfo = userInfo;
        apiClient.appInfoProvider = deviceInfoAdapter;
        AdApiClient.getInstance().context = context.getApplicationContext();
        DefaultAdProvider providerFactory = new DefaultAdProvider(context, userInfo, deviceInfoAdapter);
        return new AdProvider(context, PublisherConfig.instance.publisherId, AppConfig.instance.applicationId, networkId, providerFactory);
    }

    /**
     * Supplies the app title, description, icon and call to action from DeviceInfo.
     */
    final class DeviceInfoAdapter implements AdAppInfoProvider {
        @Nullable
        @Override
        public String getTitle(@NonNull Context context) {
            return DeviceInfo.getAppTitle(context);
        }

        @Nullable
        @Override
        public String getDescription(@NonNull Context context) {
            return DeviceInfo.getAppDescription(context);
        }

        @Override
        public String getIconUrl(@NonNull Context context) {
            return DeviceInfo.getIconUrl(context);
        }

        @Nullable
        @Override
        public String getCallToAction(@NonNull Context context) {
            return DeviceInfo.getCallToAction(context);
        }

        @Override
        public float getRating(@NonNull Context context) {
            return ScreenUtils.getDensity(context);
        }
    }
}
