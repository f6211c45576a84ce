/*
 * Four static getters each fetch the TelephonyManager through telephony() and read one value: the
 * SIM country, the network country, the network operator name or the SIM operator name. Nothing is
 * cached, so each call reflects the current SIM and network. Every getter checks for a null
 * manager before reading, so a device without telephony gives null rather than an exception.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

/**
 * Telephony details for ad requests; each is null where the device has no telephony.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The SIM's country code.
     */
    @Nullable
    public static String getSimCountry(@NonNull Context context) {
        TelephonyManager manager = telephony(context);
        // Country codes come back as ISO country codes, lowercase in the platform's form.
        return manager == null ? null : manager.getSimCountryIso();
    }

    /**
     * The network's country code.
     */
    @Nullable
    public static String getNetworkCountry(@NonNull Context context) {
        TelephonyManager manager = telephony(context);
        return manager == null ? null : manager.getNetworkCountryIso();
    }

    /**
     * The carrier's name.
     */
    @Nullable
    public static String getCarrier(@NonNull Context context) {
        TelephonyManager manager = telephony(context);
        // Reads the name of the network the device is registered on, which can differ from the SIM
        // operator, for example while roaming.
        return manager == null ? null : manager.getNetworkOperatorName();
    }

    /**
     * The SIM operator's name.
     */
    @Nullable
    public static String getSimOperatorName(@NonNull Context context) {
        TelephonyManager manager = telephony(context);
        return manager == null ? null : manager.getSimOperatorName();
    }

    @Nullable
    private static TelephonyManager telephony(@NonNull Context context) {
        // A cast of the system service lookup, which gives null where the telephony service is
        // absent.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
