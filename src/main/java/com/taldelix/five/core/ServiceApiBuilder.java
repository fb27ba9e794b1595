package com.taldelix.five.core;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * Builds the Retrofit ServiceApi: Jackson for bodies, calls run on the io scheduler. The system
 * property five.api.url, when set, points the app at another server than the given base URL.
 */
public class ServiceApiBuilder {

    public static final String API_URL_SETTING = "five.api.url";

    private String baseUrl;

    public ServiceApiBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public ServiceApi build() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_SETTING, baseUrl))
                .addConverterFactory(JacksonConverterFactory.create(provideObjectMapper()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(ServiceApi.class);
    }

    /**
     * Reads and writes fields only, and skips unknown keys.
     */
    public static ObjectMapper provideObjectMapper() {
        return new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    }
}
