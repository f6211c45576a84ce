/*
 * Empty generic marker interface; T appears in no member.
 */
package com.telmelia.android.adsdk.ads.providers.models;

public interface AdMarker<T> {

}
