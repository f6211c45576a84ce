/*
 * An AdListener that appends one token per callback, so a test can check order and count with a
 * single string comparison. awaitLoad pumps the main looper through TestServer.waitFor until
 * anything at all has been written.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import com.telmelia.android.adsdk.ads.TestServer;

/**
 * Writes down what it hears, in order, such as "loaded;impression;".
 */
class HeardListener extends AdListener {
    final StringBuilder heard = new StringBuilder();

    @Override
    public void onAdLoaded() {
        heard.append("loaded;");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Example: error code 3 writes "failed 3;".
        heard.append("failed ").append(errorCode).append(';');
    }

    @Override
    public void onAdImpression() {
        heard.append("impression;");
    }

    @Override
    public void onAdOpened() {
        heard.append("opened;");
    }

    /** Runs the main looper until the first load or failure is heard. */
    String awaitLoad() {
        TestServer.waitFor(() -> heard.length() > 0);
        // Returns the whole record, so any callbacks heard after the first one also appear.
        return heard.toString();
    }
}
