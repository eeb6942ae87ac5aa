/*
 * Builds a Retrofit instance for one base URL with its own OkHttp client, then creates service
 * interfaces from it. Each create call builds a separate OkHttpClient and Retrofit pair. Services
 * created from one instance share that client and its timeouts.
 */
package com.melvabex.common.server;


import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;
/**
 * Create http client indeed.
 */

public class RetrofitClient {

    private Retrofit retrofit;

    /**
     * Responses are converted by GsonConverterFactory, and calls can be returned as RxJava 2
     * types.
     */
    private RetrofitClient(String baseUrl) {
        // The base URL must be a valid http or https URL, or Retrofit's builder throws.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(buildHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();

    }

    public static RetrofitClient create(String baseUrl) {
        return new RetrofitClient(baseUrl);
    }

    /**
     * Builds http client using the OkHttp engine.
     *
     * @return OkHttpClient object.
     */
    private OkHttpClient buildHttpClient() {

        // Connect, read and write time out after 15 seconds each, and retryOnConnectionFailure
        // lets OkHttp retry a request after connection problems.
        return new OkHttpClient.Builder().hostnameVerifier(new DefaultHostnameVerifier()).retryOnConnectionFailure(true)
                .connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(15000, TimeUnit.MILLISECONDS).writeTimeout(15000, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Each call returns a new implementation of the interface backed by this instance's Retrofit
     * and client.
     */
    public <T> T createService(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    /**
     * Delegates to the platform's default verifier, so hostnames get the same check that
     * HttpsURLConnection applies.
     */
    public static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
