package net.caldetra.mea.network.core

import net.caldetra.mea.controll.Controller

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A CMS call with success and error handlers (run on the main thread). onError gets the HTTP status,
 * or 0 when no answer came (I/O failure) together with the throwable.
 */
class PCall<T>(private val call: Call<T>) {
    var loadingType = eLoadingType.NONE
    private var successHandler: ((Response<T>, T) -> Unit)? = null
    private var errorHandler: ((code: Int, message: String?, throwable: Throwable?) -> Unit)? = null

    fun onSuccess(handler: (Response<T>, T) -> Unit) {
        successHandler = handler
    }

    fun onError(handler: (code: Int, message: String?, throwable: Throwable?) -> Unit) {
        errorHandler = handler
    }

    fun enqueue() {
        showLoading(true)
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                showLoading(false)
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    successHandler?.invoke(response, body)
                } else {
                    errorHandler?.invoke(response.code(), response.message(), null)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                showLoading(false)
                errorHandler?.invoke(0, t.message, t)
            }
        })
    }

    private fun showLoading(show: Boolean) {
        if (loadingType == eLoadingType.VIEW) {
            Controller.getInstance().currentActivity?.showLoading(show)
        }
    }
}
