/*
 * Render callback: onRendered passes the ad and its executor, and onRenderFailed carries no
 * detail.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;

public interface AdRenderListener {

    void onRendered(@NonNull final Ad ad, @NonNull AdEventExecutor executor);

    void onRenderFailed();
}
