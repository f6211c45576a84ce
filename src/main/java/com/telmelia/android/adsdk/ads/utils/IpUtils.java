/*
 * Walks every network interface and each of its addresses in the platform's enumeration order, and
 * returns as soon as one qualifies. IPv6 addresses are passed over even when they are the only
 * ones present. A SocketException while listing is logged and ends the search with null.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.log.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class IpUtils {

    private IpUtils() {
    }

    /**
     * The first IPv4 address of the device that is not a loopback address, or null.
     */
    @Nullable
    public static String getDeviceIp() {
        try {
            // With several active interfaces, such as Wi-Fi and mobile, the result depends on this
            // enumeration order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        // getHostAddress gives dotted text, for example 192.168.1.20.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Logger.logError("error reading the device ip: " + e.getMessage());
        }
        return null;
    }
}
