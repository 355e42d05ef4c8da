/*
 * Keeps one Retrofit-built NetApi tied to the base URL it was made with. getInstance compares that
 * URL with the current setting on every call and builds a new one when they differ.
 */
package com.pelritec.gshwastemanager.api;

import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.utils.GsonUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for NetApi on the backend base URL. Rebuilt when the base URL setting changes.
 */
public class NetWorks {
    private static NetWorks instance;
    private final String baseUrl;
    private final NetApi netApi;

    private NetWorks(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit requires the base URL to end in '/'; replies are converted with the app's
        // shared Gson, and NetApi methods may return RxJava 2 types.
        netApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NetApi.class);
    }

    public static synchronized NetWorks getInstance() {
        String url = WasteApplication.getBaseUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            // NetApi references obtained earlier keep using the old URL.
            instance = new NetWorks(url);
        }
        return instance;
    }

    public NetApi getNetApi() {
        return netApi;
    }
}
