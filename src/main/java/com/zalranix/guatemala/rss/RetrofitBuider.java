/*
 * Keeps two Retrofit clients in one shared instance, both built from a fresh Data by create, and
 * both return response bodies as plain strings. retrofit() and api() return null until create has
 * run, so callers must come after it.
 */
package com.zalranix.guatemala.rss;

import android.content.Context;

import com.zalranix.guatemala.model.Data;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One shared holder of the lookup client (Data.url) and the results API client (Data.api), built
 * by create once remote config was fetched.
 */
public class RetrofitBuider {

    private static final RetrofitBuider INSTANCE = new RetrofitBuider();

    private Retrofit retrofit;
    private Retrofit api;

    public static RetrofitBuider Builder() {
        return INSTANCE;
    }

    /**
     * Each call replaces both clients with new ones built from the current Data values.
     */
    public void create(Context context) {
        Data data = data();
        retrofit = client(data.url);
        api = client(data.api);
    }

    private static Retrofit client(String url) {
        // Retrofit rejects a base URL whose path does not end in "/", such as ".../lookup" instead
        // of ".../lookup/".
        return new Retrofit.Builder().baseUrl(url).addConverterFactory(ScalarsConverterFactory.create()).build();
    }

    public Retrofit retrofit() {
        return retrofit;
    }

    public Retrofit api() {
        return api;
    }

    /**
     * Builds a new Data on every call rather than keeping one.
     */
    public Data data() {
        return new Data.Builder().build();
    }
}
