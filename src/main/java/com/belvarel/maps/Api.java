/*
 * Declares a Retrofit interface for a JSON API and a factory that builds one shared client for it.
 * Callers get the client through Service.instance, which gathers device, build and locale values
 * into a header map. An OkHttp interceptor copies the most recently stored map onto every request.
 * The Retrofit object is built only on the first call, but the map is replaced on every call, so
 * later calls change headers without rebuilding the client.
 */
package com.belvarel.maps;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.appodeal.ads.Appodeal;
import com.belvarel.maps.Models.InitialRequest;
import com.belvarel.maps.Models.ListItem;
import com.belvarel.maps.Models.PaginatedResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    @Headers({"Accept: application/json"})
    @GET("initial-request")
    Call<InitialRequest<ListItem.Addon>> getInitialRequest();
    /**
     * Retrofit leaves out a query parameter whose value is null, so either page or query may be
     * omitted.
     */
    @Headers({"Accept: application/json"})
    @GET("addons")
    Call<PaginatedResponse<ListItem.Addon>> getAddons(@Query("page") Integer page, @Query("query") String query);

    /**
     * A list bound to params[] is sent as one repeated form field per element, in list order; the
     * Void result discards the response body.
     */
    @Headers({"Accept: application/json"})
    @FormUrlEncoded
    @POST("inform")
    Call<Void> postInform(@Field("message") String message, @Field("params[]") ArrayList<String> params);

    class Service {

        static String API_BASE_URL = "https://203.0.113.10:8090/api/v1/";

        /**
         * A null context gives only the common headers. Otherwise the Android ID and the stored
         * GDPR result, as "true" or "false", are added first.
         */
        public static Api instance(Context ctx) {
            if (ctx == null) return instance(new HashMap<>());

            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-UUID", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
            headers.put("X-GDPR-CONSENT", Boolean.valueOf(CatalogApplication.getResultGDPR(ctx)).toString());
            return instance(headers);
        }

        /**
         * Adds the common keys to the caller's own map and keeps that map.
         */
        public static Api instance(HashMap<String, String> headers) {
            if (headers == null) headers = new HashMap<>();

            headers.put("X-BUNDLE", BuildConfig.APPLICATION_ID);
            headers.put("X-VERSION", String.valueOf(BuildConfig.VERSION_CODE));
            headers.put("X-VERSION-NAME", BuildConfig.VERSION_NAME);
            headers.put("X-LOCALE", Locale.getDefault().getLanguage());
            headers.put("X-DEVICE", Build.DEVICE);
            headers.put("X-MODEL", Build.MODEL);
            headers.put("X-PRODUCT", Build.PRODUCT);
            headers.put("X-APPODEAL-SDK", Appodeal.getVersion());

            // Assigned before the null check so that calls after the client exists still replace
            // the headers.
            requestHeaders = headers;
            if (instance == null) {
                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                // Adds the collected headers to every outgoing request
                httpClient.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        Request.Builder builder = original.newBuilder();
                        // This runs when each request is sent, so requests carry the map from the
                        // latest instance call.
                        Iterator<Map.Entry<String, String>> it = requestHeaders.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> pair = it.next();
                            builder.addHeader(pair.getKey(), pair.getValue());
                        }

                        // Rebuilding with the original method and body means only the headers
                        // change.
                        Request request = builder.method(original.method(), original.body()).build();

                        return chain.proceed(request);
                    }
                });

                OkHttpClient client = httpClient.build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(API_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
                instance = retrofit.create(Api.class);
            }
            return instance;
        }

        /**
         * Stays null until the first instance call builds the client.
         */
        public static Api instance = null;
        static HashMap<String, String> requestHeaders;
    }

}
