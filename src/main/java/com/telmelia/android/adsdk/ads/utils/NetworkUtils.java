/*
 * Both checks read the active network's NetworkInfo through activeNetwork, which gives null when
 * the connectivity service or an active network is missing. A null or disconnected network counts
 * as neither Wi-Fi nor fast.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isWifiConnected(@NonNull Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Any connection but a 2G mobile one counts as fast.
     */
    public static boolean isFastConnection(@NonNull Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Wi-Fi, Ethernet and every other non-mobile type count as fast without looking at the
        // subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // Only the listed subtypes are slow; 3G, LTE and unknown subtypes, including any not in
        // this list, fall to default and count as fast.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    @Nullable
    private static NetworkInfo activeNetwork(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
