/*
 * Plugs into Retrofit as a converter factory that claims only response bodies declared as
 * JSONObject. For any other type it returns null, which tells Retrofit to try the next registered
 * factory.
 */
package com.telmelia.android.adsdk.ads.network;

import com.telmelia.android.adsdk.ads.network.converters.JsonBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters that hand JSONObject response bodies to JsonBodyConverter.
 */
public final class JsonConverters extends Converter.Factory {

    private JsonConverters() {
    }

    public static JsonConverters create() {
        return new JsonConverters();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Compares the exact class, so a subclass of JSONObject or any other declared type does
        // not match.
        return type == JSONObject.class ? new JsonBodyConverter() : null;
    }
}
