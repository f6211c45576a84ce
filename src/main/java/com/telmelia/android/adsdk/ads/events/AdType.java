/*
 * Lists the ad formats with their numeric type ids and resolves a format from its name.
 */
package com.telmelia.android.adsdk.ads.events;

import android.support.annotation.Nullable;

public enum AdType {
    BANNER(1),
    INTERSTITIAL(2),
    VIDEO(3),
    REWARD(4),
    NATIVE(5);

    public final int typeId;

    AdType(int typeId) {
        this.typeId = typeId;
    }

    @Nullable
    public static AdType fromName(@Nullable String name) {
        // The name is matched without regard to case, so "video" gives VIDEO; a null or unknown
        // name matches nothing and yields null.
        for (AdType adType : AdType.values()) {
            if (adType.name().equalsIgnoreCase(name)) {
                return adType;
            }
        }
        return null;
    }
}
