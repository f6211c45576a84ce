/*
 * A single-method contract that turns a request context, user info and app info provider into a
 * request of type T.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;

import com.telmelia.android.adsdk.ads.user.UserInfo;

/**
 * All three inputs are non-null, and the result type is up to the implementation.
 */
public interface AdRequestBuilder<T> {

    T parse(@NonNull AdRequestContext requestConfig, @NonNull UserInfo userInfo, @NonNull AdAppInfoProvider telephonyInfo);

}
