package com.telmelia.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.providers.AdProvider;
import com.telmelia.android.adsdk.ads.providers.DefaultAdProviderFactory;
import com.telmelia.android.adsdk.ads.providers.models.AdProviderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Every ad provider for this package comes from one static factory, keyed by placement id.
 */
final class AdLoaderProvider {
    private static AdProviderFactory provider = new DefaultAdProviderFactory();
    private static final Map<String, AdProvider> providers = new HashMap<>();

    public static AdProvider getAdLoader(@NonNull Context context, @NonNull String placementId) {
        // The first request for a placement has the shared factory create its provider; it is kept
        // here, as its handlers hold it only weakly, and handed back for the placement's next requests.
        AdProvider adProvider = providers.get(placementId);
        if (adProvider == null) {
            adProvider = provider.createProvider(context, placementId);
            providers.put(placementId, adProvider);
        }
        return adProvider;
    }
}
