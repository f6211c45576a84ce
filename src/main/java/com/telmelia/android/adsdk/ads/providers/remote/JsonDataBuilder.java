/*
 * Inherits CommonDataBuilder's static buildCommonData and adds no members of its own.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import com.telmelia.android.adsdk.ads.providers.models.AdMarker;

import org.json.JSONObject;

final class JsonDataBuilder
        extends CommonDataBuilder
        implements AdMarker<JSONObject> {
}
