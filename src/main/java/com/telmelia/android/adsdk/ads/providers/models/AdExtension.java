/*
 * Empty marker interface that declares no methods for implementers to supply.
 */
package com.telmelia.android.adsdk.ads.providers.models;

public interface AdExtension {

}
