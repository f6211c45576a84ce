/*
 * Serves ads for one placement. requestAd first asks the AdLoader for a stored ad and, on a hit,
 * renders it at once on the caller's thread. Otherwise it posts a 60-second timeout to the main
 * handler and a fetch to this provider's worker handler; the worker fetches an offer,
 * handleCreative turns it into an ad, stores it and posts the result back, and the main handler
 * cancels the timeout and calls the listener. Events reported through onAdResult are forwarded to
 * the worker thread, where the loader records them.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.telmelia.android.adsdk.ads.events.AdEvent;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.listeners.AdListener2;
import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdLoader;
import com.telmelia.android.adsdk.ads.providers.models.AdRenderListener;
import com.telmelia.android.adsdk.ads.providers.models.AdRequestContext;
import com.telmelia.android.adsdk.ads.providers.models.AdResult;
import com.telmelia.android.adsdk.ads.providers.models.AdTimer;
import com.telmelia.android.adsdk.ads.providers.models.CachedAd;
import com.telmelia.android.adsdk.ads.providers.models.DefaultAd;
import com.telmelia.android.adsdk.ads.providers.models.NativeAd;
import com.telmelia.android.adsdk.ads.providers.models.Offer;
import com.telmelia.android.adsdk.ads.providers.models.ResourceAd;
import com.telmelia.android.adsdk.ads.utils.ScreenUtils;

import java.io.File;

/**
 * Loads ads for one placement. Cached ads are returned at once; others are fetched on a worker
 * thread and delivered on the main thread.
 */
public final class AdProvider implements AdListener2 {

    @NonNull
    private final String publisherId;

    @NonNull
    private final String applicationId;

    @NonNull
    private final String placementId;

    /**
     * Supplies cached ads, timers, renderers, offers and storage; both handlers reach it through
     * this provider.
     */
    @NonNull
    final AdLoader adLoader;

    /**
     * Used when creating ads on the worker thread, for the banner size choice and the cache
     * directory.
     */
    @NonNull
    Context context;

    /**
     * Runs timeouts and result delivery on the main looper.
     */
    private final MainThreadHandler mainHandler;
    /**
     * Runs offer fetches and event dispatch, one at a time in send order, on this provider's own
     * thread.
     */
    private final WorkerHandler workerHandler;
    private final CreativeCache creativeCache;

    AdProvider(@NonNull Context context,
               @NonNull String publisherId,
               @NonNull String applicationId,
               @NonNull String placementId,
               @NonNull AdLoader adLoader) {
        this.context = context;
        this.publisherId = publisherId;
        this.applicationId = applicationId;
        this.placementId = placementId;
        this.adLoader = adLoader;
        this.mainHandler = new MainThreadHandler(this, Looper.getMainLooper());
        // Each provider starts its own worker thread, named after the placement.
        HandlerThread workerThread = new HandlerThread(placementId + " provider request thread");
        // The thread must be started before its looper is read, because a HandlerThread creates
        // its looper only once it is running.
        workerThread.start();
        this.workerHandler = new WorkerHandler(this, workerThread.getLooper());
        this.creativeCache = new CreativeCache(adLoader);
    }

    public final void requestAd(@NonNull Context ctx,
                                @NonNull AdType adType,
                                @NonNull AdRenderListener listener,
                                @Nullable String requestTag) {
        // A stored ad is answered synchronously on the caller's thread, and no request message is
        // sent.
        Ad cachedAd = adLoader.findCachedAd(adType, placementId, requestTag);
        if (cachedAd != null) {
            // The cached-response event is queued to the worker before the listener receives the
            // ad and a renderer built by the loader for this provider.
            onAdResult(cachedAd, AdEvent.AD_RESPONSE_CACHED_AD, adLoader.getTimer(cachedAd));
            listener.onRendered(cachedAd, adLoader.createRenderer(this, cachedAd));
            return;
        }
        // Interstitials use the screen-derived size; every other type gets 320x50 dp on phones and
        // 728x90 dp otherwise, each converted to pixels by ScreenUtils.dpToPx.
        int[] size = adType == AdType.INTERSTITIAL ? ScreenUtils.getInterstitialSize(ctx) :
                ScreenUtils.isPhone(ctx) ? new int[]{ScreenUtils.dpToPx(ctx, 320), ScreenUtils.dpToPx(ctx, 50)} :
                        new int[]{ScreenUtils.dpToPx(ctx, 728), ScreenUtils.dpToPx(ctx, 90)};
        AdRequestContext config = new AdRequestContext(ctx, publisherId, applicationId, adType, placementId, requestTag, listener, size[0], size[1]);
        // Fallback: report a failed result if the worker has not answered within a minute
        mainHandler.removeMessages(1);
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(1, config), 60000);
        workerHandler.removeMessages(1);
        workerHandler.sendMessage(workerHandler.obtainMessage(1, config));
    }

    /**
     * Called on the worker with the fetched offer, or by the main handler's timeout with null.
     * When the offer is null or no ad can be made, a result with a null ad is sent, which leads to
     * onRenderFailed. A created ad is reported and stored before the result is posted, so a later
     * requestAd can find it cached.
     */
    @WorkerThread
    final void handleCreative(@Nullable Offer offer, @NonNull AdRequestContext adRequestContext) {
        Ad ad = createAd(offer);
        if (ad != null) {
            onAdResult(ad, AdEvent.CREATED, adLoader.getTimer(ad));
            adLoader.storeAd(ad, adRequestContext.adType, adRequestContext.placementId, adRequestContext.requestTag);
        }
        mainHandler.sendResult(new AdResult(ad, adRequestContext));
    }

    private Ad createAd(@Nullable Offer offer) {
        if (offer == null) return null;
        // Only VIDEO offers need a local copy of the creative, which CreativeCache fetches or
        // reuses before the switch; a failed download yields no ad.
        boolean requiresDownload = AdType.VIDEO == offer.adType;
        File localFile = requiresDownload
                ? creativeCache.getCachedCreative(context, offer)
                : null;
        if (requiresDownload && localFile == null) {
            Logger.logError("creative download failed, offer=" + offer);
            return null;
        }
        switch (offer.adType) {
            // REWARD offers yield no ad, so the request is reported as failed.
            case REWARD:
                return null;
            case NATIVE:
                return new NativeAd(placementId, offer);
            case INTERSTITIAL:
                return new DefaultAd(placementId, offer);
            // Banners are built with the plain dp values 320x50 on phones and 728x90 otherwise,
            // the same pairs the request size was derived from.
            case BANNER:
                return ScreenUtils.isPhone(context)
                        ? new ResourceAd(placementId, offer, 320, 50)
                        : new ResourceAd(placementId, offer, 728, 90);
            case VIDEO:
                // localFile is non-null here, because a VIDEO offer whose download failed has
                // already returned null.
                return new CachedAd(placementId, offer, localFile);
        }
        // Each of the five current AdType values returns above, so this is reached only by a type
        // that has no case.
        throw new UnsupportedOperationException("offer type " + offer.adType + " is not supported");
    }

    /**
     * Hands the event to the worker thread, so the loader's cacheAd runs there in order with
     * fetches, whichever thread reported the event.
     */
    @Override
    public final void onAdResult(@NonNull Ad ad,
                                 @NonNull AdEvent adEvent,
                                 @NonNull AdTimer adTimer) {
        workerHandler.dispatchEvent(ad, adEvent, adTimer);
    }
}
