/*
 * Adds language and app version headers to every outgoing OkHttp request. For URLs containing
 * "header-auth" it also adds a session header: the stored session identifier, or the device uuid
 * when that identifier is null or blank.
 */
package net.caldetra.mea.network.core.interceptors

import java.io.IOException

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    private val X_LANGUAGE = "X-LANGUAGE"
    private val X_VERSION = "X-VERSION"
    private val X_SESSION = "X-SESSION"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // addHeader appends rather than replaces, so a request that already has one of these
        // header names sends both values.
        val requestBuilder = originalRequest.newBuilder()
                .addHeader(X_LANGUAGE, GlobalPreferences.getInstance().currentLanguage)
                .addHeader(X_VERSION, Controller.getInstance().majorAppVersion)

        //Add session id header if user is logged in, otherwise the device uuid
        if(!UserPreferences.sessionIdentifier.isNullOrBlank()){
            // The check is a plain substring match on the whole URL string, so "header-auth"
            // anywhere in the host, path or query counts.
            if (originalRequest.url().toString().contains("header-auth")) {
                requestBuilder.addHeader(X_SESSION, UserPreferences.sessionIdentifier)
            }
        } else {
            if (originalRequest.url().toString().contains("header-auth")) {
                requestBuilder.addHeader(X_SESSION, GlobalPreferences.getInstance().uuid)
            }
        }
        return chain.proceed(requestBuilder.build())
    }
}
