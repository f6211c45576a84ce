/*
 * Talks to the ad server in two ways. A Retrofit AdApi, built once at class load, serves ad
 * requests and creative downloads. A fresh OkHttpClient per call sends fire-and-forget form posts
 * such as impression reports. requestAd and openStream block and turn every failure into null,
 * while store returns at once and only logs the response.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.network.AdApi;
import com.telmelia.android.adsdk.ads.network.JsonConverters;
import com.telmelia.android.adsdk.ads.providers.TelmeLiaConfig;
import com.telmelia.android.adsdk.ads.providers.models.AdFetcher;
import com.telmelia.android.adsdk.ads.providers.models.StreamResponse;
import com.telmelia.android.adsdk.ads.utils.SslUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

public final class HttpAdClient
        implements AdFetcher<Map, JSONObject, JSONObject> {

    /**
     * Built in the static initializer, so its base URL and HTTP client are fixed at class load.
     * Later changes to TelmeLiaConfig.serverUrl do not affect it.
     */
    public static final AdApi api;

    static {
        api = new Retrofit.Builder()
                .client(SslUtils.httpClient)
                .baseUrl(TelmeLiaConfig.serverUrl)
                .addConverterFactory(JsonConverters.create())
                .build()
                .create(AdApi.class);
    }

    @Nullable
    @Override
    public final JSONObject requestAd(@NonNull Map parameters) {
        return postForResult(parameters);
    }

    private static JSONObject postForResult(@NonNull Map parameters) {
        try {

            // These four counters are always sent as 0. Writing them changes the caller's map and
            // overwrites any same-named values already in it.
            parameters.put("total_ads_shown", 0);
            parameters.put("total_ad_clicks", 0);
            parameters.put("ads_shown_today", 0);
            parameters.put("content_rating_limit", 0);

            // Null values are removed through the iterator; calling parameters.remove inside the
            // loop would throw ConcurrentModificationException on a HashMap. This also changes the
            // caller's map.
            Iterator<Map.Entry<String, Object>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry.getValue() == null) {
                    iterator.remove();
                }
            }

            Response<JSONObject> response = api.fetchShownCreative(parameters).execute();

            Logger.logDebug("response code: " + (response != null ? response.code() : -1));
            // Any non-2xx status yields null.
            if (!response.isSuccessful()) {
                return null;
            }

            JSONObject jsonObject = response.body();
            // The body must have a "result" key and a "code" of 0. A missing "code" also reads as
            // 0 through optInt, so only a nonzero code is rejected. The inner "result" is then
            // returned, or null if it is not a JSON object.
            if (jsonObject == null || !jsonObject.has("result") || jsonObject.optInt("code") != 0) {
                Logger.logError("got empty result, response=" + jsonObject);
                return null;
            }

            return jsonObject.optJSONObject("result");
        } catch (Throwable t) {
            // Catching Throwable turns network errors, converter failures and a null response
            // alike into a logged null.
            Logger.logError("error fetching ad from remote: " + t.getMessage());
            return null;
        }
    }

    @Override
    public final void store(@NonNull String url, @NonNull Map parameters) {
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(SslUtils.getSslSocketFactory())
                .hostnameVerifier(SslUtils.getHostnameVerifier())
                .build();
        FormBody.Builder builder = new FormBody.Builder();

        Set<Map.Entry<String, Object>> entries = parameters.entrySet();
        // Null values are skipped, so such keys are left out of the form rather than sent empty.
        // Other non-string values go through toString, so a Boolean becomes "true".
        for (Map.Entry<String, Object> entry : entries) {
            if (entry.getValue() != null) {
                String value;
                if (entry.getValue() instanceof String) {
                    value = (String) entry.getValue();
                } else if (entry.getValue() instanceof Integer || entry.getValue() instanceof Long) {
                    value = String.valueOf(entry.getValue());
                } else {
                    value = entry.getValue().toString();
                }
                builder.add(entry.getKey(), value);
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        // enqueue runs the call on OkHttp's own threads, so store returns immediately. Failures
        // are dropped without logging, and successful bodies are only logged.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // string() reads the whole body and closes it.
                Logger.logDebug("AitypeHTTPService, ### callUrl response: " + responseBody.string());
            }
        });
    }

    @Nullable
    @Override
    public final StreamResponse openStream(@NonNull String url) {
        try {
            Response<ResponseBody> response = api.downloadCreative(url).execute();
            if (!response.isSuccessful()) {
                Logger.logError("got unsuccessful response for creative, url=" + url);
                return null;
            }

            ResponseBody body = response.body();
            if (body == null) {
                Logger.logError("got response with no body for creative, url=" + url);
                return null;
            }

            // contentLength is -1 when the server sends no length, so such responses are rejected
            // along with empty ones. On success the byte stream is returned still open for the
            // caller to read.
            long length = body.contentLength();
            if (length <= 0) {
                Logger.logError("got response with empty body for creative, bodySize=" + length + ", url=" + url);
                return null;
            }

            return new StreamResponse(body.byteStream(), length);
        } catch (Throwable t) {
            Logger.logError("exception trying to download creative from url=" + url + t.getMessage());
            return null;
        }
    }
}
