/*
 * Holds one OkHttpClient with a 15-second connect timeout and a 30-second read timeout, and one
 * Retrofit set up with Gson conversion. Both are built once, when the object is first used.
 */
package com.misatia.scommon.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The shared HTTP client, and the Retrofit set-up (Gson) that each caller copies with newBuilder() and gives its own
 * base URL; the URL here is only a placeholder that every caller replaces.
 */
object BaseClient {
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val retrofitBuilder: Retrofit = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
