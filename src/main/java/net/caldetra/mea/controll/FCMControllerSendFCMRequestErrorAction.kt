package net.caldetra.mea.controll

import java.net.HttpURLConnection

/**
 * Error handler for the FCM request: sends the request again unless the server answered 400 or 401.
 */
internal class FCMControllerSendFCMRequestErrorAction(private val unregister: Boolean, private val isUpdate: Boolean) {
    /**
     * Retries with the same unregister and isUpdate flags; 400 and 401 stop the loop since
     * repeating would fail the same way.
     */
    operator fun invoke(code: Int) {
        if (code != HttpURLConnection.HTTP_BAD_REQUEST && code != HttpURLConnection.HTTP_UNAUTHORIZED) {
            FCMController.sendFCMRequest(unregister, isUpdate)
        }
    }
}
