/*
 * Immutable request carrying only a placement id. It can be built only through Builder, whose
 * constructor rejects a null or empty id with IllegalStateException.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class AdRequest {
    @NonNull
    private final String placementId;

    private AdRequest(@NonNull String placementId) {
        this.placementId = placementId;
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        @NonNull
        private final String placementId;

        public Builder(@NonNull String placementId) {
            if (TextUtils.isEmpty(placementId)) {
                throw new IllegalStateException("ad must have a non-empty placementId");
            }

            this.placementId = placementId;
        }

        /**
         * The id was checked when the Builder was made, so build cannot fail, and each call
         * returns a new AdRequest.
         */
        public AdRequest build() {
            return new AdRequest(this.placementId);
        }
    }
}
