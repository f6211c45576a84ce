package com.telmelia.android.adsdk.ads.providers;

public class TelmeLiaConfig {

    public static boolean isChinaMainland = false;

    /**
     * When false, Logger drops every message.
     */
    public static boolean debug = false;

    /**
     * The ad server's address; read once, when the first ad is requested.
     */
    public static String serverUrl = "http://192.168.0.250:8080";
}
