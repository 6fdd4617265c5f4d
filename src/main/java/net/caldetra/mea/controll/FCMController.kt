/*
 * Builds a push registration from the stored device uuid, the current user id and both flags, then
 * queues it through PCall. A failure passes its code to FCMControllerSendFCMRequestErrorAction
 * with the same flags.
 */
package net.caldetra.mea.controll

import net.caldetra.mea.model.refac.push.PushRegistration
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences

/**
 * Registers this device for push messages of the current member at the CMS.
 */
object FCMController {
    fun sendFCMRequest(unregister: Boolean, isUpdate: Boolean) {
        val registration = PushRegistration(GlobalPreferences.getInstance().uuid, UserPreferences.currentUserId, unregister, isUpdate)
        val call = PCall(NetworkController.api.sendPushRegistration(registration))
        call.onError { code, _, _ -> FCMControllerSendFCMRequestErrorAction(unregister, isUpdate)(code) }
        call.enqueue()
    }

    fun updateCMSRegistration() {
        // An update keeps the registration active (unregister false).
        sendFCMRequest(false, true)
    }
}
