package com.telmelia.android.adsdk.ads.rendering.view;

import com.telmelia.android.adsdk.ads.log.Logger;

/**
 * Lifecycle callbacks for one ad. Only load success and failure must be implemented; the other
 * callbacks just log by default.
 */
public abstract class AdListener {
    /**
     * Code to be executed when an ad finishes loading.
     */
    public abstract void onAdLoaded();

    /**
     * Code to be executed when an ad request fails.
     */
    public abstract void onAdFailedToLoad(int errorCode);

    /**
     * Code to be executed when the user has left the app.
     */
    public void onAdLeftApplication() {
        Logger.logInfo("onAdLeftApplication");
    }

    /**
     * Code to be executed when the user is about to return
     * to the app after tapping on an ad.
     */
    public void onAdClosed() {
        Logger.logInfo("onAdClosed");
    }

    public void onAdOpened() {
        Logger.logInfo("onAdOpened");
    }

    /**
     * Code to be executed when the user clicks an ad.
     */
    public void onAdClicked() {
        Logger.logInfo("onAdClicked");
    }

    /**
     * Code to be executed when an impression is recorded for an ad.
     */
    public void onAdImpression() {
        Logger.logInfo("onAdImpression");
    }
}
