package net.caldetra.mea.network.core

import android.os.Handler
import android.os.Looper

import net.caldetra.mea.network.core.interceptors.HeaderInterceptor
import net.caldetra.mea.network.core.interceptors.HostSelectionInterceptor

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The CMS api: Retrofit over an OkHttp client with the header and host interceptors; rebuilt
 * whenever the configured base URL changes. Callbacks run on the main thread.
 */
object NetworkController {
    private var baseUrl: String? = null
    private var meaApi: MeaApi? = null

    val api: MeaApi
        @Synchronized get() {
            val url = Endpoints.C_BASE_URL
            if (meaApi == null || url != baseUrl) {
                val client = OkHttpClient.Builder()
                        .addInterceptor(HeaderInterceptor())
                        .addInterceptor(HostSelectionInterceptor())
                        .build()
                meaApi = Retrofit.Builder()
                        .baseUrl(url)
                        .client(client)
                        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(MeaApi::class.java)
                baseUrl = url
            }
            return meaApi!!
        }
}
