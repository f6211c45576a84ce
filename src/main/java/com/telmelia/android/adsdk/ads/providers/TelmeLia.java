/*
 * Initializes the SDK with the application context: it reads a key from the app's assets, loads
 * the native library, publishes the publisher and application ids as static configs and sets up
 * the advertising id.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.utils.AdvertisingId;
import com.telmelia.android.adsdk.ads.utils.CryptoUtils;

import java.util.Random;

public class TelmeLia {

    public static void init(@NonNull Context context, @NonNull String publisherId, @NonNull String applicationId) {
        Context applicationContext = context.getApplicationContext();
        CryptoUtils.getInstance().readKeyFromAsset(applicationContext);
        System.loadLibrary("telmelia-native");
        // Both configs must be set before any provider is created, because
        // DefaultAdProviderFactory reads them.
        PublisherConfig.instance = new PublisherConfig(publisherId);
        AppConfig.instance = new AppConfig(applicationId);
        AdvertisingId.init(applicationContext);
        Logger.logDebug("initialized successfully, " +
                "publisherId: " + PublisherConfig.instance.publisherId +
                ", applicationId: " + AppConfig.instance.applicationId);
    }

    public static String genRandomPlacementId() {
        // Produces "place-", then a number from 0 to 999, then a trailing "1", e.g. nextInt
        // returning 42 gives "place-421".
        int i = new Random().nextInt(1000);
        return "place-" + i + "1";
    }
}
