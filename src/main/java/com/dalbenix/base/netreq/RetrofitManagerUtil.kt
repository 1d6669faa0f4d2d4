/*
 * Holds one lazily built Retrofit and OkHttpClient, configured by chained calls that set the base
 * URL, the debug flag, extra interceptors and converter factories. Both clients read this
 * configuration only when first built. So every setBaseUrl, addInterceptor and addConverterFactory
 * call must come before the first getInstance or httpClient access. getInstance creates each
 * service interface through Retrofit once and returns the cached instance after that.
 */
package com.dalbenix.base.netreq

import android.util.Log
import com.blankj.utilcode.util.Utils
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit管理单例类
 *
 */
object RetrofitManagerUtil {

    /**
     * Read on every log line, so unlike baseUrl it can still be switched after the client exists.
     */
    var mDebug = true

    var baseUrl: String = "http://127.0.0.1:8888/"
    fun setBaseUrl(baseUrl: String, debug: Boolean = true): RetrofitManagerUtil {
        this.mDebug = debug
        this.baseUrl = baseUrl
        return this
    }

    /**
     * Scalars is registered first, so String and primitive bodies are converted by it before any
     * factory added through addConverterFactory is tried.
     */
    private val retrofit: Retrofit by lazy {
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.addCallAdapterFactory(
            RxJava2CallAdapterFactory.create()
        )
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create())
        for (factory in converterFactories) {
            retrofitBuilder.addConverterFactory(factory)
        }
        retrofitBuilder.client(okHttpClient)
            .baseUrl(baseUrl).build()
    }

    val httpClient: OkHttpClient
        get() = okHttpClient

    /**
     * Custom interceptors are added ahead of the logger, so the log shows requests as those
     * interceptors changed them; responses are cached in the external cache dir up to 1024 * 1024
     * * 8 = 8,388,608 bytes.
     */
    val okHttpClient: OkHttpClient by lazy {
        var logInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            if (mDebug) {
                Log.i("http==0", it)
            }
        })
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        var okHttpBuilder = OkHttpClient.Builder()
        for (interceptor in interceptors) {
            okHttpBuilder.addInterceptor(interceptor)
        }
        okHttpBuilder.addInterceptor(logInterceptor)
            .retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.SECONDS)//设置超时时间10秒
            .readTimeout(10, TimeUnit.SECONDS)
            .cache(Cache(Utils.getApp().externalCacheDir, (1024 * 1024 * 8).toLong()))
        okHttpBuilder.build()
    }

    private val interceptors: MutableList<Interceptor> = ArrayList()

    fun addInterceptor(interceptor: Interceptor): RetrofitManagerUtil {
        interceptors.add(interceptor)
        return this
    }

    private val converterFactories: MutableList<Converter.Factory> = ArrayList()

    fun addConverterFactory(factory: Converter.Factory): RetrofitManagerUtil {
        converterFactories.add(factory)
        return this
    }

    private val services = HashMap<String, Any>()

    /**
     * Services are cached by the interface's simple name, so repeated calls return the same proxy
     * rather than creating a new one.
     */
    fun <T> getInstance(service: Class<T>): T {
        var serviceName = service.simpleName
        if (services.containsKey(serviceName)) {
            return services[serviceName] as T
        } else {
            val newService = retrofit.create(service)
            services[serviceName] = newService!!
            return newService
        }
    }
}
