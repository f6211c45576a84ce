/*
 * Declares the Retrofit endpoints: a form-encoded POST to getShownCreative that sends the given
 * fields and expects a JSON object, and a streamed GET of a creative from an absolute URL.
 */
package com.telmelia.android.adsdk.ads.network;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AdApi {
    @FormUrlEncoded
    @POST("getShownCreative")
    Call<JSONObject> fetchShownCreative(@FieldMap Map<String, Object> adsToRequest);

    @GET
    @Streaming
    Call<ResponseBody> downloadCreative(@Url String url);
}
