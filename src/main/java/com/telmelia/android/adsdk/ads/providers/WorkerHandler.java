/*
 * Runs on a provider's worker thread: what 1 fetches an offer for a request and passes it to
 * handleCreative, and what 2 hands a reported event and its ad to the loader's cacheAd. A single
 * looper handles both, so fetches and event records run one at a time in send order.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.events.AdEvent;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdEntry;
import com.telmelia.android.adsdk.ads.providers.models.AdRequestContext;
import com.telmelia.android.adsdk.ads.providers.models.AdTimer;
import com.telmelia.android.adsdk.ads.providers.models.Offer;

final class WorkerHandler extends SafeHandler<AdProvider> {
    WorkerHandler(@NonNull AdProvider outerInstance, @NonNull Looper looper) {
        super(outerInstance, looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AdProvider adProvider = super.outer.get();
        if (adProvider == null) return;
        switch (msg.what) {
            case 1:
                AdRequestContext adRequestContext = (AdRequestContext) msg.obj;
                // The fetch runs on this thread, and its result, even when null, is passed on to
                // handleCreative.
                Offer offer = adProvider.adLoader.fetchOffer(adRequestContext);
                adProvider.handleCreative(offer, adRequestContext);
                break;
            case 2:
                AdEntry adEntry = (AdEntry) msg.obj;
                adProvider.adLoader.cacheAd(adEntry.event, adEntry.ad);
                break;
        }
    }

    /**
     * Can be called from any thread; the entry is handled later on the worker looper.
     */
    public final void dispatchEvent(@NonNull Ad ad, @NonNull AdEvent adEvent, @NonNull AdTimer adTimer) {
        sendMessage(obtainMessage(2, new AdEntry(ad, adEvent, adTimer)));
    }
}
