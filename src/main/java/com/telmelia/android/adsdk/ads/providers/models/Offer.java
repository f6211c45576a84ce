/*
 * Immutable description of one offer as received: type, tracking urls, display texts, image urls,
 * ids, optional app details and a seconds value. Ad's constructors read the package-private
 * impressionUrl, clickUrl and creativeId directly, and take the store id and resolved offer id
 * through getStoreId and getOfferId. hashCode uses exactly the eleven fields equals compares, so
 * equal offers hash alike.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telmelia.android.adsdk.ads.events.AdType;

public final class Offer {
    @NonNull
    public final AdType adType;
    @Nullable
    final String impressionUrl;

    /**
     * Must be non-null, because equals and hashCode call its methods without a null check.
     */
    @NonNull
    final String clickUrl;

    /**
     * Always null, since the constructor takes no payout argument.
     */
    @Nullable
    private final Double payout;

    @Nullable
    public final String callToActionText;

    @Nullable
    public final String title;

    @Nullable
    public final String description;

    @Nullable
    public final String bannerUrl;

    @Nullable
    public final String iconUrl;

    @Nullable
    final String creativeId;

    @Nullable
    private final String offerId;

    @Nullable
    private final AppDetails appDetails;

    /**
     * Stored as given, with no range check.
     */
    public final int seconds;

    public Offer(@NonNull AdType adType, @Nullable String offerId, @Nullable String creativeId,
                 @Nullable String bannerUrl, @Nullable String impressionUrl,
                 @NonNull String clickUrl, @Nullable String title,
                 @Nullable String description, @Nullable String callToActionText,
                 @Nullable String iconUrl, @Nullable AppDetails appDetails,
                 int seconds
    ) {
        this.adType = adType;
        this.offerId = offerId;
        this.creativeId = creativeId;
        this.bannerUrl = bannerUrl;
        this.payout = null;
        this.impressionUrl = impressionUrl;
        this.clickUrl = clickUrl;
        this.title = title;
        this.description = description;
        this.callToActionText = callToActionText;
        this.iconUrl = iconUrl;
        this.appDetails = appDetails;
        this.seconds = seconds;
    }

    /**
     * Returns null when there are no app details; otherwise it returns the details' store id,
     * which may itself be null.
     */
    @Nullable
    public final String getStoreId() {
        return this.appDetails == null?null:this.appDetails.storeId;
    }

    // Falls back to the creative id, then the banner url, when no offer id is set.
    final String getOfferId() {
        if (TextUtils.isEmpty(this.offerId)) {
            if (TextUtils.isEmpty(this.creativeId)) {
                return this.bannerUrl;
            } else {
                return this.creativeId;
            }
        } else {
            return this.offerId;
        }
    }

    /**
     * Compares every field except payout and seconds. appDetails equality looks only at the four
     * fields AppDetails compares.
     */
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            Offer offer = (Offer)o;
            if(this.adType != offer.adType) {
                return false;
            } else if(this.impressionUrl != null?!this.impressionUrl.equals(offer.impressionUrl):offer.impressionUrl != null) {
                return false;
            } else if(!this.clickUrl.equals(offer.clickUrl)) {
                return false;
            } else if(this.callToActionText != null?!this.callToActionText.equals(offer.callToActionText):offer.callToActionText != null) {
                return false;
            } else if(this.title != null?!this.title.equals(offer.title):offer.title != null) {
                return false;
            } else if(this.description != null?!this.description.equals(offer.description):offer.description != null) {
                return false;
            } else if(this.bannerUrl != null?!this.bannerUrl.equals(offer.bannerUrl):offer.bannerUrl != null) {
                return false;
            } else if(this.iconUrl != null?!this.iconUrl.equals(offer.iconUrl):offer.iconUrl != null) {
                return false;
            } else if(this.creativeId != null?!this.creativeId.equals(offer.creativeId):offer.creativeId != null) {
                return false;
            } else if(this.offerId != null?!this.offerId.equals(offer.offerId):offer.offerId != null) {
                return false;
            } else {
                // Reached only after the ten earlier fields match; a null appDetails equals only
                // another null.
                return this.appDetails != null?this.appDetails.equals(offer.appDetails):offer.appDetails == null;
            }
        } else {
            return false;
        }
    }

    /**
     * Chains the same eleven fields in the order equals uses them, with multiplier 31 and a null
     * adding 0. appDetails contributes its own four-field hash.
     */
    public final int hashCode() {
        int result = this.adType.hashCode();
        result = 31 * result + (this.impressionUrl != null?this.impressionUrl.hashCode():0);
        result = 31 * result + this.clickUrl.hashCode();
        result = 31 * result + (this.callToActionText != null?this.callToActionText.hashCode():0);
        result = 31 * result + (this.title != null?this.title.hashCode():0);
        result = 31 * result + (this.description != null?this.description.hashCode():0);
        result = 31 * result + (this.bannerUrl != null?this.bannerUrl.hashCode():0);
        result = 31 * result + (this.iconUrl != null?this.iconUrl.hashCode():0);
        result = 31 * result + (this.creativeId != null?this.creativeId.hashCode():0);
        result = 31 * result + (this.offerId != null?this.offerId.hashCode():0);
        result = 31 * result + (this.appDetails != null?this.appDetails.hashCode():0);
        return result;
    }

    @NonNull
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Offer{");
        sb.append("adType=").append(this.adType);
        sb.append(", impressionUrl='").append(this.impressionUrl).append('\'');
        sb.append(", clickUrl='").append(this.clickUrl).append('\'');
        // payout is printed even though it is not compared; seconds is not printed at all.
        sb.append(", payout=").append(this.payout);
        sb.append(", callToActionText='").append(this.callToActionText).append('\'');
        sb.append(", title='").append(this.title).append('\'');
        sb.append(", description='").append(this.description).append('\'');
        sb.append(", bannerUrl='").append(this.bannerUrl).append('\'');
        sb.append(", iconUrl='").append(this.iconUrl).append('\'');
        sb.append(", creativeId='").append(this.creativeId).append('\'');
        sb.append(", offerId='").append(this.offerId).append('\'');
        sb.append(", appDetails=").append(this.appDetails);
        sb.append('}');
        return sb.toString();
    }
}
