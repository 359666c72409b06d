package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /** The house-ad server, which is not part of this app; the system property ads.server.url points it elsewhere. */
    public static final String BASE_URL = "http://ads-server.example/";

    public static String getBaseUrl() {
        // The property is read on every call, so a change applies to clients built afterwards.
        return System.getProperty("ads.server.url", BASE_URL);
    }

    /**
     * Builds a new Retrofit on each call. Retrofit rejects a base URL that doesn't end in '/'.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
