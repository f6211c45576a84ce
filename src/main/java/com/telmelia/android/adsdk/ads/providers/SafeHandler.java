/*
 * A Handler that holds its owner only through a WeakReference, so queued messages do not keep the
 * owner alive; subclasses must check outer.get() for null. Both constructors reject a null owner.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class SafeHandler<T> extends Handler {

    protected final WeakReference<T> outer;

    public SafeHandler(T outer) {
        if (outer == null) {
            throw new NullPointerException("outerInstance is null");
        }
        this.outer = new WeakReference<>(outer);
    }

    public SafeHandler(T outer, Looper looper) {
        super(looper);
        if (outer == null) {
            throw new NullPointerException("outerInstance is null");
        }
        this.outer = new WeakReference<>(outer);
    }
}
