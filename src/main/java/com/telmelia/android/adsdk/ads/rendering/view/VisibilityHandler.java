/*
 * Drives the repeated visibility checks: each message makes the tracked view run checkVisibility
 * again, which may post the next message, and it does nothing once the view reference is cleared.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.os.Message;

import com.telmelia.android.adsdk.ads.providers.SafeHandler;

final class VisibilityHandler extends SafeHandler<ImpressionTrackingView> {

    public VisibilityHandler(ImpressionTrackingView ourView) {
        super(ourView);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ImpressionTrackingView ourView = outer.get();
        if (ourView == null) {
            return;
        }
        ourView.checkVisibility();
    }
}
