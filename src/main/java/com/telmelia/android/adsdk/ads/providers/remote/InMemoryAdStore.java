/*
 * Process-wide in-memory store shared by all DefaultAdProvider instances. It maps keys made of ad
 * type, placement and request tag to cached ads, and maps each Ad to its AdTimer. Both maps are
 * ConcurrentHashMaps, so worker and UI threads can read and write without extra locking. This
 * class never removes entries: an ad is replaced by storing another under the same key, and timers
 * stay for the life of the process.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdCache;
import com.telmelia.android.adsdk.ads.providers.models.AdTimer;
import com.telmelia.android.adsdk.ads.providers.models.AdTimerCache;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InMemoryAdStore
        implements AdTimerCache, AdCache {
    /**
     * Created eagerly, so getInstance needs no synchronization.
     */
    private static final InMemoryAdStore instance = new InMemoryAdStore();

    /**
     * Keyed by Ad, so lookups rely on Ad's equals and hashCode; two equal ads share one timer.
     */
    private final Map<Ad, AdTimer> viewStates = new ConcurrentHashMap<>();
    private final Map<CacheKey, Ad> adsByKey = new ConcurrentHashMap<>();
    public final Map<Ad, AdEventExecutor> rendererByAd = new ConcurrentHashMap<>();

    public static InMemoryAdStore getInstance() {
        return instance;
    }

    private InMemoryAdStore() {
    }

    @Nullable
    @Override
    public final Ad findCachedAd(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
        return adsByKey.get(createKey(adType, placementId, requestTag));
    }

    @Override
    public final void storeAd(@NonNull Ad ad, @NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
        // Storing under an existing key replaces the previous ad.
        adsByKey.put(createKey(adType, placementId, requestTag), ad);
    }

    @NonNull
    private CacheKey createKey(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
        return new CacheKey(adType, placementId, requestTag);
    }

    @Nullable
    @Override
    public final AdTimer getTimer(@NonNull Ad ad) {
        return viewStates.get(ad);
    }

    @Override
    public final void setTimer(@NonNull Ad ad, @NonNull AdTimer timer) {
        viewStates.put(ad, timer);
    }

    /**
     * Value key for adsByKey. Equality and hash cover type, placement and the nullable tag, so two
     * null tags match each other and a null tag never matches a non-null one. For example, the
     * same type, placement "p1" and a null tag always find the same entry.
     */
    final class CacheKey {
        @NonNull
        private final AdType adType;
        @NonNull
        private final String placementId;
        @Nullable
        private final String requestTag;

        private CacheKey(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
            this.adType = adType;
            this.placementId = placementId;
            this.requestTag = requestTag;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && getClass() == o.getClass()) {
                CacheKey cacheKey = (CacheKey) o;
                if (adType != cacheKey.adType) {
                    return false;
                }
                if (!placementId.equals(cacheKey.placementId)) {
                    return false;
                }
                return requestTag != null ? requestTag.equals(cacheKey.requestTag) : cacheKey.requestTag == null;
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            // Combines fields with the usual 31 multiplier; a null tag contributes 0, consistent
            // with equals.
            int result = adType.hashCode();
            result = 31 * result + placementId.hashCode();
            result = 31 * result + (requestTag != null ? requestTag.hashCode() : 0);
            return result;
        }
    }
}
