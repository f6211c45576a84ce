package com.telmelia.android.adsdk.ads.providers;

public class TelmeLiaConfig {

    public static boolean isChinaMainland = false;

    /**
     * When false, Logger drops every message.
     */
    public static boolean debug = false;
}
