/*
 * getSslSocketFactory builds a new TLS context on each call, initialised with nulls so that the
 * default key managers, trust managers and random source apply. getHostnameVerifier hands back the
 * default verifier of HttpsURLConnection. A missing TLS provider surfaces as an
 * IllegalStateException.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.support.annotation.NonNull;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

/**
 * TLS settings of the ad server calls: the platform's trust store and hostname checks.
 */
public final class SslUtils {

    /**
     * One OkHttpClient created when the class loads, so everyone who uses it shares its connection
     * pool.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();

    private SslUtils() {
    }

    @NonNull
    public static SSLSocketFactory getSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("no TLS context", e);
        }
    }

    @NonNull
    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
