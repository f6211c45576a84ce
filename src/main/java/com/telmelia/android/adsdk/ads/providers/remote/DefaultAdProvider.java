/*
 * Ties together the remote ad pipeline. fetchOffer builds request parameters, posts them through
 * HttpAdClient and parses the result into an Offer. cacheAd reacts to a click by opening the click
 * URL and to an impression by posting tracking data. Fetched ads and their AdTimers live in the
 * process-wide InMemoryAdStore, and findCachedAd drops ads that are too old. createRenderer binds
 * each ad's AdVisibilityTracker to the same timer that getTimer returns, so view counts and times
 * persist across renderers.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.widget.Toast;

import com.telmelia.android.adsdk.ads.events.AdEvent;
import com.telmelia.android.adsdk.ads.events.AdState;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.AdProvider;
import com.telmelia.android.adsdk.ads.providers.AppConfig;
import com.telmelia.android.adsdk.ads.providers.PublisherConfig;
import com.telmelia.android.adsdk.ads.providers.models.AdAppInfoProvider;
import com.telmelia.android.adsdk.ads.providers.models.AdCache;
import com.telmelia.android.adsdk.ads.providers.models.AdExtension;
import com.telmelia.android.adsdk.ads.providers.models.AdFetcher;
import com.telmelia.android.adsdk.ads.providers.models.AdLoader;
import com.telmelia.android.adsdk.ads.providers.models.AdMarker;
import com.telmelia.android.adsdk.ads.providers.models.AdRequestBuilder;
import com.telmelia.android.adsdk.ads.providers.models.AdRequestContext;
import com.telmelia.android.adsdk.ads.providers.models.AdTimer;
import com.telmelia.android.adsdk.ads.providers.models.AdTimerCache;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.OfferResolver;
import com.telmelia.android.adsdk.ads.providers.models.Offer;
import com.telmelia.android.adsdk.ads.providers.models.StreamResponse;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;
import com.telmelia.android.adsdk.ads.user.UserInfo;
import com.telmelia.android.adsdk.ads.utils.CryptoUtils;
import com.telmelia.android.adsdk.ads.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public final class DefaultAdProvider
        implements AdLoader {
    @NonNull
    private final Context context;
    @NonNull
    private final
    OfferResolver<JSONObject> responseParser = new AdResponseParser();
    @NonNull
    private final
    AdRequestBuilder<Map> requestBuilder = new PlacementDataBuilder();
    @NonNull
    private final
    AdFetcher<Map, JSONObject, JSONObject> client;
    @NonNull
    private final
    AdMarker<JSONObject> jsonDataBuilder = new JsonDataBuilder();
    @NonNull
    private final AdCache adCache;
    @NonNull
    private final AdTimerCache timerCache;
    @NonNull
    private final UserInfo userProfile;
    @NonNull
    private final AdAppInfoProvider telephonyInfo;
    @NonNull
    private final AdExtension contextProvider;

    public DefaultAdProvider(@NonNull Context context, @NonNull UserInfo userProfile, @NonNull AdAppInfoProvider telephonyInfo) {
        this.context = context;
        this.userProfile = userProfile;
        this.telephonyInfo = telephonyInfo;

        this.client = new HttpAdClient();
        this.contextProvider = new AppContextProvider(context);
        // Both fields hold the same singleton seen through its two interfaces, so every provider
        // instance shares the cached ads and timers.
        this.adCache = InMemoryAdStore.getInstance();
        this.timerCache = InMemoryAdStore.getInstance();
    }

    /**
     * Blocks on the network call inside HttpAdClient, hence the worker-thread requirement.
     */
    @Override
    @WorkerThread
    public final Offer fetchOffer(@NonNull AdRequestContext request) {
        // Each step returns null on failure: the builder does when gathering data throws, and the
        // client does on any network or response error. The caller therefore sees only an Offer or
        // null.
        Map parameters = requestBuilder.parse(request, userProfile, telephonyInfo);
        if (parameters == null) {
            return null;
        }

        JSONObject object = client.requestAd(parameters);
        if (object == null) {
            return null;
        }

        return responseParser.parse(request, object);
    }

    /**
     * Acts on two events only. CLICKED opens the ad's click URL in a browser activity, and SHOWN
     * posts impression data. Every other event does nothing here, including the DISMISSED that
     * expireAd sends.
     */
    @Override
    @WorkerThread
    public final void cacheAd(@NonNull AdEvent event, @NonNull Ad ad) {
        if (AdEvent.CLICKED == event) {
            String url = ad.clickUrl;

            if (StringUtils.isNotEmpty(url)) {
                try {
                    Intent openBrowser = new Intent(Intent.ACTION_VIEW);
                    openBrowser.setData(Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity,
                    // and starting an activity from a non-Activity context without it throws.
                    openBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(openBrowser);
                } catch (Exception e) {
                    // A missing browser or an unparseable URL lands here. The user gets a toast,
                    // and a failure of the toast itself is only printed, so exceptions from
                    // opening the link do not propagate to the caller.
                    Logger.logError("browserUtil: error opening browser for url " + url + e.getMessage());
                    try {
                        Toast.makeText(context, "Sorry, there was an error trying to open this link", Toast.LENGTH_LONG).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else if (AdEvent.SHOWN == event) {
            String url = ad.impressionUrl;

            if (StringUtils.isNotEmpty(url)) {
                // One timestamp feeds both the common data and the sign text, so the sent "ts"
                // value and the one inside the sign string are identical.
                long ts = System.currentTimeMillis();

                Map data = CommonDataBuilder.buildCommonData(context, userProfile, telephonyInfo, ts);

                data.put("publisher_id", PublisherConfig.instance.publisherId);
                data.put("application_id", AppConfig.instance.applicationId);
                data.put("placement_id", ad.placementId);
                // The sign text is publisherId_applicationId_placementId_ts. It is encrypted by
                // CryptoUtils, and the resulting bytes are turned into a String with the platform
                // charset. For example, publisher "p", app "a", placement "x" and ts 1000 encrypt
                // "p_a_x_1000".
                data.put("sign", new String(CryptoUtils.getInstance().encrypt((PublisherConfig.instance.publisherId + "_" + AppConfig.instance.applicationId + "_" + ad.placementId + "_" + ts).getBytes())));

                // The post is asynchronous, so this returns before the report completes and its
                // outcome is not passed back.
                client.store(url, data);
            }
        }
    }


    @Nullable
    @Override
    public final Ad findCachedAd(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
        Ad ad = adCache.findCachedAd(adType, placementId, requestTag);

        if (ad != null) {
            // cached ads expire 50 minutes after being fetched
            if (System.currentTimeMillis() - ad.fetchedTimestamp > 3000000) {
                expireAd(ad, AdState.EXPIRED);
                return null;
            }

            AdTimer adTimer = timerCache.getTimer(ad);
            if (adTimer != null) {
                // Run time counts only when both start and end are set. For example, totalTime
                // 4000 with start 1000 and end 3000 gives 6000 ms viewed.
                long adRunTime = adTimer.startTime > 0 && adTimer.endTime > 0 ? (adTimer.endTime - adTimer.startTime) : 0;
                long totalView = adTimer.totalTime + adRunTime;
                if (totalView > Long.MAX_VALUE) {
                    expireAd(ad, AdState.MAX_VIEW_TIME_REACHED);
                    return null;
                }
            }
        }

        return ad;
    }

    /**
     * Sets the given state on the ad's timer, creating one if needed, then passes DISMISSED
     * through cacheAd. The ad is not removed from adCache, so each later lookup of it repeats the
     * checks in findCachedAd.
     */
    private void expireAd(Ad ad, int state) {
        AdTimer viewState = getTimer(ad);
        viewState.status = state;
        cacheAd(AdEvent.DISMISSED, ad);
    }

    @Override
    public final void storeAd(@NonNull Ad ad, @NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
        adCache.storeAd(ad, adType, placementId, requestTag);
    }

    @NonNull
    @Override
    public final
    AdEventExecutor createRenderer(@NonNull AdProvider provider, @NonNull Ad ad) {
        return new AdVisibilityTracker(provider, ad, getTimer(ad));
    }

    /**
     * Creates and registers a timer on first use, so later callers for the same ad get that same
     * instance.
     */
    @NonNull
    @Override
    public final AdTimer getTimer(@NonNull Ad ad) {
        AdTimer adTimer = timerCache.getTimer(ad);
        if (adTimer == null) {
            adTimer = new AdTimer();
            timerCache.setTimer(ad, adTimer);
        }
        return adTimer;
    }

    @Nullable
    @Override
    public final StreamResponse openStream(@NonNull String url) {
        // Delegates to the client, which returns null for failed, bodiless or empty downloads.
        return client.openStream(url);
    }
}
