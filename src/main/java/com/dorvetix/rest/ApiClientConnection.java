package com.dorvetix.rest;

import com.dorvetix.appdata.Urls;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the mobile API. The base URL is Urls.HOST_NAME unless the
 * system property "dorvetix.host" names another one; the service is rebuilt when it changes.
 */
public class ApiClientConnection {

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
        String host = System.getProperty("dorvetix.host", Urls.HOST_NAME);
        if (service == null || !host.equals(baseUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
            baseUrl = host;
        }
        return service;
    }
}
