/*
 * Builds a Retrofit instance for a given base URL on an OkHttp client. The client speaks only
 * HTTP/1.1, has 10-second connect, read and write timeouts, and retries on connection failure.
 * Each call creates a new client, Gson and converter.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitFactory {
    static Retrofit createRetrofit(String baseURL) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        // Lenient Gson accepts slightly malformed JSON in responses instead of failing the parse.
        Gson gson = new GsonBuilder().setLenient().create();

        return new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
