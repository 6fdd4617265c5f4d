/*
 * Both fetches build a Retrofit call on NetworkController.api and hand it to enqueue. The
 * convention fetch takes its convention id from GlobalPreferences. enqueue wraps the call in a
 * PCall, so success gets only the profile body and error gets only the status code.
 */
package net.caldetra.mea.view.fragments.profile

import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences

import retrofit2.Call

/**
 * Fetches the user's profile from the CMS, global or for the current convention.
 */
object ProfileController {
    fun fetchGlobalProfile(success: (Profile) -> Unit, error: ((Int) -> Unit)?) {
        enqueue(NetworkController.api.fetchGlobalProfile(), success, error)
    }

    fun fetchConventionProfile(success: (Profile) -> Unit, error: ((Int) -> Unit)?) {
        enqueue(NetworkController.api.fetchConventionProfile(GlobalPreferences.getInstance().currentConventionString), success, error)
    }

    private fun enqueue(call: Call<Profile>, success: (Profile) -> Unit, error: ((Int) -> Unit)?) {
        val pCall = PCall(call)
        pCall.onSuccess { _, profile -> success(profile) }
        // error is optional. With null, failures are dropped, and the message and third value of
        // PCall's error callback are always discarded.
        pCall.onError { code, _, _ -> error?.invoke(code) }
        pCall.enqueue()
    }
}
