package net.caldetra.mea.util.profile

import net.caldetra.mea.helper.UserProfileToPerson
import net.caldetra.mea.user.UserPreferences

/**
 * Brings the user database in line with the stored profile, then tells the caller.
 */
object InternalUserSync {
    interface SyncCallback {
        fun onSyncFinished()
    }

    fun syncDbWithProfile(callback: SyncCallback) {
        // Without a stored profile nothing is written, yet the callback is still called.
        UserPreferences.profile?.let { UserProfileToPerson.createPersonFromProfile(it) }
        // Called synchronously, on the caller's thread.
        callback.onSyncFinished()
    }
}
