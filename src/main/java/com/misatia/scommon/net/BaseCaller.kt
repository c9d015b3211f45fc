package com.misatia.scommon.net

import com.misatia.scommon.SConfig
import ext.util.trailing.interceptor.TrailingInterceptor
import ext.util.leading.interceptor.LeadingInterceptor
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

abstract class BaseCaller<T>(val baseUrl: String, private val apiClass: Class<T>) {

    val interceptors: MutableList<Interceptor> = mutableListOf()
    lateinit var mRetrofit: Retrofit
    private var init = false
    /**
     * Built on first access, after initRetrofit has assigned mRetrofit with the interceptors added
     * by then.
     */
    val api: T by lazy { initRetrofit(); mRetrofit.create(apiClass) }

    private fun initRetrofit() {
        if (!init) {
            init = true
            val builder = BaseClient.client.newBuilder()
            // OkHttp runs interceptors in the order added, so LeadingInterceptor sees each request
            // first and the logger, added last, sees it after all others.
            builder.addInterceptor(LeadingInterceptor)
            interceptors.forEach {
                builder.addInterceptor(it)
            }
            builder.addInterceptor(TrailingInterceptor)
            val interceptor = HttpLoggingInterceptor()
            // Bodies are logged only if SConfig.registered is true when the api is first used.
            builder.addInterceptor(interceptor.setLevel(if (SConfig.registered) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE))
            val client = builder.build()
            mRetrofit = BaseClient.retrofitBuilder.newBuilder().baseUrl(baseUrl).client(client).build()
        }
    }
}
