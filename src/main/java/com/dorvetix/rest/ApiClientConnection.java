package com.dorvetix.rest;

import android.os.Handler;
import android.os.Looper;

import com.dorvetix.appdata.Urls;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the mobile API. The base URL is Urls.HOST_NAME unless the
 * system property "dorvetix.host" names another one; the service is rebuilt when it changes.
 * Callbacks run on the main thread, as the screens that handle them need.
 */
public class ApiClientConnection {

    /**
     * Created lazily; getInstance is synchronized, so only one is ever made.
     */
    private static ApiClientConnection instance;
    private String baseUrl;
    private ApiInterface service;

    private ApiClientConnection() {
    }

    public static synchronized ApiClientConnection getInstance() {
        if (instance == null)
            instance = new ApiClientConnection();
        return instance;
    }

    public synchronized ApiInterface createService() {
        // Read on every call, so a changed property takes effect on the next request. Retrofit
        // rejects a base URL that does not end in "/".
        String host = System.getProperty("dorvetix.host", Urls.HOST_NAME);
        if (service == null || !host.equals(baseUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiInterface.class);
            baseUrl = host;
        }
        return service;
    }
}
