/*
 * Holds an app's store metadata. The only constructor sets the name and store id and leaves every
 * other field null. Equality and hashing use the same four fields, so equal instances hash alike.
 * toString prints all twenty fields.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;

public final class AppDetails {
    @NonNull
    private final String appName;
    /**
     * Package-private so that Offer.getStoreId can read it; Ad copies the result as its package
     * name.
     */
    @Nullable
    final String storeId;
    @Nullable
    private final String urlScheme;
    @Nullable
    private final String publisher;
    @Nullable
    private final String developer;
    /**
     * Boxed types here and for totalRatings let a missing value be null rather than 0.
     */
    @Nullable
    private final Double storeRating;
    @Nullable
    private final String category;
    @Nullable
    private final String version;
    @Nullable
    private final String size;
    @Nullable
    private final String ageRating;
    @Nullable
    private final String storeDescription;
    @Nullable
    private final String storeUrl;
    @Nullable
    private final String releaseDate;
    @Nullable
    private final Integer totalRatings;
    @Nullable
    private final String installs;
    @Nullable
    private final String subCategory;
    /**
     * The JSONArray fields are held by reference, and none of them takes part in equality or
     * hashing.
     */
    @Nullable
    private final JSONArray storeCategories;
    @Nullable
    private final String review;
    @Nullable
    private final JSONArray reviewPros;
    @Nullable
    private final JSONArray reviewCons;

    /**
     * Every field other than the two arguments is set to null. With this constructor
     * storeDescription and storeUrl are always null, so equality reduces to the name and store id.
     */
    public AppDetails(@NonNull String appName, @Nullable String storeId) {
        this.appName = appName;
        this.storeId = storeId;
        this.urlScheme = null;
        this.publisher = null;
        this.developer = null;
        this.storeRating = null;
        this.category = null;
        this.version = null;
        this.size = null;
        this.ageRating = null;
        this.storeDescription = null;
        this.storeUrl = null;
        this.releaseDate = null;
        this.totalRatings = null;
        this.installs = null;
        this.subCategory = null;
        this.storeCategories = null;
        this.review = null;
        this.reviewPros = null;
        this.reviewCons = null;
    }

    // Only the name, store id, store description and store url take part in equality.
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            AppDetails that = (AppDetails)o;
            // Read it as a chain. Unequal names give false. Otherwise the store ids must match,
            // with null matching only null, then the store descriptions, then the store urls. Any
            // mismatch yields false.
            return !this.appName.equals(that.appName)?false:(this.storeId != null?this.storeId.equals(that.storeId):that.storeId == null)?(this.storeDescription != null?this.storeDescription.equals(that.storeDescription):that.storeDescription == null)?(this.storeUrl != null?this.storeUrl.equals(that.storeUrl):that.storeUrl == null):false:false;
        } else {
            return false;
        }
    }

    /**
     * Combines the four compared fields with multiplier 31, a null adding 0. For example, a name
     * hash h with all others null gives h*31*31*31.
     */
    public final int hashCode() {
        int result = this.appName.hashCode();
        result = 31 * result + (this.storeId != null?this.storeId.hashCode():0);
        result = 31 * result + (this.storeDescription != null?this.storeDescription.hashCode():0);
        result = 31 * result + (this.storeUrl != null?this.storeUrl.hashCode():0);
        return result;
    }

    @NonNull
    public final String toString() {
        final StringBuilder sb = new StringBuilder("AppDetails{");
        sb.append("appName='").append(this.appName).append('\'');
        sb.append(", storeId='").append(this.storeId).append('\'');
        sb.append(", urlScheme='").append(this.urlScheme).append('\'');
        sb.append(", publisher='").append(this.publisher).append('\'');
        sb.append(", developer='").append(this.developer).append('\'');
        sb.append(", storeRating=").append(this.storeRating);
        sb.append(", category='").append(this.category).append('\'');
        sb.append(", version='").append(this.version).append('\'');
        sb.append(", size='").append(this.size).append('\'');
        sb.append(", ageRating='").append(this.ageRating).append('\'');
        sb.append(", storeDescription='").append(this.storeDescription).append('\'');
        sb.append(", storeUrl='").append(this.storeUrl).append('\'');
        sb.append(", releaseDate='").append(this.releaseDate).append('\'');
        sb.append(", totalRatings=").append(this.totalRatings);
        sb.append(", installs='").append(this.installs).append('\'');
        sb.append(", subCategory='").append(this.subCategory).append('\'');
        // JSONArray prints as JSON text, and a null array prints as null.
        sb.append(", storeCategories=").append(this.storeCategories);
        sb.append(", review='").append(this.review).append('\'');
        sb.append(", reviewPros=").append(this.reviewPros);
        sb.append(", reviewCons=").append(this.reviewCons);
        sb.append('}');
        return sb.toString();
    }
}
