/*
 * Passes each request down the OkHttp chain unchanged; it adds, alters or selects nothing.
 */
package net.caldetra.mea.network.core.interceptors

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class HostSelectionInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

}
