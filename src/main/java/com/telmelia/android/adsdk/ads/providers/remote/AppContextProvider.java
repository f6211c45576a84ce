/*
 * Holds the application context taken from the given context rather than the passed-in context
 * itself, so an Activity handed in is not the one kept.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.providers.models.AdExtension;

final class AppContextProvider
        implements AdExtension {
    private final Context context;

    public AppContextProvider(@NonNull Context context) {this.context = context.getApplicationContext();}
}
