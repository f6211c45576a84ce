/*
 * Pairs an open InputStream with its length. Both are stored as given, with no check on the length
 * value.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;

import java.io.InputStream;

public final class StreamResponse {
    @NonNull
    public final InputStream stream;
    public final long length;

    public StreamResponse(@NonNull InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }
}
