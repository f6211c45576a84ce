/*
 * Handles two messages on the main looper for an AdProvider: what 1 is the request timeout, which
 * reports a failed result through handleCreative with no offer, and what 2 delivers an AdResult to
 * the request's listener.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.providers.models.AdRenderListener;
import com.telmelia.android.adsdk.ads.providers.models.AdRequestContext;
import com.telmelia.android.adsdk.ads.providers.models.AdResult;

final class MainThreadHandler extends SafeHandler<AdProvider> {
    MainThreadHandler(AdProvider outerInstance, Looper looper) {
        super(outerInstance, looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AdProvider adProvider = super.outer.get();
        // The provider is held only weakly; once it has been collected, pending messages are
        // ignored.
        if (adProvider == null) return;
        switch (msg.what) {
            case 1:
                adProvider.handleCreative(null, (AdRequestContext) msg.obj);
                break;
            case 2:
                AdResult adResult = (AdResult) msg.obj;
                AdRenderListener listener = adResult.config.callback;
                if (adResult.ad != null) {
                    // The renderer for a delivered ad is created here, on the main thread.
                    listener.onRendered(adResult.ad, adProvider.adLoader.createRenderer(adProvider, adResult.ad));
                } else {
                    listener.onRenderFailed();
                }
                break;
        }
    }

    final void sendResult(@NonNull AdResult adResult) {
        // Posting a result cancels the pending timeout, so a timely answer is not followed by a
        // failure callback.
        removeMessages(1);
        sendMessage(obtainMessage(2, adResult));
    }
}
