/*
 * Caches the advertising id in a static field that a background thread, started by init, fills in.
 * getAdvertisingId only reads that field, so it returns the initial value until the lookup
 * finishes, and keeps it if the lookup fails or finds no id. Each call to init starts another
 * lookup.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.telmelia.android.adsdk.ads.log.Logger;

/**
 * The device's advertising id from Google Play services, read once off the main thread. It stays
 * empty where Play services are absent.
 */
public final class AdvertisingId {

    /**
     * Volatile so that the value written by the lookup thread is visible to readers on other
     * threads.
     */
    private static volatile String advertisingId = "";

    private AdvertisingId() {
    }

    public static void init(@NonNull final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and refuses to run on the main thread, hence the
                    // separate thread.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null && info.getId() != null) {
                        advertisingId = info.getId();
                    }
                } catch (Exception e) {
                    // Any failure, including missing Play services, is only logged and leaves the
                    // previous value in place.
                    Logger.logError("no advertising id: " + e);
                }
            }
        }, "advertising id").start();
    }

    @NonNull
    public static String getAdvertisingId(@NonNull Context context) {
        return advertisingId;
    }
}
