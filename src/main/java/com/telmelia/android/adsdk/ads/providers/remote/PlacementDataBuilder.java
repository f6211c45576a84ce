/*
 * Builds the ad-request parameter map for DefaultAdProvider.fetchOffer to post. It holds the
 * common device and user data plus the placement size, retry count, ad type, ids and an encrypted
 * sign.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.providers.models.AdAppInfoProvider;
import com.telmelia.android.adsdk.ads.providers.models.AdRequestBuilder;
import com.telmelia.android.adsdk.ads.providers.models.AdRequestContext;
import com.telmelia.android.adsdk.ads.user.UserInfo;
import com.telmelia.android.adsdk.ads.utils.CryptoUtils;

import java.util.Map;

public final class PlacementDataBuilder
        extends CommonDataBuilder
        implements AdRequestBuilder<Map> {
    @Override
    public final Map parse(@NonNull AdRequestContext request, @NonNull UserInfo userProfile, @NonNull AdAppInfoProvider telephonyInfo) {
        try {
            long ts = System.currentTimeMillis();

            // One timestamp serves both the common data and the sign text, so "ts" and the signed
            // value always agree.
            Map data = buildCommonData(request.context, userProfile, telephonyInfo, ts);

            data.put("placement_width", request.width);
            data.put("placement_height", request.height);
            // The retry count is sent as a double, so 2 becomes 2.0.
            data.put("asp", (double) request.retryCount);
            data.put("ad_type", request.adType.typeId);
            data.put("sag", Boolean.TRUE);

            data.put("publisher_id", request.publisherId);
            data.put("application_id", request.applicationId);
            data.put("placement_id", request.placementId);
            // For example, publisher "p", app "a", placement "x" and ts 1000 encrypt the bytes of
            // "p_a_x_1000".
            data.put("sign", new String(CryptoUtils.getInstance().encrypt((request.publisherId + "_" + request.applicationId+ "_" + request.placementId + "_" + ts).getBytes())));

            return data;
        } catch (Throwable t) {
            // any failure while building the request yields no request
            return null;
        }
    }
}
