/*
 * Turns one ad-server JSON result object into an Offer for the request that asked for it.
 * DefaultAdProvider calls parse after HttpAdClient has already unwrapped the "result" field, so
 * the object holds the offer fields directly, and the ad type comes from the request rather than
 * the JSON.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.providers.models.AdRequestContext;
import com.telmelia.android.adsdk.ads.providers.models.AppDetails;
import com.telmelia.android.adsdk.ads.providers.models.Offer;
import com.telmelia.android.adsdk.ads.providers.models.OfferResolver;

import org.json.JSONObject;

public final class AdResponseParser implements OfferResolver<JSONObject> {
    @Nullable
    @Override
    public final Offer parse(AdRequestContext request, @NonNull JSONObject jsonObject) {
        return toOffer(request, jsonObject);
    }

    /**
     * Every field is read with optString or optInt, so a missing key becomes an empty string or 0
     * instead of an exception. A non-null object therefore always yields a new Offer.
     */
    private static Offer toOffer(AdRequestContext request, JSONObject data) {
        return new Offer(
                request.adType,
                data.optString("offer_id"),
                data.optString("creative_id"),
                data.optString("img_url"),
                data.optString("impression_url"),
                data.optString("click_url"),
                data.optString("title"),
                data.optString("description"),
                data.optString("cta_text"),
                data.optString("icon_url"),
                new AppDetails(
                        data.optString("pn"),
                        data.optString("pn")
                ),
                data.optInt("seconds")
        );
    }
}
