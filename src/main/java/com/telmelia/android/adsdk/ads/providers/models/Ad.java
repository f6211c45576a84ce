/*
 * Base model for a fetched ad. Each constructor copies ids and tracking urls out of an Offer,
 * stamps the current time and fixes priority at 1. Subclasses report the ad's width and height for
 * a Context. equals and hashCode cover every copied field plus the timestamp, priority and the
 * Offer itself, so equality holds per fetch rather than per offer. cacheFile is set only by the
 * four-argument constructor, or later by assignment.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.events.AdType;

import java.io.File;
import java.util.Date;

public abstract class Ad {

    @NonNull
    public final String placementId;

    @NonNull
    public final AdType adType;

    @Nullable
    private final String creativeId;

    @Nullable
    private final String adPackageName;

    @Nullable
    public final String impressionUrl;

    @Nullable
    public final String clickUrl;


    /**
     * Resolved through Offer.getOfferId, so it holds the creative id or the banner url when the
     * offer has no offer id of its own.
     */
    @Nullable
    private final String offerId;

    /**
     * Milliseconds since the epoch when the constructor ran. Because equals and hashCode include
     * it, two Ads built from the same Offer a millisecond apart are unequal.
     */
    public final long fetchedTimestamp;

    /**
     * Set to 1 by both constructors and never changed here.
     */
    private final int priority;

    @NonNull
    public final Offer offer;

    /**
     * The only mutable field. The three-argument constructor leaves it null, and equals, hashCode
     * and toString ignore it.
     */
    @Nullable
    public File cacheFile;

    public Ad(@NonNull String placementId, @NonNull AdType type, @NonNull Offer offer) {
        this.offer = offer;
        this.placementId = placementId;
        this.creativeId = offer.creativeId;
        this.offerId = offer.getOfferId();
        this.fetchedTimestamp = System.currentTimeMillis();
        this.adType = type;
        this.priority = 1;
        this.impressionUrl = offer.impressionUrl;
        this.adPackageName = offer.getStoreId();
        this.clickUrl = offer.clickUrl;
    }

    /**
     * Does the same as the other constructor but also records the file the ad's content was cached
     * to.
     */
    public Ad(@NonNull String placementId, @NonNull AdType type, @NonNull Offer offer, @NonNull File cacheFile) {
        this.offer = offer;
        this.placementId = placementId;
        this.creativeId = offer.creativeId;
        this.offerId = offer.getOfferId();
        this.fetchedTimestamp = System.currentTimeMillis();
        this.adType = type;
        this.priority = 1;
        this.impressionUrl = offer.impressionUrl;
        this.adPackageName = offer.getStoreId();
        this.clickUrl = offer.clickUrl;
        this.cacheFile = cacheFile;
    }

    /**
     * ResourceAd and CachedAd convert a stored value through ScreenUtils.dpToPx, while NativeAd
     * returns 0.
     */
    public abstract int getWidth(@NonNull Context context);

    public abstract int getHeight(@NonNull Context context);

    /**
     * The cheap primitive and enum checks run before the string comparisons and the final Offer
     * comparison. Because getClass must match, a CachedAd never equals a ResourceAd even when
     * every field is identical.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            Ad ad = (Ad)o;
            if(this.fetchedTimestamp != ad.fetchedTimestamp) {
                return false;
            } else if(this.priority != ad.priority) {
                return false;
            } else if(!this.placementId.equals(ad.placementId)) {
                return false;
            } else if(this.adType != ad.adType) {
                return false;
            } else {
                // Each nullable string pair matches only when both are null or both are equal.
                if(this.creativeId != null) {
                    if(!this.creativeId.equals(ad.creativeId)) {
                        return false;
                    }
                } else if(ad.creativeId != null) {
                    return false;
                }

                if(this.adPackageName != null) {
                    if(!this.adPackageName.equals(ad.adPackageName)) {
                        return false;
                    }
                } else if(ad.adPackageName != null) {
                    return false;
                }

                if(this.impressionUrl != null) {
                    if(!this.impressionUrl.equals(ad.impressionUrl)) {
                        return false;
                    }
                } else if(ad.impressionUrl != null) {
                    return false;
                }

                if(this.clickUrl != null) {
                    if(!this.clickUrl.equals(ad.clickUrl)) {
                        return false;
                    }
                } else if(ad.clickUrl != null) {
                    return false;
                }

                if(this.offerId != null) {
                    if(!this.offerId.equals(ad.offerId)) {
                        return false;
                    }
                } else if(ad.offerId != null) {
                    return false;
                }

                // All copied fields already match here, so the result now depends on Offer.equals.
                return this.offer.equals(ad.offer);
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the same fields as equals in a 31-multiplier chain, so equal Ads hash alike. A null
     * string contributes 0.
     */
    public int hashCode() {
        int result = this.placementId.hashCode();
        result = 31 * result + this.adType.hashCode();
        result = 31 * result + (this.creativeId != null? this.creativeId.hashCode():0);
        result = 31 * result + (this.adPackageName != null?this.adPackageName.hashCode():0);
        result = 31 * result + (this.impressionUrl != null?this.impressionUrl.hashCode():0);
        result = 31 * result + (this.clickUrl != null?this.clickUrl.hashCode():0);
        result = 31 * result + (this.offerId != null?this.offerId.hashCode():0);
        // Folds the 64-bit timestamp into an int by XOR-ing its high and low halves. For example,
        // 0x1_00000005 gives 1 ^ 5 = 4.
        result = 31 * result + (int)(this.fetchedTimestamp ^ this.fetchedTimestamp >>> 32);
        result = 31 * result + this.priority;
        result = 31 * result + this.offer.hashCode();
        return result;
    }

    @NonNull
    public String toString() {
        final StringBuilder sb = new StringBuilder("Ad{");
        sb.append("placementId='").append(this.placementId).append('\'');
        sb.append(", adType=").append(this.adType);
        sb.append(", creativeId='").append(this.creativeId).append('\'');
        sb.append(", adPackageName='").append(this.adPackageName).append('\'');
        sb.append(", impressionUrl='").append(this.impressionUrl).append('\'');
        sb.append(", clickUrl='").append(this.clickUrl).append('\'');
        sb.append(", offerId='").append(this.offerId).append('\'');
        // Formats the timestamp through java.util.Date, so the printed text depends on the default
        // time zone.
        sb.append(", fetchedTimestamp=").append(new Date(this.fetchedTimestamp));
        sb.append(", priority=").append(this.priority);
        sb.append(", offer=").append(this.offer);
        sb.append('}');
        return sb.toString();
    }
}
