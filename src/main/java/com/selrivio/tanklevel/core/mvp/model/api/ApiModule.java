/*
 * Keeps one process-wide Gson, which routes SensorValue parsing through SensorValueDeserializer.
 * Once init gets a Context, it builds the Retrofit ApiInterface on that Gson, and callers reach
 * both through getInstance.
 */
package com.selrivio.tanklevel.core.mvp.model.api;

import android.content.Context;

import com.selrivio.tanklevel.core.mvp.model.data.SensorValue;
import com.selrivio.tanklevel.core.mvp.model.data.utils.SensorValueDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jo.com.tankizain.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Gson used everywhere and the Retrofit client of the remote API, whose base URL is
 * the api_base_url string resource.
 */
public class ApiModule {

    private static final ApiModule instance = new ApiModule();

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(SensorValue.class, new SensorValueDeserializer())
            .create();

    private ApiInterface api;

    public static ApiModule getInstance() {
        return instance;
    }

    /**
     * Must run before getApi is used: the client reads its base URL from resources, parses JSON
     * with the shared Gson and returns RxJava Observables, and a second call replaces the client.
     */
    public void init(Context context) {
        api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiInterface.class);
    }

    /**
     * Null until init has run.
     */
    public ApiInterface getApi() {
        return api;
    }

    public Gson getGson() {
        return gson;
    }
}
