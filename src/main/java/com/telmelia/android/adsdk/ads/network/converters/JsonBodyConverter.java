/*
 * Converts a Retrofit response body into a JSONObject by reading the whole body as a string.
 */
package com.telmelia.android.adsdk.ads.network.converters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public final class JsonBodyConverter implements Converter<ResponseBody, JSONObject> {

    @Nullable
    private static JSONObject parseBody(@NonNull ResponseBody body) throws IOException {
        // Text that is not a valid JSON object yields null instead of an error; an IOException
        // from reading the body still propagates.
        try {
            return new JSONObject(body.string());
        } catch (JSONException ignore) { }
        return null;
    }

    @Nullable
    @Override
    public JSONObject convert(@NonNull ResponseBody body) throws IOException {
        return parseBody(body);
    }
}
