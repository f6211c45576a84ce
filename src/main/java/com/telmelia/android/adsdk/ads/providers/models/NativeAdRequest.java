/*
 * Binds a native ad layout to a placement. Builder collects the root view, placement id and child
 * view ids, and build resolves each id inside the root view. The private constructor throws
 * IllegalStateException unless it finds the title, description and call-to-action views and at
 * least one of the two image views. So any NativeAdRequest that exists has those three text views
 * set. The getters return the resolved views with no further lookups.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdRequest {
    @NonNull
    private final String placementId;
    @NonNull
    private final View adView;

    /**
     * Non-null after construction, as are the description and call-to-action views.
     */
    private final TextView titleTextView;

    private final TextView descriptionsTextView;

    private final TextView callToActionTextView;

    /**
     * Either image view may be null, but not both.
     */
    private final ImageView iconImageView;
    private final ImageView bigImageImageView;

    private NativeAdRequest(@NonNull final View adView, @NonNull String placementId,
                            @IdRes int titleTextViewId, @IdRes int descriptionsTextViewId,
                            @IdRes int callToActionTextViewId, @IdRes int iconImageViewId,
                            @IdRes int bigImageImageViewId) {
        this.placementId = placementId;
        this.adView = adView;
        // Each lookup is cast to its field type right away, so a child of the wrong view type
        // throws ClassCastException before the null checks below run.
        this.titleTextView = adView.findViewById(titleTextViewId);
        this.descriptionsTextView = adView.findViewById(
                descriptionsTextViewId);
        this.callToActionTextView = adView.findViewById(callToActionTextViewId);
        this.iconImageView = adView.findViewById(iconImageViewId);
        this.bigImageImageView = adView.findViewById(bigImageImageViewId);

        // The checks run in this order, so when several views are missing only the first one is
        // reported.
        if (titleTextView == null) {
            throw new IllegalStateException("Native ad must contain a TextView to render ad title");
        } else if (descriptionsTextView == null) {
            throw new IllegalStateException("Native ad must contain a TextView to render ad description text");
        } else if (callToActionTextView == null) {
            throw new IllegalStateException(
                    "Native ad must contain a TextView or Button to render ad call to action text");
        } else if (iconImageView == null && bigImageImageView == null) {
            throw new IllegalStateException(
                    "Native ad must contain at least one ImageView to render ad icon and/or creative, you may provide one or both");
        }
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    @NonNull
    public View getAdView() {
        return adView;
    }

    @NonNull
    public TextView geTitleTextView() {
        return titleTextView;
    }

    @NonNull
    public TextView getDescriptionsTextView() {
        return descriptionsTextView;
    }

    @NonNull
    public TextView getCallToActionTextView() {
        return callToActionTextView;
    }

    @Nullable
    public ImageView getIconImageView() {
        return iconImageView;
    }

    @Nullable
    public ImageView getBigImageImageView() {
        return bigImageImageView;
    }

    /**
     * The id setters may be called in any order and repeated, and the last value wins. An id that
     * is never set stays 0 and is looked up as it is.
     */
    public static class Builder {
        @NonNull
        private final String placementId;
        @NonNull
        private final View adView;

        private int titleTextViewResourceId;
        private int descriptionsTextViewId;
        private int iconImageViewId;
        private int bigImageImageViewId;
        private int callToActionTextViewId;

        /**
         * adView is stored without a check. A null or empty placement id throws here, before any
         * view ids are given.
         */
        public Builder(@NonNull View v, @NonNull String placementId) {
            this.adView = v;

            if (TextUtils.isEmpty(placementId)) {
                throw new IllegalStateException("ad must have a non-empty placementId");
            }

            this.placementId = placementId;
        }

        public Builder titleTextViewId(@IdRes int resourceId) {
            this.titleTextViewResourceId = resourceId;
            return this;
        }

        public Builder descriptionsTextViewId(@IdRes int resourceId) {
            this.descriptionsTextViewId = resourceId;
            return this;
        }

        public Builder iconImageViewId(@IdRes int resourceId) {
            this.iconImageViewId = resourceId;
            return this;
        }

        public Builder bigImageViewId(@IdRes int resourceId) {
            this.bigImageImageViewId = resourceId;
            return this;
        }

        public Builder callToActionTextViewId(@IdRes int resourceId) {
            this.callToActionTextViewId = resourceId;
            return this;
        }

        /**
         * Each call resolves the views again against the current view tree and returns a new
         * instance, so it throws if the layout lacks required views.
         */
        public NativeAdRequest build() {
            return new NativeAdRequest(this.adView, this.placementId,
                    titleTextViewResourceId, descriptionsTextViewId, callToActionTextViewId,
                    iconImageViewId, bigImageImageViewId);
        }
    }
}
