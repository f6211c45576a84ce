package com.telmelia.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.providers.AdProvider;
import com.telmelia.android.adsdk.ads.providers.DefaultAdProviderFactory;
import com.telmelia.android.adsdk.ads.providers.models.AdProviderFactory;

/**
 * Every ad provider for this package comes from one static factory, keyed by placement id.
 */
final class AdLoaderProvider {
    private static AdProviderFactory provider = new DefaultAdProviderFactory();

    public static AdProvider getAdLoader(@NonNull Context context, @NonNull String placementId) {
        // Delegates to the shared factory with the caller's context and placement id.
        return provider.createProvider(context, placementId);
    }
}
