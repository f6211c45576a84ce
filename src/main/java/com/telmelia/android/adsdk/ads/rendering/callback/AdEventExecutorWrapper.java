/*
 * Decorates an AdEventExecutor so that an AdActionCallback learns of show and dismiss. Every call
 * is forwarded to the wrapped executor. Show is followed by onFinish and dismiss by onClose; the
 * other methods only forward. Screens use this to close themselves once a click-through or close
 * has been handled.
 */
package com.telmelia.android.adsdk.ads.rendering.callback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.rendering.view.AdListener;

public final class AdEventExecutorWrapper implements AdEventExecutor {
    @NonNull private final AdEventExecutor executor;
    @NonNull private final AdActionCallback callback;

    public AdEventExecutorWrapper(@NonNull AdEventExecutor executor, @NonNull AdActionCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void reportProgress(long startTime, long endTime) {
        executor.reportProgress(startTime, endTime);
    }

    @Override
    public final void show() {
        // The wrapped executor runs first, so the callback fires only after it returns; if show
        // throws, onFinish is skipped.
        executor.show();
        callback.onFinish();
    }

    @Override
    public final void dismiss() {
        executor.dismiss();
        callback.onClose();
    }

    @Override
    public final void reportCompletion(long startTime, long endTime) {
        executor.reportCompletion(startTime, endTime);
    }

    @Override
    public final void setAdListener(@Nullable AdListener adListener) {
        executor.setAdListener(adListener);
    }
}
