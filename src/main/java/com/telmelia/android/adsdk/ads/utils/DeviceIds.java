/*
 * Reads two device identifiers from the platform: the telephony device id and the ANDROID_ID
 * secure setting. Both may be null. Neither is cached, so each call asks the system again.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

public final class DeviceIds {

    private DeviceIds() {
    }

    /**
     * Null where the device has no telephony or the app may not read the phone state.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Nullable
    public static String getImei(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId throws SecurityException when the phone-state permission is missing. The
            // catch below maps that case to null, the same as a missing telephony service.
            return manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    @Nullable
    public static String getAndroidId(@NonNull Context context) {
        // Read straight from Settings.Secure on each call; no permission is needed for this value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
