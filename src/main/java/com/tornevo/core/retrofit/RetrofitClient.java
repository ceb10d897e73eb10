package com.tornevo.core.retrofit;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /** The app's server, on this machine; tests and the start set the port they use. */
    public static String baseUrl = "http://localhost:8080/";
    /** The signed-in user, sent with every call; set when a signed-in screen attaches. */
    public static volatile String userId;

    private static RetrofitClient instance;
    private final String url;
    private final Api api;

    private RetrofitClient(String url) {
        this.url = url;
        Handler main = new Handler(Looper.getMainLooper());
        // The header is read for each request, so a changed userId applies without rebuilding the
        // client.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                userId == null ? chain.request() : chain.request().newBuilder().header("User-Id", userId).build())).build();
        // Callbacks are posted to the main looper, so they may touch views directly.
        api = new Retrofit.Builder().baseUrl(url).client(client).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }

    public static synchronized RetrofitClient getInstance() {
        // The client is rebuilt only when baseUrl has changed, for example to a new port.
        // Otherwise the same instance is reused.
        if (instance == null || !instance.url.equals(baseUrl)) instance = new RetrofitClient(baseUrl);
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
