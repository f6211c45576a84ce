/*
 * Defines the operations an ad's event handler offers: report progress and completion over a start
 * and end time, show or dismiss the ad, and attach an AdListener.
 */
package com.telmelia.android.adsdk.ads.rendering.callback;

import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.rendering.view.AdListener;

public interface AdEventExecutor {
    void reportProgress(long startTime, long endTime);
    void show();
    void dismiss();

    void reportCompletion(long startTime, long endTime);
    void setAdListener(@Nullable AdListener adListener);
}
