package net.caldetra.mea.user

import net.caldetra.mea.util.Log
import net.caldetra.mea.util.profile.InternalUserSync

/**
 * Called when the user database has been synced with the profile after a login.
 */
class LoginSyncCallback : InternalUserSync.SyncCallback {
    override fun onSyncFinished() {
        Log.d("LoginSyncCallback", "*** User database synced with profile ***")
    }
}
