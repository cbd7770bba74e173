/*
 * Builds a single shared Retrofit instance on first use and returns it afterwards. Responses are
 * converted by a Gson that handles String fields through StringAdapter, writes nulls and parses
 * lenient JSON. Calls can also be returned as RxJava 2 types. A static OkHttp builder holds
 * body-level logging and 30-second timeouts.
 */
package com.britetro.apxtv.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.britetro.apxtv.utils.StringAdapter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {


    private static Retrofit retrofit;
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY);

    // Initialize Retrofit object.
    public static Retrofit getRetrofit() {
        // retrofit is assigned only in this block, which runs while it is still null; later calls
        // get the cached instance.
        if (retrofit == null) {
            // The configured client builder is not attached to Retrofit.
            clientBuilder
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(String.class, new StringAdapter());
            gsonBuilder.serializeNulls();
            // Lenient parsing accepts input that strict Gson rejects, such as unquoted names.
            gsonBuilder.setLenient();
            Gson gson = gsonBuilder.create();

            retrofit = new Retrofit.Builder()
                    .baseUrl("http://api.example:80/")
                    // Callbacks run on the main thread, as Retrofit does by itself on Android.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
